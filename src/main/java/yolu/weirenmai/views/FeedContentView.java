/*
 * Feed detail view contract: takes the feed and its comment list with a has-more flag, and
 * supplies the feed id plus like and collect flags.
 */
package yolu.weirenmai.views;

import java.util.List;

import yolu.weirenmai.core.WrmView;
import yolu.weirenmai.model.Feed;
import yolu.weirenmai.model.FeedComment;

public interface FeedContentView extends WrmView {
    long getFeedId();

    List<FeedComment> getData();

    boolean getLike();

    boolean getCollect();

    void setData(List<FeedComment> data);

    void setFeed(Feed feed);

    void setHasMore(boolean hasMore);
}
