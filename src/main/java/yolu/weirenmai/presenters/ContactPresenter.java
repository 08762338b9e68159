/*
 * Loads pages of user lists for a contact screen and hands them to a ContactView. A caller picks a
 * list with a Type, and refreshContacts or loadMoreContacts reads the view's current list and
 * takes a cursor from its first or last item. The call then goes to a per-type method that asks
 * one of three session managers for a page. Each response handler first checks the presenter's
 * active flag, then replaces the list, prepends new entries or appends entries not already shown,
 * and passes the list back through setData. Refresh paths end by invoking the caller's
 * PresenterFunction unless the presenter is inactive; load-more paths take no callback.
 */
package yolu.weirenmai.presenters;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.manager.FeedManager;
import yolu.weirenmai.manager.ProfileManager;
import yolu.weirenmai.manager.RenmaiManager;
import yolu.weirenmai.model.ListInfo;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.model.UserInfoList;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.ContactView;

/**
 * The list state lives in the view: the presenter keeps no list of its own and reads
 * view.getData() at the start of each request.
 */
public class ContactPresenter extends WrmPresenter<ContactView> {

    /**
     * Selects which list the screen shows; refreshContacts and loadMoreContacts switch on it to
     * pick the request. WEIBO and ADDRESS_LIST share one request pair and differ only in a kind
     * argument of 0 or 1.
     */
    public enum Type {
        FIRST(1), // 一度人脉
        SECOND(2),// 二度人脉
        FEED_LIKE(3),// 点赞
        COMMON_FRIENDS(4),// 共同好友
        COMPANY_CONTACT(5),// 通讯录关联
        SKILL_PRAISE(6),
        LIST_VISITOR(7), // 名片浏览
        WEIBO(8),// 微博关联
        ADDRESS_LIST(9);// 手机通讯录关联

        /**
         * Numeric code for each constant, 1 through 9 in declaration order; the dispatch methods
         * switch on the constant itself, not on this number.
         */
        int value;

        Type(int value) {
            this.value = value;
        }
    }

    public ContactPresenter(ContactView view) {
        super(view);
    }

    /**
     * Reloads the list for the given type and runs function once a response has been applied. The
     * cursor is the first item's cursor id, or 0 when the list is empty. The first-network,
     * second-network and related-users refreshes always request cursor 0 whatever is passed here.
     */
    public void refreshContacts(final PresenterFunction function, Type type) {

        // The list reference is read once and captured by the response handlers, so merging
        // handlers add to the list returned here at request time.
        final List<UserInfo> data = view.getData();

        long firstItemCursor;
        if (data.size() > 0) {
            firstItemCursor = data.get(0).getCursorId();
        } else {
            // Only an empty list resets has-more to true. A non-empty list keeps its current flag,
            // and the refreshes for feed likes, common friends, company contacts, skill praise and
            // list visitors never change it.
            view.setHasMore(true);
            firstItemCursor = 0l;
        }

        switch (type) {
            case FIRST:
                refreshFirstNetwork(firstItemCursor, data, function);
                break;
            case SECOND:
                refreshSecondNetwork(firstItemCursor, data, function);
                break;
            case FEED_LIKE:
                refreshFeedLikes(firstItemCursor, data, function);
                break;
            case COMMON_FRIENDS:
                refreshCommonFriends(firstItemCursor, data, function);
                break;
            case COMPANY_CONTACT:
                refreshCompanyContacts(firstItemCursor, data, function);
                break;
            case SKILL_PRAISE:
                refreshSkillPraise(firstItemCursor, data, function);
                break;
            case LIST_VISITOR:
                // LIST_VISITOR passes 0 rather than firstItemCursor, so the visitor request always
                // uses cursor 0.
                refreshListVisitors(0, data, function);
                break;
            case WEIBO:
                // WEIBO maps to kind 0 and ADDRESS_LIST to kind 1 of the same related-users
                // request.
                refreshNetworkContacts(0, firstItemCursor, data, function);
                break;
            case ADDRESS_LIST:
                refreshNetworkContacts(1, firstItemCursor, data, function);
                break;
            default:
                break;
        }

    }


