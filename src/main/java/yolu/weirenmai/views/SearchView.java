/*
 * Search view contract: receives search tags and result users with a page token, supplies the
 * keyword, and exposes the loaded users and a has-more flag.
 */
package yolu.weirenmai.views;

import java.util.List;

import yolu.weirenmai.core.WrmView;
import yolu.weirenmai.model.SearchTag;
import yolu.weirenmai.model.UserInfo;

/**
 * 人脉圈搜索界面
 */
public interface SearchView extends WrmView {
    void setTags(List<SearchTag> tags);

    void showSearchResult(List<UserInfo> users, String pageToken);

    String getKeyword();

    List<UserInfo> getData();

    void setHasMore(boolean hasMore);
}
