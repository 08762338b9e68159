/*
 * Contact list view contract: takes a total count, first and second counts, and a user list with a
 * has-more flag, and supplies a uid and a feed id.
 */
package yolu.weirenmai.views;

import java.util.List;

import yolu.weirenmai.core.WrmView;
import yolu.weirenmai.model.UserInfo;

public interface ContactView extends WrmView {
    void setTotalCount(int count);

    void setFirstCount(int count);

    void setSecondCount(int count);

    void setData(List<UserInfo> data);

    void setHasMore(boolean hasMore);

    List<UserInfo> getData();

    long getUid();

    long getFeedId();
}
