/*
 * Drives the feed list screen: the first page and later pages of the feed, keyword search with its
 * own paging, publishing a feed with pictures, likes, comments and hiding the feed. List requests
 * send cursor 0 with flag 0 for a fresh first page, or the last feed's cursor id with flag 1 for
 * the next page, always 20 items per page. Each list response also sets setLoading from the
 * fill-profile flag and setRefreshing from the search flag. Per-feed changes do not edit the list.
 * They fetch the feed again and post an UpdateFeedEvent. Callbacks return early once the presenter
 * is inactive, so onDone is not called then.
 */
package yolu.weirenmai.presenters;

import android.text.TextUtils;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import com.android.volley.TimeoutError;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmMultipartRequestInfo;
import yolu.weirenmai.core.WrmMultipartRequestListener;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.UpdateFeedEvent;
import yolu.weirenmai.event.UploadPictureEvent;
import yolu.weirenmai.manager.FeedManager;
import yolu.weirenmai.manager.PictureManager;
import yolu.weirenmai.model.Feed;
import yolu.weirenmai.model.FeedRoot;
import yolu.weirenmai.model.PictureItem;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.FeedView;

public class FeedPresenter extends WrmPresenter<FeedView> {

    private SsoHandler ssoHandler;

    public FeedPresenter(FeedView view) {
        super(view);
    }

    /**
     * Replaces the list with the first page. On a timeout, the current list is kept unless it is
     * null or empty, in which case an empty list is set. Any other failure, including a null
     * error, clears the list. onDone is called on both paths.
     */
    public void refreshFeeds(final PresenterFunction onDone) {
        final List<Feed> feeds = view.getData();
        getFeedManager().getFeedRoots(0, 20, 0, new WrmRequestListener<FeedRoot>() {
            @Override
            public void onResult(FeedRoot i, WrmError e) {
                if (!active) return;
                if (i != null) {

                    view.setLoading(i.isShowFillProfile());
                    view.setRefreshing(i.isShowSearch());

                    List<Feed> newFeeds = i.getListInfo().getList();
                    view.setData(newFeeds);
                    // A null or empty page gives false even when the server reports more.
                    view.setHasMore(i.getListInfo().isHasMore() && newFeeds != null && newFeeds.size() > 0);
                } else {
                    if (null != e && (e.getCause() instanceof TimeoutError)) {
                        if (null == feeds || feeds.size() == 0) {
                            view.setData(new ArrayList<Feed>());
                        }
                    } else {
                        view.setData(new ArrayList<Feed>());
                    }
                }
                onDone.call();
            }
        });
    }

    /**
     * Appends the next page after the last feed. Feeds already in the list (by equals) are dropped
     * from the page, and the rest are added to the view's own list object, which is then set back.
     * A failure leaves the list untouched but still calls onDone.
     */
    public void loadMoreFeeds(final PresenterFunction onDone) {
        final List<Feed> feeds = view.getData();

        long cursorId = 0;
        if (feeds.size() > 0) {
            Feed bottom = feeds.get(feeds.size() - 1);
            cursorId = bottom.getCursorId();
        }

        getFeedManager().getFeedRoots(cursorId, 20, 1, new WrmRequestListener<FeedRoot>() {
            @Override
            public void onResult(FeedRoot i, WrmError e) {
                if (!active) return;
                if (i != null) {
                    view.setLoading(i.isShowFillProfile());
                    view.setRefreshing(i.isShowSearch());

                    List<Feed> newFeeds = i.getListInfo().getList();

                    List<Feed> feedToRemove = new ArrayList<>();
                    for (Feed newFeed : newFeeds) {
                        if (feeds.contains(newFeed)) {
                            feedToRemove.add(newFeed);
                        }
                    }
                    newFeeds.removeAll(feedToRemove);

                    feeds.addAll(newFeeds);
                    view.setData(feeds);
                    // This is tested after filtering, so a page made only of duplicates ends
                    // paging. For example, 20 returned with all 20 already held gives false.
                    view.setHasMore(i.getListInfo().isHasMore() && newFeeds.size() > 0);
                }
                onDone.call();
            }
        });
    }

