/*
 * Fills and pages a list of recommended users held by the view. refreshRecommend asks the server
 * for a fresh set and replaces the view's data. loadMoreRecommend pages from the cursor of the
 * last item, drops users already shown and appends the rest to the same list the view returned.
 * Each result also sets whether more pages exist. followUser sends a uid to the manager and passes
 * the returned flag back to the view.
 */
package yolu.weirenmai.presenters;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.manager.RenmaiManager;
import yolu.weirenmai.model.RecommendUsersList;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.model.UserInfoList;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.RecommendContactView;

public class RecommendContactPresenter extends WrmPresenter<RecommendContactView> {
    private RecommendContactView contactView;

    public RecommendContactPresenter(RecommendContactView view) {
        super(view);
        this.contactView = view;
    }

    /**
     * Whenever the presenter is active, the callback ends by running function, after success and
     * after failure alike.
     */
    public void refreshRecommend(final PresenterFunction function){
        final List<UserInfo> data = contactView.getData();
        long cursorId = 0;
        if(data.size()>0)
            cursorId = data.get(0).getCursorId();

        requestRecommendUsers(cursorId,data,function);
    }

    /**
     * Takes the cursor from the last item, or 0 for an empty list, and asks for 20 more.
     */
    public void loadMoreRecommend(){
        final List<UserInfo> data = contactView.getData();
        long cursorId=0;
        if(data.size()>0)
            cursorId = data.get(data.size()-1).getCursorId();
        requestMoreUsers(cursorId,data);
    }

    private RenmaiManager getRenmaiManager3() {
        return getActivity().getSession().getRenmaiManager();
    }

    private void requestRecommendUsers(long cursorId, final List<UserInfo> data,final PresenterFunction function){
        getRenmaiManager3().getRecommendUsers(new WrmRequestListener<RecommendUsersList>() {
            @Override
            public void onResult(RecommendUsersList usersList, WrmError exception) {
                // Results that arrive after the presenter became inactive are dropped, and
                // function is not called.
                if (active) {
                    if(usersList != null){
                        List<UserInfo> recommendUsers = usersList.getRecommendUsers();
                        if(recommendUsers == null){
                            recommendUsers = new ArrayList<>();
                        }
                        contactView.setData(recommendUsers);
                        // More pages are offered only when the server says so and this page is
                        // non-empty.
                        contactView.setHasMore(usersList.isHasMore()&&recommendUsers!=null&&recommendUsers.size()>0);
                    }else {
                        // On failure the error text is shown if present, and the list is cleared.
                        if(!TextUtils.isEmpty(exception.getMessage())){
                            WrmViewUtils.showCenterToast(contactView.getWrmActivity(),exception.getMessage());
                        }
                        contactView.setData(new ArrayList<UserInfo>());
                    }

                    function.call();

                }

            }
        });
    }

    private void requestMoreUsers(long cursorId, final List<UserInfo> data){
        getRenmaiManager3().getUserInfoList(cursorId, 20, 1, new WrmRequestListener<UserInfoList>() {
            @Override
            public void onResult(UserInfoList userInfoList, WrmError exception) {
                if (active) {
                    if(userInfoList!=null) {
                        List<UserInfo> list = userInfoList.getList();
                        //去掉列表中已有的用户
                        List<UserInfo> toDel = new ArrayList<UserInfo>();
                        // Duplicates are found with contains, so UserInfo equality decides.
                        // Example: shown A,B and received B,C leaves C, and data becomes A,B,C.
                        for (UserInfo user : list) {
                            if (data.contains(user)) {
                                toDel.add(user);
                            }
                        }
                        list.removeAll(toDel);
                        // data is the list the view returned, so it is extended in place before
                        // being set back.
                        data.addAll(list);

                        contactView.setData(data);

                        // Uses the filtered size, so a page made only of users already shown stops
                        // paging even when the server reports more.
                        contactView.setHasMore(userInfoList.isHasMore()&&list!=null&& list.size()>0);
                    }else {
                        if(!TextUtils.isEmpty(exception.getMessage())){
                            WrmViewUtils.showCenterToast(contactView.getWrmActivity(),exception.getMessage());
                        }
                    }
                }
            }
        });
    }

    public void followUser(final long uid){
        // Calls the manager's blockUser with the uid. A non-null Boolean goes to
        // loadRecommendContacts along with the uid; otherwise any error text is shown as a toast.
        getRenmaiManager3().blockUser(uid, new WrmRequestListener<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean, WrmError exception) {
                if (aBoolean!=null){
                    contactView.loadRecommendContacts(uid,aBoolean);
                }else if(exception!=null){
                    if(!TextUtils.isEmpty(exception.getMessage())) {
                        WrmViewUtils.showCenterToast(contactView.getWrmActivity(),exception.getMessage());
                    }
                }
            }
        });
    }

}
