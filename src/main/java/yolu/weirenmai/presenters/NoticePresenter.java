/*
 * Loads notices into a view that holds either feed notices or secret notifications, and marks them
 * read through the session's feed and secret managers. The view's isFeedType decides the list
 * element type. The cursor id of the item at index 0 bounds refreshes and read marks, while the
 * cursor id of the last item pages older feed notices. Callbacks update the view only while the
 * presenter's active flag is set.
 */
package yolu.weirenmai.presenters;

import java.util.ArrayList;
import java.util.List;

import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.manager.FeedManager;
import yolu.weirenmai.manager.SecretManager;
import yolu.weirenmai.model.Notice;
import yolu.weirenmai.model.NoticeList;
import yolu.weirenmai.model.SecretNotification;
import yolu.weirenmai.views.FeedNoticeView;

public class NoticePresenter extends WrmPresenter<FeedNoticeView> {

    public NoticePresenter(FeedNoticeView feedNoticeView) {
        super(feedNoticeView);
    }

    /**
     * Page 1 merges new feed notices ahead of the current list, and any other page replaces the
     * list with secret notifications. fun runs after the view update, and also on a secret load
     * error, but never while the presenter is inactive.
     */
    public void loadNotices(int page, final PresenterFunction fun){
        long cursorId = 0;
        if(view.isFeedType()) {
            List<Notice> result = view.getData();
            // An empty list gives cursor 0.
            cursorId = (result.size() > 0) ? (result.get(0)).getCursorId() : 0;
        } else {
            List<SecretNotification> result = view.getData();
            cursorId = (result.size() > 0) ? (result.get(0)).getCursorId() : 0;
        }
        if(1 == page) {
            getFeedManager().getNotices(cursorId, 20, 0, new WrmRequestListener<NoticeList>() {
                @Override
                public void onResult(NoticeList result, WrmError e) {
                    if(active) {
                        // A null result or a null list becomes empty, so the view keeps its old
                        // items.
                        result = (result == null) ? new NoticeList() : result;
                        List<Notice> ll = result.getList();
                        ll = (ll == null) ? new ArrayList<Notice>() : ll;
                        List<Notice> old = view.getData();
                        // New items go first, e.g. fetched [n3, n2] with old [n1] gives [n3, n2,
                        // n1].
                        List<Notice> news = new ArrayList<Notice>();
                        news.addAll(ll);
                        news.addAll(old);
                        view.setData(news);
                        fun.call();
                    }
                }

            });
        } else {
            getSecretManager().getSecretNotificationPage(cursorId, 20, 0, new WrmRequestListener<List<SecretNotification>>() {
                @Override
                public void onResult(List<SecretNotification> result, WrmError e) {
                    if(active) {
                        if(e != null) {
                            fun.call();
                            return;
                        }
                        result = (result == null) ? new ArrayList<SecretNotification>() : result;
                        view.setData(result);
                        fun.call();
                    }
                }
            });
        }
    }

    /**
     * Pages older feed notices from the last item's cursor, appending in place to the list the
     * view returned and then setting that list back.
     */
    public void loadMoreNotices(){
        final List<Notice> items = view.getData();
        long cursorId = 0;
        if(items.size() > 0){
            cursorId = items.get(items.size() - 1).getCursorId();
        }
        getFeedManager().getUnreadNotices(cursorId,20, 1, new WrmRequestListener<NoticeList>() {
            @Override
            public void onResult(NoticeList result, WrmError e) {
                if(active && e == null) {
                    final List<Notice> noticeList = result.getList();
                    if (noticeList != null && noticeList.size() > 0){
                        items.addAll(noticeList);
                        view.setData(items);
                    }
                    // hasMore needs both the server flag and a non-empty page, so an empty page
                    // stops paging even when the server reports more.
                    view.setHasMore(result.isHasMore() && noticeList != null && noticeList.size() > 0);
                }
            }
        });
    }

    /**
     * Sends the cursor of the item at index 0 to mark notices read, choosing the manager by view
     * type; the results are ignored.
     */
    public void markNoticesRead(){
        long cursorId = 0;
        if(view.isFeedType()) {
            List<Notice> result = view.getData();
            cursorId = (result.size() > 0) ? (result.get(0)).getCursorId() : 0;
            getFeedManager().setFeedFlag(cursorId , 20, 1, new WrmRequestListener<Boolean>() {
                @Override
                public void onResult(Boolean result, WrmError e) {

                }
            });
        } else {
            List<SecretNotification> result = view.getData();
            cursorId = (result.size() > 0) ? (result.get(0)).getCursorId() : 0;
            getSecretManager().markSecretRead(cursorId, 20, 1, new WrmRequestListener<Boolean>() {
                @Override
                public void onResult(Boolean result, WrmError e) {

                }
            });
        }
    }


    public FeedManager getFeedManager(){
        return getActivity().getSession().getFeedManager();
    }

    public SecretManager getSecretManager(){
        return getActivity().getSession().getSecretManager();
    }
}
