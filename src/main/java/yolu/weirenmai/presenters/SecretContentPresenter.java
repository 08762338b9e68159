/*
 * Drives the screen for one secret and its comment thread. It passes actions to the session's
 * SecretManager and writes the results back into SecretContentView. Each action that changes the
 * secret on the server (like, collect, cancel collect, comment) is followed by a fresh getSecret
 * fetch. That fetched secret replaces the one shown and is posted as an UpdateSecretEvent on the
 * activity's event bus, so other listeners get the same copy. Comments are paged by the cursor id
 * of the last comment the view holds, and each new page is stripped of comments already shown
 * before it is appended. Every callback checks the inherited active flag first, so a reply
 * arriving after that flag turns false reaches neither the view nor the caller's callback.
 */
package yolu.weirenmai.presenters;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.UpdateSecretEvent;
import yolu.weirenmai.manager.SecretManager;
import yolu.weirenmai.model.Secret;
import yolu.weirenmai.model.SecretComment;
import yolu.weirenmai.model.SecretCommentList;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.SecretContentView;

public class SecretContentPresenter extends WrmPresenter<SecretContentView> {

    public SecretContentPresenter(SecretContentView view) {
        super(view);
    }
    /**
     * Sends the like state as 1 or 0 through reportSecret. Only a non-null result leads to a
     * refetch, and the refetch is what updates the view and other listeners, so the shown state is
     * whatever the server returns rather than a local change.
     */
    public void likeSecret(final int secretId, boolean is_like) {
        getSecretManager().reportSecret(secretId, is_like?1:0, new WrmRequestListener<String>() {
            @Override
            public void onResult(final String result, final WrmError error) {
                if (active) {
                    if (result != null) {
                        SecretContentPresenter.this.getSecretManager().getSecret(secretId, new WrmRequestListener<Secret>() {
                            @Override
                            public void onResult(Secret result, WrmError error) {
                                if (active && result != null) {
                                    view.setSecret(result, false);
                                    getActivity().getEventBus().post(new UpdateSecretEvent(result));
                                }
                            }
                        });
                    } else {
                        // A null result means the call failed. The server's message is shown if it
                        // has one; otherwise the generic already-deleted text is shown.
                        WrmViewUtils.showCenterToast(getActivity(), TextUtils.isEmpty(error.getMessage())? getActivity().getString(R.string.secret_already_del) : error.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Marks the secret as collected by calling deleteSecret with the id and 1, then refetches it
     * to show the new state. A failed first call shows nothing; only a failed refetch shows a
     * toast.
     */
    public void collectSecret(final int secretId) {
        getSecretManager().deleteSecret(secretId, 1, new WrmRequestListener<String>() {
            @Override
            public void onResult(final String result, final WrmError error) {
                if (active) {
                    if (result != null) {
                        SecretContentPresenter.this.getSecretManager().getSecret(secretId, new WrmRequestListener<Secret>() {
                            @Override
                            public void onResult(Secret result, WrmError error) {
                                if (active) {
                                    if (result != null) {
                                        WrmViewUtils.showCenterToast(getActivity(), getActivity().getString(R.string.collect_success));
                                        view.setSecret(result, false);
                                        // The analytics event is recorded only once the refetch
                                        // succeeds, not when the first call alone does.
                                        MobclickAgent.onEvent(getActivity(), "collect_secret");
                                        getActivity().getEventBus().post(new UpdateSecretEvent(result));
                                    } else {
                                        WrmViewUtils.showCenterToast(getActivity(), TextUtils.isEmpty(error.getMessage())? getActivity().getString(R.string.secret_already_del) : error.getMessage());
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Undoes a collect in the same shape as collectSecret: lockSecret is called with the id and 1,
     * and the toast, view update, analytics event and UpdateSecretEvent follow only a successful
     * refetch.
     */
    public void cancelCollectSecret(final int secretId) {
        getSecretManager().lockSecret(secretId, 1, new WrmRequestListener<String>() {
            @Override
            public void onResult(final String result, final WrmError error) {
                if (active) {
                    if (result != null) {
                        SecretContentPresenter.this.getSecretManager().getSecret(secretId, new WrmRequestListener<Secret>() {
                            @Override
                            public void onResult(Secret result, WrmError error) {
                                if (active) {
                                    if (result != null) {
                                        WrmViewUtils.showCenterToast(getActivity(), getActivity().getString(R.string.dissmiss_collect_success));
                                        view.setSecret(result, false);
                                        MobclickAgent.onEvent(getActivity(), "cancel_collect_secret");
                                        getActivity().getEventBus().post(new UpdateSecretEvent(result));
                                    } else {
                                        WrmViewUtils.showCenterToast(getActivity(), TextUtils.isEmpty(error.getMessage())? getActivity().getString(R.string.secret_already_del) : error.getMessage());
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Reloads the secret whose id the view reports and passes true or false to callback by whether
     * a secret came back. If the presenter is inactive when the reply arrives, callback is never
     * called, so a caller's loading state is left as it was.
     */
    public void refreshSecret(final PresenterFunctionWithReturn callback) {
        getSecretManager().getSecret(view.getSecretId(), new WrmRequestListener<Secret>() {
            @Override
            public void onResult(Secret result, WrmError error) {
                if (active) {
                    if (result != null) {
                        view.setSecret(result, false);
                        getActivity().getEventBus().post(new UpdateSecretEvent(result));
                        callback.call(true);
                    } else {
                        callback.call(false);
                    }
                }
            }
        });
    }

    /**
     * Fetches the next 20 comments in mode 1 after the last one the view holds and appends them to
     * the view's list. For example, with 3 comments shown whose last cursor id is 57, the request
     * asks for those after 57; an empty view sends cursor 0.
     */
    public void loadMoreComments() {
        final List<SecretComment> myData = view.getData();
        final long cursor_id = view.getData().size() > 0 ? myData.get(view.getData().size() - 1).getCursorId() : 0;
        getSecretManager().getSecretComments(view.getSecretId(), 20, 1, cursor_id, new WrmRequestListener<SecretCommentList>() {
            @Override
            public void onResult(SecretCommentList result, WrmError error) {
                if (active && result != null) {
                    List<SecretComment> list = result.getList();
                    if (list != null && list.size() > 0) {
                        // Dropping comments the view already contains keeps overlapping pages from
                        // showing a comment twice; list is changed in place.
                        removeDuplicates(list);
                        myData.addAll(list);
                        view.setData(myData);
                    }
                    // list.size() is read after duplicates were removed. So a page of 20 comments
                    // that were all already shown sets hasMore to false even if the server reports
                    // more, which ends paging instead of requesting the same cursor again.
                    view.setHasMore(result.isHasMore() && list != null && list.size() != 0);
                }
            }
        });
    }

    /**
     * Sends the comment text together with the cursor of the last shown comment through
     * getSecretCommentPage. The comment list in the reply is appended after any already shown are
     * dropped, so the thread is extended rather than reloaded.
     */
    public void postComment(final String content, final PresenterFunction callback) {
        final int secretId = view.getSecretId();
        final List<SecretComment> myData = view.getData();
        // An empty view sends cursor 0.
        long tmp = myData.size() > 0 ? myData.get(myData.size() - 1).getCursorId() : 0;
        final long cursor_id = tmp;
        getSecretManager().getSecretCommentPage(secretId, content, cursor_id, new WrmRequestListener<SecretCommentList>() {
            @Override
            public void onResult(SecretCommentList result, WrmError error) {
                if (active) {
                    // The error message is shown whenever it is present, even if a result also
                    // came back, and it does not stop the result from being applied.
                    if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(getActivity(), error.getMessage());
                    }
                    if (result != null) {
                        // This refetch runs alongside the merge below and may finish after it. It
                        // passes true to setSecret, while the other refreshes in this presenter
                        // pass false.
                        getSecretManager().getSecret(secretId, new WrmRequestListener<Secret>() {
                            @Override
                            public void onResult(Secret result, WrmError error) {
                                if (active && result != null) {
                                    view.setSecret(result, true);
                                    getActivity().getEventBus().post(new UpdateSecretEvent(result));
                                }
                            }
                        });
                        List<SecretComment> list = result.getList();
                        if (list != null && list.size() > 0) {
                            // Filters duplicates the same way removeDuplicates does, but inline
                            // with a list; both depend on SecretComment equality through contains.
                            List<SecretComment> deletes = new ArrayList<SecretComment>();
                            for (SecretComment item : list) {
                                if (myData.contains(item)) {
                                    deletes.add(item);
                                }
                            }
                            list.removeAll(deletes);
                            myData.addAll(list);
                            view.setData(myData);
                        }
                        // The callback runs only when a result came back, right after the comments
                        // are merged, without waiting for the refetched secret.
                        callback.call();
                    }
                }
            }
        });
    }

    /**
     * Reports the completed action for the shown secret and passes true or false to callback by
     * whether a result came back. As in refreshSecret, nothing is called back once the presenter
     * is inactive.
     */
    public void completeSecretAction(final PresenterFunctionWithReturn callback) {
        final int secretId = view.getSecretId();
        getSecretManager().completeSecretAction(secretId, new WrmRequestListener<String>() {
            @Override
            public void onResult(String result, WrmError error) {
                if (active) {
                    if (result != null) {
                        callback.call(true);
                    } else {
                        callback.call(false);
                    }
                }
            }
        });
    }

    /**
     * Removes, in place, every comment in result that the view's current data contains, matched by
     * SecretComment equality. Collecting them into a HashSet first also uses hashCode, and
     * removeAll then drops every equal entry from result.
     */
    public void removeDuplicates(List<SecretComment> result) {
        Set<SecretComment> deletes = new HashSet<SecretComment>();
        for (SecretComment item : result) {
            if (view.getData().contains(item)) {
                deletes.add(item);
            }
        }
        result.removeAll(deletes);
    }

    /**
     * Looked up through the activity's session on every call rather than stored, so it follows
     * whatever session the activity holds at that moment.
     */
    public SecretManager getSecretManager() {
        return getActivity().getSession().getSecretManager();
    }
}
