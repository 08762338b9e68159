/*
 * Searches topic names for the view's keyword, 10 at a time, with the same emoji refusal as the
 * user search. The first search replaces the view's data and enables paging. Loading more removes
 * the first topic already present, then appends the rest to the list the view returned.
 */
package yolu.weirenmai.presenters;

import java.util.ArrayList;

import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.manager.RenmaiManager;
import yolu.weirenmai.model.SearchTopicRoot;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.SearchTopicNameView;

public class SearchTopicNamePresenter extends WrmPresenter<SearchTopicNameView> {

    /**构造函数*/
    public SearchTopicNamePresenter(SearchTopicNameView view) {
        super(view);
    }

    private RenmaiManager getRenmaiManager5(){
        return getActivity().getSession().getRenmaiManager();
    }

    /**搜索话题并返回列表*/
    public void searchTopics(final PresenterFunction function){
        if(WrmStringUtils.containsEmoji(view.getKeyword())){
            WrmViewUtils.showCenterToast(getActivity(),"不允许使用表情");
            function.call();
            return;
        }
        // Cursor 0 and flag 0 start a new search; function runs after every active answer,
        // including errors.
        getRenmaiManager5().searchTopics(0,10,0,view.getKeyword(),new WrmRequestListener<SearchTopicRoot>() {
            @Override
            public void onResult(SearchTopicRoot rt, WrmError exception) {
                if(active){
                    if(exception == null){
                        view.setHasMore(true);
                        ArrayList<String> searchUsers =  rt.getListInfo().getList();
                        if (searchUsers == null) {
                            searchUsers = new ArrayList<String>();
                        }
                        view.setData(searchUsers);
                    }
                    function.call();
                }
            }
        });
    }

    /**加载更多*/
    public void loadMoreTopics(){
        final ArrayList<String> data = view.getData();

        if(WrmStringUtils.containsEmoji(view.getKeyword())){
            WrmViewUtils.showCenterToast(getActivity(),"不允许使用表情");
            return;
        }

        // Also sends cursor 0; only the flag 1 differs from the first search.
        getRenmaiManager5().searchTopics(0,10,1, view.getKeyword(),new WrmRequestListener<SearchTopicRoot>() {
            @Override
            public void onResult(SearchTopicRoot rt, WrmError exception) {
                if (!active || exception != null ) return;
                ArrayList<String> users = rt.getListInfo().getList();
                //去掉第一个已在列表中的话题
                ArrayList<String> toDel = new ArrayList<String>();
                if (users == null) {
                    users = new ArrayList<String>();
                }
                // Strings compare by value. Example: shown a,b and received b,c appends only c.
                for (String topic : users) {
                    if(data.contains(topic)){
                        toDel.add(topic);
                        break;
                    }
                }
                users.removeAll(toDel);
                data.addAll(users);

                // hasMore is not changed here.
                view.setData(data);
            }
        });
    }

}
