/*
 * Carries the id of a feed to delete; setFeedId lets a holder replace it after construction.
 */
package yolu.weirenmai.event;

public class DeleteFeedEvent {

    private long feedId;

    public DeleteFeedEvent(long feedId) {
        this.feedId = feedId;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }
}
