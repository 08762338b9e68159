package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of users, with the counts of first and second degree contacts and a footer tip.
 */
public class UserInfoList implements Serializable {
    private List<UserInfo> list;
    private int totalCount;
    private boolean hasMore;
    private int firstNetworkCount;
    private int secondNetworkCount;
    private String tip;

    public List<UserInfo> getList() {
        return list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public int getFirstNetworkCount() {
        return firstNetworkCount;
    }

    public int getSecondNetworkCount() {
        return secondNetworkCount;
    }

    public String getTip() {
        return tip;
    }
}
