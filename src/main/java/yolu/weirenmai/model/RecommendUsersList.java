/*
 * Holds one page of recommended UserInfo entries and a hasMore flag, with getters only.
 */
package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of recommended users.
 */
public class RecommendUsersList implements Serializable {
    private List<UserInfo> recommendUsers;
    private boolean hasMore;

    public List<UserInfo> getRecommendUsers() {
        return recommendUsers;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
