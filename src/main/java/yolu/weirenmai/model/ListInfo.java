package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of items. setList keeps an ArrayList as given and copies any other list into one; a
 * null list stays null.
 */
public class ListInfo<T> implements Serializable {
    private ArrayList<T> list;
    private int totalCount;
    private boolean hasMore;

    public ArrayList<T> getList() {
        return list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setList(List<T> list) {
        this.list = list == null || list instanceof ArrayList ? (ArrayList<T>) list : new ArrayList<T>(list);
    }
}