    /**
     * Works like refreshFeeds, but for a keyword search. onDone gets true only when a result
     * arrives and false on any failure. A timeout keeps results already shown, and other failures
     * clear the list.
     */
    public void searchFeeds(final PresenterFunctionWithReturn onDone, String key) {
        final List<Feed> feeds = view.getData();
        getFeedManager().searchFeedRoots(0, 20, 0, key, new WrmRequestListener<FeedRoot>() {
            @Override
            public void onResult(FeedRoot i, WrmError e) {
                if (!active) return;
                if (i != null) {

                    view.setLoading(i.isShowFillProfile());
                    view.setRefreshing(i.isShowSearch());

                    List<Feed> newFeeds = i.getListInfo().getList();
                    view.setData(newFeeds);
                    view.setHasMore(i.getListInfo().isHasMore() && newFeeds != null && newFeeds.size() > 0);
                    onDone.call(true);
                } else {
                    if (null != e && (e.getCause() instanceof TimeoutError)) {
                        if (null == feeds || feeds.size() == 0) {
                            view.setData(new ArrayList<Feed>());
                        }
                        onDone.call(false);
                    } else {
                        view.setData(new ArrayList<Feed>());
                        onDone.call(false);
                    }
                }
            }
        });
    }

    /**
     * Continues a search from the last feed in the current list. The caller must pass the same key
     * given to searchFeeds, because the key is not stored and the cursor comes from that search's
     * results.
     */
    public void loadMoreSearchResults(final PresenterFunction onDone, String key) {
        final List<Feed> feeds = view.getData();

        long cursorId = 0;
        if (feeds.size() > 0) {
            Feed bottom = feeds.get(feeds.size() - 1);
            cursorId = bottom.getCursorId();
        }

        getFeedManager().searchFeedRoots(cursorId, 20, 1, key, new WrmRequestListener<FeedRoot>() {
            @Override
            public void onResult(FeedRoot i, WrmError e) {
                if (!active) return;
                if (i != null) {
                    view.setLoading(i.isShowFillProfile());
                    view.setRefreshing(i.isShowSearch());

                    List<Feed> newFeeds = i.getListInfo().getList();

                    List<Feed> feedToRemove = new ArrayList<>();
                    for (Feed newFeed : newFeeds) {
                        if (feeds.contains(newFeed)) {
                            feedToRemove.add(newFeed);
                        }
                    }
                    newFeeds.removeAll(feedToRemove);

                    feeds.addAll(newFeeds);
                    view.setData(feeds);
                    view.setHasMore(i.getListInfo().isHasMore() && newFeeds.size() > 0);
                }
                onDone.call();
            }
        });
    }

