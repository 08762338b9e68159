/*
 * Recommended-contact view contract: loads recommendations for a uid with an added flag, and holds
 * the user list and a has-more flag.
 */
package yolu.weirenmai.views;

import java.util.List;

import yolu.weirenmai.core.WrmView;
import yolu.weirenmai.model.UserInfo;

/**
 * 好友推荐联系人界面
 */
public interface RecommendContactView extends WrmView {

    void loadRecommendContacts(long uid, boolean added);

    List<UserInfo> getData();

    void setData(List<UserInfo> dataList);

    void setHasMore(boolean hasMore);
}
