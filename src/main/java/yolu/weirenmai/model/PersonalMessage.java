/*
 * Stores one chat message as a mutable bean whose type and status are enums. Each enum constant is
 * mapped to a fixed int code, which getCode and fromCode convert in both directions for storage.
 * isOutGoing and silent are kept as ints rather than booleans. Both fromCode methods scan values()
 * and return null for an unknown code, so a caller reading a stored code must handle null.
 */
package yolu.weirenmai.model;

/**
 * One chat message. roomId is 0 for a one-to-one message. message holds the text, a local file
 * path or a picture's JSON, depending on type.
 */
public class PersonalMessage {
    private long uid;
    private long roomId;
    private String messageId;
    private MessageType type;
    private long time;
    private String message;
    private int isOutGoing;
    /**
     * Both type and status are null until set; nothing here gives them a default.
     */
    private MessageStatus status;
    private String name;
    private int silent;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIsOutGoing() {
        return isOutGoing;
    }

    public void setIsOutGoing(int isOutGoing) {
        this.isOutGoing = isOutGoing;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSilent() {
        return silent;
    }

    public void setSilent(int silent) {
        this.silent = silent;
    }

    /**
     * The kind of a message and its stored code.
     */
    public enum MessageType {
        /**
         * The numbers in brackets are the stored codes and are separate from ordinal(), so
         * reordering the constants keeps what a stored code means, while changing a number does
         * not.
         */
        Chat(0),
        Notify(1),
        Pic(2);

        private int code;

        MessageType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns null for a code outside 0 to 2.
         */
        public static MessageType fromCode(int code) {
            // Scans the three constants in turn; for code 2 it returns Pic, and for 5 or -1 it
            // falls through to null.
            for (MessageType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * The delivery state of a message and its stored code.
     */
    public enum MessageStatus {
        Sending(0),
        Success(1),
        Error(2),
        Receive(3);

        private int code;

        MessageStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns null for a code outside 0 to 3.
         */
        public static MessageStatus fromCode(int code) {
            // Walks the four constants in declaration order, so code 3 reaches Receive on the last
            // step.
            for (MessageStatus status : values()) {
                if (status.code == code) {
                    return status;
                }
            }
            return null;
        }
    }
}
