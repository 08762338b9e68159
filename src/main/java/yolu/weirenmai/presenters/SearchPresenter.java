/*
 * Drives a user search screen: it loads suggestion tags, runs a first search for the view's
 * keyword and pages further results 25 at a time. Keywords that contain emoji are refused with a
 * toast before any request. The first search replaces the results, while paging appends to the
 * list the view returned after removing a user it already holds.
 */
package yolu.weirenmai.presenters;

import java.util.ArrayList;
import java.util.List;

import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.manager.RenmaiManager;
import yolu.weirenmai.model.SearchTag;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.model.UserInfoList;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.SearchView;

public class SearchPresenter extends WrmPresenter<SearchView> {

    /**构造函数*/
    public SearchPresenter(SearchView view) {
        super(view);
    }

    private RenmaiManager getRenmaiManager4(){
        return getActivity().getSession().getRenmaiManager();
    }

    /**获取搜索页面的标签*/
    public void getSearchTags(){
        // Skips the request entirely when inactive; a null tag list from the server becomes an
        // empty one.
        if(!active) return;
        getRenmaiManager4().getSearchTags(new WrmRequestListener<List<SearchTag>>() {
            @Override
            public void onResult(List<SearchTag> searchTags, WrmError exception) {
                if (active) {
                    if(searchTags != null){
                        view.setTags(searchTags);
                    }else{
                        List<SearchTag> defaultList = new ArrayList<SearchTag>();
                        view.setTags(defaultList);
                    }
                }
            }
        });
    }

    /**搜索用户并返回列表*/
    public void searchUsers(final PresenterFunction function){
        // function is still called on this early exit, as it is after every active answer.
        if(WrmStringUtils.containsEmoji(view.getKeyword())){
            WrmViewUtils.showCenterToast(getActivity(),"不允许使用表情");
            function.call();
            return;
        }
        getRenmaiManager4().searchUsers(0,25,0,view.getKeyword(),new WrmRequestListener<UserInfoList>() {
            @Override
            public void onResult(UserInfoList rt, WrmError exception) {
                if(active){
                    // On error nothing is shown, but function still runs. On success paging is
                    // enabled unconditionally, and the list with its tip replaces the results.
                    if(exception == null){
                        view.setHasMore(true);
                        List<UserInfo> searchUsers =  rt.getList();
                        if (searchUsers == null) {
                            searchUsers = new ArrayList<UserInfo>();
                        }
                        view.showSearchResult(searchUsers,rt.getTip());
                    }
                    function.call();
                }
            }
        });
    }

    /**加载更多*/
    public void loadMoreSearchResults(){
        // Cursor of the last shown user, or 0 when nothing is shown.
        long maxID = 0;
        final List<UserInfo> data = view.getData();
        if(data.size()>0){
            maxID = data.get(data.size()-1).getCursorId();
        }

        if(WrmStringUtils.containsEmoji(view.getKeyword())){
            WrmViewUtils.showCenterToast(getActivity(),"不允许使用表情");
            return;
        }

        getRenmaiManager4().searchUsers(maxID,25,1, view.getKeyword(),new WrmRequestListener<UserInfoList>() {
            @Override
            public void onResult(UserInfoList rt, WrmError exception) {
                if (!active || exception != null ) return;
                List<UserInfo> users = rt.getList();
                //去掉第一个已在列表中的用户
                List<UserInfo> toDel = new ArrayList<UserInfo>();
                if (users == null) {
                    users = new ArrayList<UserInfo>();
                }
                // Stops at the first match, but removeAll then drops every equal copy of that
                // user. Example: shown A,B and received B,C,D appends C,D.
                for (UserInfo user : users) {
                    if(data.contains(user)){
                        toDel.add(user);
                        break;
                    }
                }
                users.removeAll(toDel);
                data.addAll(users);

                // Unlike the first search, paging here follows the server's flag.
                view.setHasMore(rt.isHasMore());
                view.showSearchResult(data,rt.getTip());
            }
        });
    }

}
