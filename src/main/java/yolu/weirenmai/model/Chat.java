/*
 * Holds one row of a chat list: either a one-to-one chat keyed by uid or a group chat keyed by
 * roomId, with the latest message preview, unread count, draft and user flags. The room id drives
 * the rest. setRoomId picks the chat type, and getChatId and isGroupChat read roomId to decide
 * which key is in use. updateFromMessage refreshes the row from a PersonalMessage, and for group
 * chats it builds the preview through setFormattedMessage so the sender's name is included.
 */
package yolu.weirenmai.model;

public class Chat {
    private String messageId;

    private String picThumb;
    private String name;

    private String desc;
    private String message;
    private long timestamp;

    private int unreadCount;
    private PersonalMessage.MessageStatus status;
    private PersonalMessage.MessageType messageType;
    private String draft;

    private boolean vip;
    private boolean weiboV;
    private boolean hunter;

    private long uid;
    private long roomId;

    /**
     * Starts as a one-to-one chat; every call to setRoomId overwrites it.
     */
    private ChatType chatType = ChatType.Chat;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRoomId() {
        return roomId;
    }

    /**
     * Any non-zero room id marks the chat as a group chat and 0 restores the one-to-one type, so
     * the type always follows the last room id set.
     */
    public void setRoomId(long roomId) {
        this.roomId = roomId;
        if (roomId == 0) {
            setChatType(ChatType.Chat);
        } else {
            setChatType(ChatType.GroupChat);
        }
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getPicThumb() {
        return picThumb;
    }

    public void setPicThumb(String picThumb) {
        this.picThumb = picThumb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public PersonalMessage.MessageStatus getStatus() {
        return status;
    }

    public void setStatus(PersonalMessage.MessageStatus status) {
        this.status = status;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isWeiboV() {
        return weiboV;
    }

    public void setWeiboV(boolean weiboV) {
        this.weiboV = weiboV;
    }

    public boolean isHunter() {
        return hunter;
    }

    public void setHunter(boolean hunter) {
        this.hunter = hunter;
    }

    public PersonalMessage.MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(PersonalMessage.MessageType messageType) {
        this.messageType = messageType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    protected void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /**
     * Picks the key for this chat. With uid 42 and roomId 0 the result is 42; with roomId 7 it is
     * 7, whatever the uid.
     */
    public long getChatId() {
        return roomId == 0 ? uid : roomId;
    }

    public boolean isGroupChat() {
        return roomId > 0;
    }

    /**
     * setRoomId must run before isGroupChat is read, because that test looks at the new room id.
     * For a group message the uid is stored as 0, so getChatId then yields the room id. Group
     * previews are prefixed with the sender's name: a picture shows only the name, and a notify
     * message shows its text with no prefix.
     */
    public void updateFromMessage(PersonalMessage message) {
        setUid(message.getRoomId() > 0 ? 0 : message.getUid());
        setRoomId(message.getRoomId());
        setMessageId(message.getMessageId());
        setTimestamp(message.getTime());
        setStatus(message.getStatus());
        setMessageType(message.getType());
        if (!isGroupChat()) {
            setMessage(message.getMessage());
        } else {
            if (message.getType() == PersonalMessage.MessageType.Pic) {
                setFormattedMessage(message.getName(), null);
            } else if (message.getType() == PersonalMessage.MessageType.Notify) {
                setMessage(message.getMessage());
            } else {
                setFormattedMessage(message.getName(), message.getMessage());
            }
        }
    }

    /**
     * When name is null the message is stored as given, even if it is null. Otherwise a null
     * message becomes empty, so ("A", null) gives "A: " and ("A", "hi") gives "A: hi".
     */
    public void setFormattedMessage(String name, String message) {
        if (name != null) {
            message = String.format("%s: %s", name, message==null?"":message);
        }
        setMessage(message);
    }
}
