/*
 * Carries a single int type, fixed at construction, with no other state.
 */
package yolu.weirenmai.event;

public class IgnoreShowFeedEvent {

    private int type;

    public IgnoreShowFeedEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
