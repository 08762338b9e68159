/*
 * Feed item for type "1", carrying a subType number and a list of recommended users, which stay 0
 * and null until assigned.
 */
package yolu.weirenmai.model;

import java.util.List;

public class Feed1 extends Feed {
    private int subType;
    private List<UserInfo> recommendUsers;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public List<UserInfo> getRecommendUsers() {
        return recommendUsers;
    }

    public void setRecommendUsers(List<UserInfo> recommendUsers) {
        this.recommendUsers = recommendUsers;
    }

}
