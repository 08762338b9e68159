/*
 * Pairs one page of Notice items with a hasMore flag; it has no setters.
 */
package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of feed notices.
 */
public class NoticeList implements Serializable {
    private List<Notice> list;
    private boolean hasMore;

    public List<Notice> getList() {
        return list;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
