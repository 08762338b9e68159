/*
 * Carries a uid and an int showType, both replaceable through setters after construction.
 */
package yolu.weirenmai.event;

public class UpdateRequestEvent {

    private long uid;

    private int showType;


    /**
     * Sets both to zero explicitly, matching Java's field defaults, so a plain instance holds uid
     * 0 and showType 0.
     */
    public UpdateRequestEvent() {
        this.uid = 0;
        this.showType = 0;
    }

    public UpdateRequestEvent(long uid, int showType) {
        this.uid = uid;
        this.showType = showType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