    /**
     * Publishes text with pictures. A single picture gets a regular thumbnail file. Several
     * pictures, or none, go through the small-thumbnail branch, and with none the thumbnail list
     * is empty. The thumbnails are uploaded with the text and the anonymous flag. The full-size
     * pictures follow later on a background thread, once the server has returned a feed id and
     * picture items.
     */
    public void publishFeed(String inputText, final List<String> pictures, boolean anonymous, final PresenterFunctionWithMessage callback) {
        if (WrmViewUtils.checkNetworkAvailable(getActivity())) {

            final List<File> thumbnails = new ArrayList<>();

            if (pictures.size() == 1) {
                thumbnails.add(WrmImageViewUtils.getThumbnailFile(getActivity(), pictures.get(0)));
            } else {
                for (String s : pictures) {
                    thumbnails.add(WrmImageViewUtils.getSmallThumbnailFile(getActivity(), s));
                }
            }

            getFeedManager().uploadFeedImages(inputText, thumbnails, anonymous, new WrmMultipartRequestListener() {
                @Override
                public void onResult(WrmMultipartRequestInfo i, JSONObject o, WrmError e) {
                    // This callback has no early return for an inactive presenter. Clearing the
                    // draft and the background picture work run even after the screen is gone, and
                    // only the UI callback is guarded.
                    if (e == null) {
                        if (active) {
                            callback.call(true, null);
                        }
                        getFeedManager().clearDraft();
                        // optLong gives 0 when feed_id is absent, which the `id > 0` check then
                        // rejects, so no pictures are sent.
                        final long id = o.optLong("feed_id");
                        final List<PictureItem> pictureItems = getActivity().getJsonManager().toPictureItems(o);
                        if (id > 0 && pictureItems != null && pictureItems.size() != 0) {
                            // The loop reads thumbnails and pictures at the same index as
                            // pictureItems. All three lists must be in the same order, and
                            // thumbnails and pictures must be at least as long as pictureItems.
                            // the thread may outlive the screen, which detaches this presenter as it closes
                            final WrmActivity activity = getActivity();
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    PictureManager pictureManager = activity.getSession().getPictureManager();
                                    List<Long> pictureIds = new ArrayList<>();
                                    for (int i = 0; i < pictureItems.size(); i++) {
                                        PictureItem item = pictureItems.get(i);
                                        pictureIds.add(item.getPictureId());
                                        File file = thumbnails.get(i);
                                        if (file != null && file.exists())
                                            file.delete();
                                        pictureManager.putCache(item.getThumbnailUrl(), pictures.get(i));
                                    }
                                    // Uploads the full-size local paths, not the thumbnails, with
                                    // the server's picture ids in the same order, tagged as feed
                                    // pictures. The event is posted only after this call returns.
                                    pictureManager.uploadPictures(id, PictureItem.PICTURE_TYPE.FROM_FEED, pictureIds, pictures);
                                    activity.getEventBus().post(new UploadPictureEvent());
                                }
                            }.start();
                        }
                    } else {
                        // An error with an empty message never reaches the callback, so the caller
                        // gets no reply in that case.
                        if (!TextUtils.isEmpty(e.getMessage()) && active) {
                            List<String> result = new ArrayList<>(Arrays.asList(e.getMessage()));
                            callback.call(false, result);
                        }
                    }
                }
            });
        }
    }

    /**
     * `like` is the current state. The request sends 1 to like when it is false and 0 to unlike
     * when it is true. On error, a non-empty message is shown. On success, the feed is fetched
     * again and broadcast.
     */
    public void setFeedLike(boolean like, final long feedId, int index) {
        if (WrmViewUtils.checkNetworkAvailable(getActivity())) {
            int is_like = !like ? 1 : 0;
            getFeedManager().getFeedContent(feedId, is_like, new WrmRequestListener<String>() {
                @Override
                public void onResult(String i, WrmError e) {
                    if (!active) return;

                    if (e != null) {
                        if (!TextUtils.isEmpty(e.getMessage()))
                            WrmViewUtils.showCenterToast(getActivity(), e.getMessage());
                    } else {
                        getFeedManager().getFeed(feedId, new WrmRequestListener<Feed>() {
                            @Override
                            public void onResult(Feed i, WrmError e) {
                                if (!active) return;

                                if (i != null) {
                                    getActivity().getEventBus().post(new UpdateFeedEvent(i));
                                }
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * Posts a top-level comment, with parent and user both sent as 0. It follows the same error
     * and refresh steps as setFeedLike, and there is no completion callback.
     */
    public void postComment(final long feedId, String content, int index) {
        getFeedManager().addFeedComment(feedId, 0, 0, content, new WrmRequestListener<String>() {
            @Override
            public void onResult(String i, WrmError e) {
                if (!active) return;
                if (e != null) {
                    if (!TextUtils.isEmpty(e.getMessage()))
                        WrmViewUtils.showCenterToast(getActivity(), e.getMessage());

                    return;
                } else {
                    getFeedManager().getFeed(feedId, new WrmRequestListener<Feed>() {
                        @Override
                        public void onResult(Feed i, WrmError e) {
                            if (!active) return;
                            if (i != null) {
                                getActivity().getEventBus().post(new UpdateFeedEvent(i));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the request only while active. On success, visibility 1 reloads the first page with a
     * no-op callback, and any other value only calls setRefreshing(false). A request error changes
     * nothing.
     */
    public void updateFeedVisibility(final int visibility) {
        if (active) {
            getFeedManager().dismissFeed(visibility, new WrmRequestListener<String>() {
                @Override
                public void onResult(String i, WrmError e) {
                    if (!active) return;
                    if (e == null) {
                        if (visibility == 1) {
                            refreshFeeds(new PresenterFunction() {
                                @Override
                                public void call() {
                                }
                            });
                        } else {
                            view.setRefreshing(false);
                        }
                    }
                }
            });

        }
    }

    public FeedManager getFeedManager() {
        return getActivity().getSession().getFeedManager();
    }


    private String cachedSearchText;
    private String cachedKeyword;
}
