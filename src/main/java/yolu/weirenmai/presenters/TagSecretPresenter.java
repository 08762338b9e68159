/*
 * Drives a list of secrets under one tag in TagSecretView, covering refresh, paging, likes and
 * subscribing to the tag, all through the session's SecretManager. Both loads request 25 secrets
 * for the view's tag id: a refresh starts from cursor 0 in mode 0, and paging continues after the
 * last row's cursor id in mode 1. Each load reply is ignored once the presenter is inactive or an
 * error is reported.
 */
package yolu.weirenmai.presenters;

import java.util.ArrayList;
import java.util.List;

import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.UpdateSecretEvent;
import yolu.weirenmai.manager.SecretManager;
import yolu.weirenmai.model.Secret;
import yolu.weirenmai.model.SecretList;
import yolu.weirenmai.model.TagSecretList;
import yolu.weirenmai.views.TagSecretView;

public class TagSecretPresenter extends WrmPresenter<TagSecretView> {

    public TagSecretPresenter(TagSecretView view) {
        super(view);
    }

    /**
     * On success, it replaces the rows only when the page has a list, but sets hasMore and the
     * subscribe flag from the reply either way. Callback runs only on success, so after a failed
     * refresh the caller's callback is never called.
     */
    public void refreshSecrets(final PresenterFunction callback) {
        getSecretManager().getTagSecrets(view.getTagId(), 0, 25, 0, new WrmRequestListener<TagSecretList>() {
            @Override
            public void onResult(TagSecretList result, WrmError error) {
                if (active && error == null) {
                    SecretList list = result.getSecretList();
                    if (list.getList() != null) {
                        view.setData(list.getList());
                    }
                    view.setHasMore(list.isHasMore());
                    view.setSubscribe(result.isSubscribe());
                    callback.call();
                }
            }
        });
    }

    public void loadMoreSecrets() {
        final List<Secret> myData = view.getData();
        final long cursor_id = myData.size() > 0 ? myData.get(myData.size() - 1).getCursorId() : 0;
        getSecretManager().getTagSecrets(view.getTagId(), cursor_id, 25, 1, new WrmRequestListener<TagSecretList>() {

            @Override
            public void onResult(TagSecretList result, WrmError error) {
                if (!active || error != null) {return;}
                // Do not need to add data repeatedly
                SecretList secretList = result.getSecretList();
                List<Secret> list = secretList.getList();
                List<Secret> deletes = new ArrayList<Secret>();
                if (list != null) {
                    for (Secret item : list) {
                        if (myData.contains(item)) {
                            deletes.add(item);
                        }
                    }
                    list.removeAll(deletes);
                    myData.addAll(list);
                    view.setData(myData);
                    // hasMore uses the size after filtering, so a page made up only of secrets
                    // already shown ends paging even if the server reports more.
                    view.setHasMore(secretList.isHasMore() && list.size() != 0);
                }
            }
        });
    }

    /**
     * Works like the feed's like: on success the refetched secret is only posted as an
     * UpdateSecretEvent, and the view itself is not changed here.
     */
    public void likeSecret(final int secretId, boolean is_like) {
        getSecretManager().reportSecret(secretId, is_like?1:0, new WrmRequestListener<String>() {
            @Override
            public void onResult(String result, final WrmError error) {
                if (active) {
                    if (result != null) {
                        TagSecretPresenter.this.getSecretManager().getSecret(secretId, new WrmRequestListener<Secret>() {
                            @Override
                            public void onResult(Secret result, WrmError error) {
                                if (active && result != null) {
                                    getActivity().getEventBus().post(new UpdateSecretEvent(result));
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends the opposite of the view's current state, 1 to subscribe or 0 to unsubscribe. For
     * example, when the view shows not subscribed it sends 1 and, if no error comes back, sets the
     * view to subscribed. The view is not changed on failure. The state flipped is the one read
     * before the request, so two quick toggles both send 1 and both set subscribed.
     */
    public void toggleSubscribe() {
        final boolean subscribed = view.getSubscribe();
        getSecretManager().favoriteSecret(view.getTagId(), !subscribed ? 1 : 0, new WrmRequestListener<String>() {
            @Override
            public void onResult(String result, WrmError error) {
                if (active && error == null) {
                    view.setSubscribe(!subscribed);
                }
            }
        });
    }

    /**
     * Looked up through the activity's session on every call rather than stored.
     */
    public SecretManager getSecretManager() {
        return getActivity().getSession().getSecretManager();
    }
}
