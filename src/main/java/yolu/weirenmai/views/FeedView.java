/*
 * Feed list view contract with refreshing and loading indicator setters, the feed list and a
 * has-more flag.
 */
package yolu.weirenmai.views;

import java.util.List;

import yolu.weirenmai.core.WrmView;
import yolu.weirenmai.model.Feed;

public interface FeedView extends WrmView {
    void setRefreshing(boolean refreshing);

    void setLoading(boolean refreshing);

    List<Feed> getData();

    void setData(List<Feed> dataList);

    void setHasMore(boolean hasMore);
}
