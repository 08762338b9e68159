/*
 * Wraps one Feed object; setFeed can replace it after construction and getFeed returns the stored
 * reference.
 */
package yolu.weirenmai.event;

import yolu.weirenmai.model.Feed;

public class UpdateFeedEvent {

    private Feed feed;

    public UpdateFeedEvent(Feed feed) {
        this.feed = feed;
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }
}
