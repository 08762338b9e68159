/*
 * Fills a CollectView with paged feeds and secrets and runs the collect, cancel, report and
 * comment actions on single items. First-page loads replace the view's list while a progress
 * dialog shows. Load-more calls take the cursor from the last item shown, drop entries already
 * present and append the rest. Each action calls a manager, then fetches the item again and posts
 * an UpdateFeedEvent or UpdateSecretEvent on the activity's event bus. Every callback checks the
 * inherited active flag before it touches the view or the activity.
 */
package yolu.weirenmai.presenters;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.TimeoutError;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.UpdateFeedEvent;
import yolu.weirenmai.event.UpdateSecretEvent;
import yolu.weirenmai.manager.FeedManager;
import yolu.weirenmai.manager.SecretManager;
import yolu.weirenmai.model.Feed;
import yolu.weirenmai.model.FeedRoot;
import yolu.weirenmai.model.Secret;
import yolu.weirenmai.model.SecretExtra;
import yolu.weirenmai.model.SecretList;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.CollectView;

public class CollectPresenter extends WrmPresenter<CollectView> {

    /**
     * Shared by loadFeeds and loadSecrets. Each call replaces it with a new dialog, and a callback
     * dismisses whichever dialog the field holds when the result arrives.
     */
    private HaloProgressDialog progressDialog;

    public CollectPresenter(CollectView view) {
        super(view);
    }

    // type 0 loads collected feeds, type 1 collected secrets
    public void loadCollects(final PresenterFunction onEndFunction, int type){
        // Any type other than 0 or 1 matches no case, so nothing is requested and onEndFunction is
        // never called.
        switch (type) {
            case 0:
                loadFeeds(onEndFunction, type);
                break;
            case 1:
                loadSecrets(onEndFunction, type);
                break;
        }
    }

    private FeedManager getFeedManager() {
        return getActivity().getSession().getFeedManager();
    }

    public void loadFeeds(final PresenterFunction onEndFunction, final int type) {
        // Captured before the request so the failure branch can tell whether the view already
        // showed feeds.
        final List<Feed> feeds = view.getFeedData();
        progressDialog = new HaloProgressDialog(getActivity());
        progressDialog.show();
        // type goes through as the fourth argument. The first page always starts at cursor 0 with
        // 0 as the third argument.
        getFeedManager().getFeedRootsPage(0, 20, 0, type, new WrmRequestListener<FeedRoot>() {
            @Override
            public void onResult(FeedRoot feedRoot, WrmError error) {
                if (active) {
                    if (feedRoot != null) {
                        List<Feed> feeds = feedRoot.getListInfo().getList();
                        view.setFeedData(feeds);
                        // More pages are offered only if the server says so and this page is
                        // non-empty. A page of 0 feeds turns paging off even when isHasMore is
                        // true.
                        view.setHasMoreFeed(feedRoot.getListInfo().isHasMore() && feeds != null && feeds.size() > 0);
                    } else {
                        // A failure that is not a Volley TimeoutError, or has no error at all,
                        // clears the list. A timeout clears it only when nothing was shown, so
                        // feeds already on screen survive a slow network.
                        if (error == null || !(error.getCause() instanceof TimeoutError)) {
                            view.setFeedData(new ArrayList<Feed>());
                        } else if (feeds == null || feeds.size() == 0) {
                            view.setFeedData(new ArrayList<Feed>());
                        }
                    }
                    // The callback runs before the dialog is dismissed, on success and failure
                    // alike, but only while active.
                    onEndFunction.call();
                    progressDialog.dismiss();
                }
            }
        });
    }

    private SecretManager getSecretManager() {
        return getActivity().getSession().getSecretManager();
    }

