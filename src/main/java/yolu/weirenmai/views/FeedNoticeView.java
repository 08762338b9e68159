/*
 * Notice list view built on a raw List, with a has-more flag and a feed-type check.
 */
package yolu.weirenmai.views;

import java.util.List;

import yolu.weirenmai.core.WrmView;

public interface FeedNoticeView extends WrmView{
    List getData();

    void setData(List dataList);

    void setHasMore(boolean hasMore);

    boolean isFeedType();
}
