/*
 * Describes a change to one feed by id, with a uid, an int status and a Feed.FeedType; all four
 * are fixed at construction and this class gives status no meaning of its own.
 */
package yolu.weirenmai.event;

import yolu.weirenmai.model.Feed;

public class UpdateRecommondFeedEvent {

    private long feedId;

    private long uid;

    private int status;

    private Feed.FeedType feedType;

    public UpdateRecommondFeedEvent(long feedId, long uid, int status, Feed.FeedType feedType) {
        this.feedId = feedId;
        this.uid = uid;
        this.status = status;
        this.feedType = feedType;
    }

    public long getFeedId() {
        return feedId;
    }

    public long getUid() {
        return uid;
    }

    public int getStatus() {
        return status;
    }

    public Feed.FeedType getFeedType() {
        return feedType;
    }
}