    /**
     * Fetches the page after the current last item and merges it in. No completion callback is
     * taken. The cursor is the last item's cursor id; for example, with items whose cursor ids are
     * 40, 31 and 22, lastItemCursor is 22. With an empty list it is 0, and unlike refresh, the
     * has-more flag is left alone.
     */
    public void loadMoreContacts(Type type) {

        final List<UserInfo> data = view.getData();

        long lastItemCursor;
        if (data.size() > 0) {
            lastItemCursor = data.get(data.size() - 1).getCursorId();
        } else {
            lastItemCursor = 0l;
        }

        switch (type) {
            case FIRST:
                loadMoreFirstNetwork(lastItemCursor, data);
                break;
            case SECOND:
                loadMoreSecondNetwork(lastItemCursor, data);
                break;
            case FEED_LIKE:
                loadMoreFeedLikes(lastItemCursor, data);
                break;
            case COMMON_FRIENDS:
                loadMoreCommonFriends(lastItemCursor, data);
                break;
            case COMPANY_CONTACT:
                loadMoreCompanyContacts(lastItemCursor, data);
                break;
            case SKILL_PRAISE:
                loadMoreSkillPraise(lastItemCursor, data);
                break;
            case LIST_VISITOR:
                loadMoreListVisitors(lastItemCursor, data);
                break;
            case WEIBO:
                loadMoreNetworkContacts(0, lastItemCursor, data);
                break;
            case ADDRESS_LIST:
                loadMoreNetworkContacts(1, lastItemCursor, data);
                break;
            default:
                break;
        }
    }

    /**
     * Each getter looks its manager up through the activity's session on every call instead of
     * keeping a reference.
     */
    private RenmaiManager getRenmaiManager2() {
        return getActivity().getSession().getRenmaiManager();
    }

    private FeedManager getFeedManager3(){
        return getActivity().getSession().getFeedManager();
    }

    /**
     * Public, unlike the two other manager getters.
     */
    public ProfileManager getProfileManager(){
        return getActivity().getSession().getProfileManager();
    }

