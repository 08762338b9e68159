package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of feed comments. list may be null when the server leaves it out.
 */
public class FeedCommentList implements Serializable {
    private List<FeedComment> list;
    private int totalCount;
    private boolean hasMore;

    public List<FeedComment> getList() {
        return list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
