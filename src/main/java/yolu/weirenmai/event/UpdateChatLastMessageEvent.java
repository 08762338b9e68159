/*
 * Describes the latest message of a chat keyed by uid: its numeric id, text, time and an int
 * success value. All five fields have setters, so the event can be adjusted after construction.
 */
package yolu.weirenmai.event;

public class UpdateChatLastMessageEvent {

    private long uid;

    private long messageId;

    private String message;

    private long time;

    /**
     * An int rather than a boolean, read through getIsSuccess; this class attaches no meaning to
     * particular values.
     */
    private int isSuccess;

    public UpdateChatLastMessageEvent(long uid, long messageId, String message, long time, int isSuccess) {
        this.uid = uid;
        this.messageId = messageId;
        this.message = message;
        this.time = time;
        this.isSuccess = isSuccess;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }
}