    /**
     * Replaces the first-network list with a fresh page from getUserInfoList: cursor 0, page size
     * 25. Refresh requests pass 0 as the last numeric argument and load-more requests pass 1.
     */
    private void refreshFirstNetwork(long firstItemCursor, final List<UserInfo> data, final PresenterFunction function) {
        getRenmaiManager2().getUserInfoList(0, 25, 0, new WrmRequestListener<UserInfoList>() {
            @Override
            public void onResult(UserInfoList userInfoList, WrmError error) {
                // When active is false the handler returns before touching the view, and function
                // is not called either.
                if (!active) {
                    return;
                }
                if(userInfoList != null){
                    List<UserInfo> userInfos = userInfoList.getList();
                    // A response without a list is treated as an empty page, so setData is never
                    // given null here.
                    if (userInfos == null) {
                        userInfos = new ArrayList<>();
                    }
                    // This refresh replaces the whole list instead of merging, and pushes both
                    // network counts from the response to the view.
                    view.setData(userInfos);
                    view.setSecondCount(userInfoList.getSecondNetworkCount());
                    view.setFirstCount(userInfoList.getFirstNetworkCount());
                    // Has-more needs both the server flag and a non-empty page. For example, a
                    // response with isHasMore true but zero items turns paging off, so an empty
                    // page cannot keep paging on.
                    view.setHasMore(userInfoList.isHasMore() && userInfos != null && userInfos.size() > 0);
                }else{
                    // On failure a toast appears only for a non-empty error message, and the list
                    // is then cleared. The second-network refresh instead keeps the old list on
                    // failure.
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(view.getWrmActivity(), error.getMessage());
                    }
                    view.setData(new ArrayList<UserInfo>());
                }
                // Runs after success and failure alike.
                function.call();
            }
        });
    }

    /**
     * Appends the next first-network page after the last item's cursor, with page size 20 where
     * the refresh used 25.
     */
    private void loadMoreFirstNetwork(long lastItemCursor, final List<UserInfo> data) {
        getRenmaiManager2().getUserInfoList(lastItemCursor, 20, 1, new WrmRequestListener<UserInfoList>() {
            @Override
            public void onResult(UserInfoList userInfoList, WrmError error) {
                if (!active) {
                    return;
                }
                if(userInfoList != null){
                    List<UserInfo> userInfos = userInfoList.getList();
                    if (userInfos == null) {
                        userInfos = new ArrayList<>();
                    }
                    // Duplicates are collected first and removed afterwards, because removing from
                    // userInfos inside its own for-each loop would throw
                    // ConcurrentModificationException. Matching goes through data.contains, so it
                    // depends on UserInfo's equals. Example: data holds A and B, the page returns
                    // B and C; B is dropped and data becomes A, B, C.
                    List<UserInfo> removeItems = new ArrayList<>();
                    for (UserInfo userInfo : userInfos) {
                        if (data.contains(userInfo)) {
                            removeItems.add(userInfo);
                        }
                    }
                    userInfos.removeAll(removeItems);

                    data.addAll(userInfos);
                    view.setData(data);
                    // Evaluated on the filtered page, so a page made up only of users already
                    // shown ends paging even if the server reports more.
                    view.setHasMore(userInfoList.isHasMore() && userInfos != null && userInfos.size() > 0);
                }else{
                    // On failure the current list and has-more flag stay as they were, and no
                    // callback runs.
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(view.getWrmActivity(), error.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Refreshes the second-network list through getUserInfoPage from cursor 0 with page size 20.
     * It replaces the list and updates only the second-network count.
     */
    private void refreshSecondNetwork(long firstItemCursor, final List<UserInfo> data, final PresenterFunction function) {
        getRenmaiManager2().getUserInfoPage(0, 20, 0, new WrmRequestListener<UserInfoList>() {
            @Override
            public void onResult(UserInfoList userInfoList, WrmError error) {
                if (!active) {
                    return;
                }
                if(userInfoList != null){
                    List<UserInfo> userInfos = userInfoList.getList();
                    if (userInfos == null) {
                        userInfos = new ArrayList<>();
                    }
                    view.setData(userInfos);
                    view.setSecondCount(userInfoList.getSecondNetworkCount());
                    view.setHasMore(userInfoList.isHasMore() && userInfos != null && userInfos.size() > 0);
                }else{
                    // On failure only the toast appears and the previous list stays visible;
                    // function still runs below.
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(view.getWrmActivity(), error.getMessage());
                    }
                }
                function.call();
            }
        });
    }

    /**
     * Appends the next second-network page after the last item's cursor. It filters duplicates and
     * applies the has-more rule the same way loadMoreFirstNetwork does.
     */
    private void loadMoreSecondNetwork(long lastItemCursor, final List<UserInfo> data) {
        getRenmaiManager2().getUserInfoPage(lastItemCursor, 20, 1, new WrmRequestListener<UserInfoList>() {
            @Override
            public void onResult(UserInfoList userInfoList, WrmError error) {
                if (!active) {
                    return;
                }
                if(userInfoList != null){
                    List<UserInfo> userInfos = userInfoList.getList();
                    if (userInfos == null) {
                        userInfos = new ArrayList<>();
                    }

                    List<UserInfo> removeItems = new ArrayList<>();
                    for (UserInfo userInfo : userInfos) {
                        if (data.contains(userInfo)) {
                            removeItems.add(userInfo);
                        }
                    }
                    userInfos.removeAll(removeItems);

                    data.addAll(userInfos);
                    view.setData(data);
                    view.setHasMore(userInfoList.isHasMore() && userInfos != null && userInfos.size() > 0);
                }else{
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(view.getWrmActivity(), error.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Refreshes the users who liked the feed identified by view.getFeedId(), passing
     * firstItemCursor through. Unlike the network refreshes, it merges rather than replaces:
     * fetched users go in front of the existing ones.
     */
    private void refreshFeedLikes(long firstItemCursor, final List<UserInfo> data, final PresenterFunction function) {
        getFeedManager3().getLikeUsers(view.getFeedId(),firstItemCursor, 20, 0, new WrmRequestListener<UserInfoList>() {
            @Override
            public void onResult(UserInfoList userInfoList, WrmError error) {
                if (!active) {
                    return;
                }
                if(userInfoList != null){
                    List<UserInfo> userInfos = userInfoList.getList();
                    List<UserInfo> removeItems = new ArrayList<>();
                    // A null list leaves the view untouched, including the total count.
                    if(userInfos != null){
                        for (UserInfo userInfo : userInfos) {
                            if (data.contains(userInfo)) {
                                removeItems.add(userInfo);
                            }
                        }
                        userInfos.removeAll(removeItems);

                        // Inserting at index 0 puts the fetched entries before the existing ones.
                        // Example: data is B, C and the response is A, B; B is filtered out and
                        // the list becomes A, B, C. Has-more is not changed here.
                        data.addAll(0,userInfos);
                        view.setData(data);
                        // Only this refresh and the visitor refresh push a total count to the
                        // view.
                        view.setTotalCount(userInfoList.getTotalCount());
                    }
                }else{
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(view.getWrmActivity(), error.getMessage());
                    }
                }
                function.call();
            }
        });
    }

    /**
     * Refreshes common friends through ProfileManager.loadUserList, keyed by view.getFeedId() and
     * firstItemCursor. It prepends users not already shown, as refreshFeedLikes does, but sets no
     * total count.
     */
    private void refreshCommonFriends(long firstItemCursor, final List<UserInfo> data, final PresenterFunction function) {
        getProfileManager().loadUserList(view.getFeedId(),firstItemCursor, 20, 0, new WrmRequestListener<ListInfo<UserInfo>>() {
            @Override
            public void onResult(ListInfo<UserInfo> userInfoListInfo, WrmError error) {
                if (!active) {
                    return;
                }
                if(userInfoListInfo != null){
                    List<UserInfo> userInfos = userInfoListInfo.getList();
                    List<UserInfo> removeItems = new ArrayList<>();
                    if(userInfos != null){
                        for (UserInfo userInfo : userInfos) {
                            if (data.contains(userInfo)) {
                                removeItems.add(userInfo);
                            }
                        }
                        userInfos.removeAll(removeItems);

                        data.addAll(0,userInfos);
                        view.setData(data);
                    }
                }else{
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(view.getWrmActivity(), error.getMessage());
                    }
                }
                function.call();
            }
        });
    }

    /**
     * Refreshes company contacts using the feed id narrowed to int and the view's uid. It then
     * prepends users not already in the list, like the other merging refreshes.
     */
    private void refreshCompanyContacts(long firstItemCursor, final List<UserInfo> data, final PresenterFunction function) {
        getRenmaiManager2().getPagedUsers((int) view.getFeedId(), view.getUid(), firstItemCursor, 20, 0, new WrmRequestListener<ListInfo<UserInfo>>() {
            @Override
            public void onResult(ListInfo<UserInfo> userInfoListInfo, WrmError error) {
                if (!active) {
                    return;
                }
                if(userInfoListInfo != null){
                    List<UserInfo> userInfos = userInfoListInfo.getList();
                    List<UserInfo> removeItems = new ArrayList<>();
                    if(userInfos != null){
                        for (UserInfo userInfo : userInfos) {
                            if (data.contains(userInfo)) {
                                removeItems.add(userInfo);
                            }
                        }
                        userInfos.removeAll(removeItems);

                        data.addAll(0,userInfos);
                        view.setData(data);
                    }
                }else{
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(view.getWrmActivity(), error.getMessage());
                    }
                }
                function.call();
            }
        });
    }

    /**
     * Same flow as refreshCompanyContacts, but the page comes from
     * ProfileManager.loadUserListPaged.
     */
    private void refreshSkillPraise(long firstItemCursor, final List<UserInfo> data, final PresenterFunction function) {
        getProfileManager().loadUserListPaged((int) view.getFeedId(), view.getUid(), firstItemCursor, 20, 0, new WrmRequestListener<ListInfo<UserInfo>>() {
            @Override
            public void onResult(ListInfo<UserInfo> userInfoListInfo, WrmError error) {
                if (!active) {
                    return;
                }
                if(userInfoListInfo != null){
                    List<UserInfo> userInfos = userInfoListInfo.getList();
                    List<UserInfo> removeItems = new ArrayList<>();
                    if(userInfos != null){
                        for (UserInfo userInfo : userInfos) {
                            if (data.contains(userInfo)) {
                                removeItems.add(userInfo);
                            }
                        }
                        userInfos.removeAll(removeItems);

                        data.addAll(0,userInfos);
                        view.setData(data);
                    }
                }else{
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(view.getWrmActivity(), error.getMessage());
                    }
                }
                function.call();
            }
        });
    }

    /**
     * Appends the next page of users who liked the feed after lastItemCursor, with page size 20.
     */
    private void loadMoreFeedLikes(long lastItemCursor, final List<UserInfo> data) {
        getFeedManager3().getLikeUsers(view.getFeedId(),lastItemCursor, 20, 1, new WrmRequestListener<UserInfoList>() {
            @Override
            public void onResult(UserInfoList userInfoList, WrmError error) {
                if (!active) {
                    return;
                }
                if(userInfoList != null){
                    List<UserInfo> userInfos = userInfoList.getList();
                    List<UserInfo> removeItems = new ArrayList<>();
                    if(userInfos != null){
                        for (UserInfo userInfo : userInfos) {
                            if (data.contains(userInfo)) {
                                removeItems.add(userInfo);
                            }
                        }
                        userInfos.removeAll(removeItems);

                        data.addAll(userInfos);
                        view.setData(data);
                    }
                    // Runs even when the response list is null; the null check then makes has-more
                    // false and paging stops.
                    view.setHasMore(userInfoList.isHasMore() && userInfos != null && userInfos.size() > 0);
                }else{
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(view.getWrmActivity(), error.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Appends the next common-friends page; here has-more is read from the ListInfo response
     * rather than a UserInfoList.
     */
    private void loadMoreCommonFriends(long lastItemCursor, final List<UserInfo> data) {
        getProfileManager().loadUserList(view.getFeedId(), lastItemCursor, 20, 1, new WrmRequestListener<ListInfo<UserInfo>>() {
            @Override
            public void onResult(ListInfo<UserInfo> userInfoListInfo, WrmError error) {
                if (!active) {
                    return;
                }
                if(userInfoListInfo != null){
                    List<UserInfo> userInfos = userInfoListInfo.getList();
                    List<UserInfo> removeItems = new ArrayList<>();
                    if(userInfos != null){
                        for (UserInfo userInfo : userInfos) {
                            if (data.contains(userInfo)) {
                                removeItems.add(userInfo);
                            }
                        }
                        userInfos.removeAll(removeItems);

                        data.addAll(userInfos);
                        view.setData(data);
                    }
                    // A null or fully duplicate page turns has-more off, whatever the server flag
                    // says.
                    view.setHasMore(userInfoListInfo.isHasMore() && userInfos != null && userInfos.size() > 0);
                }else{
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(view.getWrmActivity(), error.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Appends the next company-contacts page, keyed by the narrowed feed id and uid, after
     * lastItemCursor.
     */
    private void loadMoreCompanyContacts(long lastItemCursor, final List<UserInfo> data) {
        getRenmaiManager2().getPagedUsers((int) view.getFeedId(), view.getUid(), lastItemCursor, 20, 1, new WrmRequestListener<ListInfo<UserInfo>>() {
            @Override
            public void onResult(ListInfo<UserInfo> userInfoListInfo, WrmError error) {
                if (!active) {
                    return;
                }
                if(userInfoListInfo != null){
                    List<UserInfo> userInfos = userInfoListInfo.getList();
                    List<UserInfo> removeItems = new ArrayList<>();
                    if(userInfos != null){
                        for (UserInfo userInfo : userInfos) {
                            if (data.contains(userInfo)) {
                                removeItems.add(userInfo);
                            }
                        }
                        userInfos.removeAll(removeItems);

                        data.addAll(userInfos);
                        view.setData(data);
                    }
                    view.setHasMore(userInfoListInfo.isHasMore() && userInfos != null && userInfos.size() > 0);
                }else{
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(view.getWrmActivity(), error.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Appends the next skill-praise page through loadUserListPaged, using the same filtering and
     * has-more rule as the other load-more paths.
     */
    private void loadMoreSkillPraise(long lastItemCursor, final List<UserInfo> data) {
        getProfileManager().loadUserListPaged((int) view.getFeedId(), view.getUid(), lastItemCursor, 20, 1, new WrmRequestListener<ListInfo<UserInfo>>() {
            @Override
            public void onResult(ListInfo<UserInfo> userInfoListInfo, WrmError error) {
                if (!active) {
                    return;
                }
                if(userInfoListInfo != null){
                    List<UserInfo> userInfos = userInfoListInfo.getList();
                    List<UserInfo> removeItems = new ArrayList<>();
                    if(userInfos != null){
                        for (UserInfo userInfo : userInfos) {
                            if (data.contains(userInfo)) {
                                removeItems.add(userInfo);
                            }
                        }
                        userInfos.removeAll(removeItems);

                        data.addAll(userInfos);
                        view.setData(data);
                    }
                    view.setHasMore(userInfoListInfo.isHasMore() && userInfos != null && userInfos.size() > 0);
                }else{
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(view.getWrmActivity(), error.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Refreshes the visitor list with page size 25; refreshContacts always hands it cursor 0. The
     * list is replaced, and the total, second and first counts are all pushed, but has-more is
     * never set here.
     */
    private void refreshListVisitors(long firstItemCursor, final List<UserInfo> data, final PresenterFunction function) {
        getProfileManager().loadUserInfoList(firstItemCursor, 25, 0, new WrmRequestListener<UserInfoList>() {
            @Override
            public void onResult(UserInfoList userInfoList, WrmError error) {
                if (!active) {
                    return;
                }
                if(userInfoList != null){
                    List<UserInfo> userInfos = userInfoList.getList();
                    if (userInfos == null) {
                        userInfos = new ArrayList<>();
                    }
                    view.setTotalCount(userInfoList.getTotalCount());
                    view.setData(userInfos);
                    view.setSecondCount(userInfoList.getSecondNetworkCount());
                    view.setFirstCount(userInfoList.getFirstNetworkCount());
                }else{
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(view.getWrmActivity(), error.getMessage());
                    }
                }
                function.call();
            }
        });
    }

    /**
     * Appends the next visitor page of 25 after the last item's cursor, filtering users already
     * present.
     */
    private void loadMoreListVisitors(long lastItemCursor, final List<UserInfo> data) {
        getProfileManager().loadUserInfoList(lastItemCursor, 25, 1, new WrmRequestListener<UserInfoList>() {
            @Override
            public void onResult(UserInfoList userInfoList, WrmError error) {
                if (!active) {
                    return;
                }
                if(userInfoList != null){
                    List<UserInfo> userInfos = userInfoList.getList();
                    List<UserInfo> removeItems = new ArrayList<>();
                    if(userInfos != null){
                        for (UserInfo userInfo : userInfos) {
                            if (data.contains(userInfo)) {
                                removeItems.add(userInfo);
                            }
                        }
                        userInfos.removeAll(removeItems);

                        data.addAll(userInfos);
                        view.setData(data);
                    }
                    view.setHasMore(userInfoList.isHasMore() && userInfos != null && userInfos.size() > 0);
                }else{
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(view.getWrmActivity(), error.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Refreshes the related-users list for kind 0 (WEIBO) or kind 1 (ADDRESS_LIST) from cursor 0
     * with page size 25, replacing the list.
     */
    private void refreshNetworkContacts(int kind, long firstItemCursor, final List<UserInfo> data, final PresenterFunction function) {
        getRenmaiManager2().getRelatedUsers(kind, 0, 25, 0, new WrmRequestListener<UserInfoList>() {
            @Override
            public void onResult(UserInfoList userInfoList, WrmError error) {
                if (!active) {
                    return;
                }
                if(userInfoList != null){
                    List<UserInfo> userInfos = userInfoList.getList();
                    if (userInfos == null) {
                        userInfos = new ArrayList<>();
                    }
                    view.setData(userInfos);
                    view.setHasMore(userInfoList.isHasMore() && userInfos != null && userInfos.size() > 0);
                }else{
                    // On failure the list is cleared only when there is no message to toast; when
                    // a message is shown, the old list remains.
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(view.getWrmActivity(), error.getMessage());
                    } else {
                        view.setData(new ArrayList<UserInfo>());
                    }
                }
                function.call();
            }
        });
    }

    /**
     * Appends the next related-users page of 25 for the given kind after lastItemCursor.
     */
    private void loadMoreNetworkContacts(int kind, long lastItemCursor, final List<UserInfo> data) {
        getRenmaiManager2().getRelatedUsers(kind, lastItemCursor, 25, 1, new WrmRequestListener<UserInfoList>() {
            @Override
            public void onResult(UserInfoList userInfoList, WrmError error) {
                if (!active) {
                    return;
                }
                if(userInfoList != null){
                    List<UserInfo> userInfos = userInfoList.getList();
                    // A null list is swapped for an empty one first. The null check below
                    // therefore always passes, and an empty page turns has-more off.
                    if (userInfos == null) {
                        userInfos = new ArrayList<>();
                    }
                    List<UserInfo> removeItems = new ArrayList<>();
                    if(userInfos != null){
                        for (UserInfo userInfo : userInfos) {
                            if (data.contains(userInfo)) {
                                removeItems.add(userInfo);
                            }
                        }
                        userInfos.removeAll(removeItems);

                        data.addAll(userInfos);
                        view.setData(data);
                    }
                    view.setHasMore(userInfoList.isHasMore() && userInfos != null && userInfos.size() > 0);
                }else{
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(view.getWrmActivity(), error.getMessage());
                    }
                }
            }
        });
    }
}