    public void loadSecrets(final PresenterFunction onEndFunction, int type) {
        // Same role as the feed list captured in loadFeeds: it decides whether a timeout may clear
        // the view.
        final List<Secret> secrets = view.getSecretData();
        progressDialog = new HaloProgressDialog(getActivity());
        progressDialog.show();

        getSecretManager().getSecretListPage(0, 20, 0, type, new WrmRequestListener<SecretList>() {
            @Override
            public void onResult(SecretList secretList, WrmError error) {
                if (active) {
                    if (secretList != null) {
                        if (secretList.getList() != null) {
                            List<Secret> secrets = secretList.getList();

                            // extras of type 2 become tip-off entries inserted at their position
                            if (secretList.getExtraList() != null) {
                                for (SecretExtra secretExtra : secretList.getExtraList()) {
                                    // Each type-2 extra is built as a tip-off entry with showType
                                    // 1 and inserted with List.add(index, element), which shifts
                                    // later items right. Because the list grows after every
                                    // insert, each later position counts the extras added before
                                    // it. For example, with 3 secrets and extras at positions 1
                                    // and 3, the first lands at index 1 and the second at index 3
                                    // of the now 4-item list. A position above the current size
                                    // throws IndexOutOfBoundsException.
                                    if (secretExtra.getType() == 2) {
                                        Secret extraSecret = new Secret();
                                        extraSecret.setShowType(1);
                                        extraSecret.setTipoffButtonText(secretExtra.getTipoffButtonText());
                                        extraSecret.setTipoffText(secretExtra.getTipoffText());
                                        extraSecret.setTipoffPic(secretExtra.getTipoffPic());
                                        extraSecret.setCollected(true);
                                        secrets.add(secretExtra.getPosition(),extraSecret);
                                    }

                                }
                            }
                            // Marks every entry collected, server secrets and inserted tip-off
                            // entries alike.
                            for (Secret secret : secrets) {
                                secret.setCollected(true);
                            }
                            view.setSecretData(secrets);
                        } else {

                            // With no secret list, only bare showType-1 entries are shown, one per
                            // type-2 extra, with no tip-off text, button text or picture.
                            List<Secret> secrets = new ArrayList<Secret>();
                            if (secretList.getExtraList() != null) {
                                for (SecretExtra secretExtra : secretList.getExtraList()) {
                                    if (secretExtra.getType() == 2) {
                                        Secret extraSecret = new Secret();
                                        extraSecret.setShowType(1);
                                        secrets.add(extraSecret);
                                    }
                                }
                            }
                            view.setSecretData(secrets);
                        }
                        // Unlike the feed path, this uses the server's isHasMore flag alone, even
                        // for an empty page.
                        view.setHasMoreSecret(secretList.isHasMore());
                    } else {
                        // Same timeout rule as loadFeeds, applied to the secrets captured before
                        // the request.
                        if (error == null || !(error.getCause() instanceof TimeoutError)) {
                            view.setSecretData(new ArrayList<Secret>());
                        } else if (secrets == null || secrets.size() == 0) {
                            view.setSecretData(new ArrayList<Secret>());
                        }
                    }
                    onEndFunction.call();
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void updateFeedCollect(boolean collected, final long feedId,
                                     int tipoffType) {
        // Without a network connection nothing is sent and no message is shown.
        if (WrmViewUtils.checkNetworkAvailable(getActivity())) {
            // Sends 1 when the feed is not yet collected and 0 when it is, so each call requests
            // the opposite state.
            getFeedManager().getFeedContent(feedId, !collected ? 1 : 0,
                    new WrmRequestListener<String>() {
                        @Override
                        public void onResult(String s, WrmError error) {
                            if (active) {
                                if (error != null) {
                                    // An error with an empty message is dropped without a toast.
                                    if (!TextUtils.isEmpty(error.getMessage())) {
                                        WrmViewUtils.showCenterToast(getActivity(),
                                                error.getMessage());
                                    }
                                } else {
                                    // On success the feed is fetched again and the fresh copy is
                                    // posted; a null feed posts nothing.
                                    getFeedManager().getFeed(feedId, new WrmRequestListener<Feed>() {
                                        @Override
                                        public void onResult(Feed feed, WrmError error) {
                                            if (active) {
                                                if (feed != null) {
                                                    getActivity().getEventBus().post(new UpdateFeedEvent(feed));
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }

    public void loadMoreFeeds(final PresenterFunction onEndFunction) {
        // This is the view's own list object: new feeds are appended to it and it is handed back
        // to setFeedData.
        final List<Feed> feeds = view.getFeedData();
        long cursor = 0;
        if (feeds.size() > 0)
            cursor = feeds.get(feeds.size() - 1).getCursorId();
        // The fourth argument is always 0 here, whatever type the first page was loaded with.
        getFeedManager().getFeedRootsPage(cursor, 20, 1, 0, new WrmRequestListener<FeedRoot>() {
            @Override
            public void onResult(FeedRoot feedRoot, WrmError error) {
                if (active) {
                    if (feedRoot != null) {
                        List<Feed> newFeeds = feedRoot.getListInfo().getList();
                        if (newFeeds == null) {
                            newFeeds = new ArrayList<Feed>();
                        }
                        List<Feed> duplicateFeeds = new ArrayList<Feed>();
                        for (Feed newFeed : newFeeds) {
                            // Duplicates are found with contains, so they depend on Feed.equals.
                            // Each check scans the whole current list.
                            if (feeds.contains(newFeed)) {
                                duplicateFeeds.add(newFeed);
                            }
                        }
                        newFeeds.removeAll(duplicateFeeds);
                        feeds.addAll(newFeeds);
                        view.setFeedData(feeds);
                        // Uses the page size after duplicates are removed. For example, a page of
                        // 20 feeds that are all already shown leaves 0 new ones and stops paging.
                        view.setHasMoreFeed(feedRoot.getListInfo().isHasMore() && newFeeds.size() > 0);
                    }
                    // Runs after success and after failure alike; on failure the view's list is
                    // not changed.
                    onEndFunction.call();
                }
            }
        });
    }

    public void loadMoreSecrets(){
        final List<Secret> secrets = view.getSecretData();
        long cursor = 0;
        if (secrets.size() > 0)
            cursor = secrets.get(secrets.size() - 1).getCursorId();
        // Asks for 25 items with 1 as both the third and fourth arguments. No callback is taken,
        // so the caller is not told when the request ends.
        getSecretManager().getSecretListPage(cursor, 25, 1, 1, new WrmRequestListener<SecretList>() {
            @Override
            public void onResult(SecretList secretList, WrmError error) {
                // Any error or unreadable page drops this page and leaves the hasMore state as it was.
                if (active && error == null && secretList != null) {
                    List<Secret> newSecrets = secretList.getList();
                    List<Secret> duplicateSecrets = new ArrayList<Secret>();
                    if (newSecrets != null) {
                        for (Secret newSecret : newSecrets) {
                            // Only secrets not already shown are marked collected; duplicates are
                            // removed next.
                            if (secrets.contains(newSecret)) {
                                duplicateSecrets.add(newSecret);
                            } else {
                                newSecret.setCollected(true);
                            }
                        }
                        // Only the server list is merged. Extras in the response are not inserted
                        // here, unlike in loadSecrets.
                        newSecrets.removeAll(duplicateSecrets);
                        secrets.addAll(newSecrets);
                        view.setSecretData(secrets);
                        // Paging stops when the page adds no new secrets, as in loadMoreFeeds.
                        view.setHasMoreSecret(secretList.isHasMore() && newSecrets.size() > 0);
                    }
                }
            }
        });
    }


    public void collect(final int secretId, final int type){
        // Sends the id and type to deleteSecret. Success is judged only by a non-null response
        // string, and the WrmError is not read.
        getSecretManager().deleteSecret(secretId,type, new WrmRequestListener<String>() {
            @Override
            public void onResult(String s, WrmError error) {
                if (active && s != null) {
                    // Type 0 treats the id as a feed id and fetches it through the feed manager.
                    // Any other type fetches a secret.
                    if (type == 0) {
                        getFeedManager().getFeed(secretId, new WrmRequestListener<Feed>() {
                            @Override
                            public void onResult(Feed feed, WrmError error) {
                                if (active){
                                    if (feed != null){
                                        // A found item gets the success toast, a Umeng analytics
                                        // event and an update event. A null result shows the
                                        // already-deleted toast instead.
                                        WrmViewUtils.showCenterToast(getActivity(), getActivity().getString(R.string.collect_success));
                                        MobclickAgent.onEvent(getActivity(), "collect_feed");
                                        getActivity().getEventBus().post(new UpdateFeedEvent(feed));
                                    }else{
                                        WrmViewUtils.showCenterToast(getActivity(), getActivity().getString(R.string.feed_already_del));
                                    }
                                }
                            }
                        });
                    } else {
                        getSecretManager().getSecret(secretId, new WrmRequestListener<Secret>() {
                            @Override
                            public void onResult(Secret secret, WrmError error) {
                                if (active){
                                    if (secret != null){
                                        WrmViewUtils.showCenterToast(getActivity(), getActivity().getString(R.string.collect_success));
                                        MobclickAgent.onEvent(getActivity(), "collect_secret");
                                        getActivity().getEventBus().post(new UpdateSecretEvent(secret));
                                    }else{
                                        WrmViewUtils.showCenterToast(getActivity(), getActivity().getString(R.string.secret_already_del));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public void cancelCollect(final int secretId, final int type) {
        // Same flow as collect but through lockSecret, with the cancel-collect success text and
        // the cancel_collect_feed or cancel_collect_secret analytics events.
        getSecretManager().lockSecret(secretId, type, new WrmRequestListener<String>() {
            @Override
            public void onResult(String s, WrmError error) {
                if (active && s != null) {
                    // Type 0 fetches a feed by the same id; every other type fetches a secret.
                    if (type == 0){
                        getFeedManager().getFeed(secretId, new WrmRequestListener<Feed>() {
                            @Override
                            public void onResult(Feed feed, WrmError error) {
                                if (active){
                                    if (feed != null){
                                        WrmViewUtils.showCenterToast(getActivity(), getActivity().getString(R.string.dissmiss_collect_success));
                                        MobclickAgent.onEvent(getActivity(), "cancel_collect_feed");
                                        getActivity().getEventBus().post(new UpdateFeedEvent(feed));
                                    }else{
                                        WrmViewUtils.showCenterToast(getActivity(), getActivity().getString(R.string.feed_already_del));
                                    }
                                }
                            }
                        });
                    }else{
                        getSecretManager().getSecret(secretId, new WrmRequestListener<Secret>() {
                            @Override
                            public void onResult(Secret secret, WrmError error) {
                                if (active){
                                    if (secret != null){
                                        WrmViewUtils.showCenterToast(getActivity(), getActivity().getString(R.string.dissmiss_collect_success));
                                        MobclickAgent.onEvent(getActivity(), "cancel_collect_secret");
                                        getActivity().getEventBus().post(new UpdateSecretEvent(secret));
                                    }else{
                                        WrmViewUtils.showCenterToast(getActivity(), getActivity().getString(R.string.secret_already_del));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public void setSecretCollected(final int secretId, boolean isReport) {
        // isReport goes to reportSecret as 1 or 0. A null response string ends the flow with no
        // message.
        getSecretManager().reportSecret(secretId, isReport ? 1 : 0,
                new WrmRequestListener<String>() {
                    @Override
                    public void onResult(String s, WrmError wrmError) {
                        if (active) {
                            if (s != null) {
                                getSecretManager().getSecret(secretId, new WrmRequestListener<Secret>() {
                                    @Override
                                    public void onResult(Secret secret, WrmError error) {
                                        if (active){
                                            if (secret != null){
                                                // Posts the refetched secret without a toast; a null
                                                // secret posts nothing.
                                                getActivity().getEventBus().post(new UpdateSecretEvent(secret));
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    public void commentFeed(final long feedId, String content, int commentType) {
        // Sends the feed id with 0 for both middle arguments and the text; commentType is not
        // forwarded.
        getFeedManager().addFeedComment(feedId, 0, 0, content,new WrmRequestListener<String>() {
            @Override
            public void onResult(String s, WrmError error) {
                if (active) {
                    // Success is judged by a null error here, unlike collect and cancelCollect,
                    // which check the response string.
                    if (error != null) {
                        if (!TextUtils.isEmpty(error.getMessage())){
                            WrmViewUtils.showCenterToast(getActivity(), error.getMessage());
                        }
                    } else {
                        // Fetches the feed again so the posted UpdateFeedEvent carries its current
                        // state.
                        getFeedManager().getFeed(feedId, new WrmRequestListener<Feed>() {
                            @Override
                            public void onResult(Feed feed, WrmError error) {
                                if (active){
                                    if (feed != null){
                                        getActivity().getEventBus().post(new UpdateFeedEvent(feed));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }
}
