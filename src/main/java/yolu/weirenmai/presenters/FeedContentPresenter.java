/*
 * Drives one feed's detail screen: it loads the feed and pages of its comments into the view, and
 * sends like, collect, comment and delete requests through the feed manager reached from the
 * view's activity session. Every callback first checks `active` and drops its result once that
 * flag is false. After a successful change, most actions fetch the feed again and post an
 * UpdateFeedEvent on the activity's event bus, so bus listeners get the new copy. Comment pages
 * are keyed by the cursor id of the first or last comment in the view's own list, which is changed
 * in place and then handed back through setData.
 */
package yolu.weirenmai.presenters;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.DeleteFeedEvent;
import yolu.weirenmai.event.UpdateFeedEvent;
import yolu.weirenmai.manager.FeedManager;
import yolu.weirenmai.model.Feed;
import yolu.weirenmai.model.FeedComment;
import yolu.weirenmai.model.FeedCommentList;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.FeedContentView;

public class FeedContentPresenter extends WrmPresenter<FeedContentView> {
    public FeedContentPresenter(FeedContentView view) {
        super(view);
    }

    /**
     * Loads the feed by the view's id. A non-null result is shown, broadcast as an
     * UpdateFeedEvent, and onDone gets true. A null result is treated as a deleted feed, whatever
     * the error was, since `e` is never read: a DeleteFeedEvent with the same id is posted and
     * onDone gets false.
     */
    public void refreshFeed(final PresenterFunctionWithReturn onDone) {
        getFeedManager().getFeed(view.getFeedId(), new WrmRequestListener<Feed>() {
            @Override
            public void onResult(Feed i, WrmError e) {
                if (!active) return;
                if (i != null) {
                    view.setFeed(i);

                    getActivity().getEventBus().post(new UpdateFeedEvent(i));
                    onDone.call(true);
                } else {
                    getActivity().getEventBus().post(new DeleteFeedEvent(view.getFeedId()));
                    onDone.call(false);
                }
            }
        });
    }

    /**
     * Public entry point; all the work is in fetchComments.
     */
    public void loadComments(PresenterFunctionWithReturn onDone, boolean prepend) {
        fetchComments(onDone, prepend);
    }

    /**
     * Requests one page of 20 comments next to what the view already holds. With prepend, the
     * cursor is the first comment's cursor id and the direction flag is 1. Otherwise it is the
     * last comment's cursor id and the flag is 0. An empty list sends cursor 0 in either
     * direction. For example, with comments whose cursors are [50, 40, 30], prepend sends (50, 1)
     * and append sends (30, 0).
     */
    private void fetchComments(final PresenterFunctionWithReturn onDone, final boolean prepend) {
        // This is the view's list object, captured before the request. The callback later adds
        // into this same list, so any change made to it while the request is in flight is kept.
        final List<FeedComment> comments = view.getData();
        long cursorId = 0;
        if (prepend) {
            if (view.getData().size() > 0) {
                FeedComment top = comments.get(0);
                cursorId = top.getCursorId();
            }
        } else {
            if (view.getData().size() > 0) {
                FeedComment bottom = comments.get(view.getData().size() - 1);
                cursorId = bottom.getCursorId();
            }
        }
        getFeedManager().getFeedComments(view.getFeedId(), cursorId, 20, prepend ? 1 : 0, new WrmRequestListener<FeedCommentList>() {
            @Override
            public void onResult(FeedCommentList i, WrmError e) {
                if (!active) return;

                if (i != null) {
                    List<FeedComment> newComments = i.getList();
                    if (newComments != null && newComments.size() > 0) {
                        // Drops comments the view already has and comments with no user from the
                        // page before merging, so overlapping pages do not show the same comment
                        // twice.
                        removeExistingComments(newComments);

                        if (prepend) {
                            // Prepending inserts the whole page at index 0 and keeps the page's
                            // own order ahead of the existing comments.
                            comments.addAll(0, newComments);
                        } else {
                            comments.addAll(newComments);
                        }
                        view.setData(comments);
                    }
                    // More pages are only re-evaluated when prepending. The flag stays true only
                    // if the server reports more, the page is non-empty, and the merged count has
                    // not reached the total. For example, with a total of 45 and 45 comments held,
                    // the flag turns false even if the server still reports more.
                    if (prepend) {
                        view.setHasMore(i.isHasMore() && i.getList() != null &&
                                i.getList().size() != 0 && comments.size() != i.getTotalCount());
                    }

                }
                // Reached on success, on failure and on an empty page alike, and onDone always
                // gets false here. It is skipped only when the presenter went inactive.
                onDone.call(false);
            }
        });
    }

    /**
     * Toggles the like. It sends 0 when the view reports the feed as already liked and 1
     * otherwise, then fetches the feed again and broadcasts it. On a request error it shows the
     * error message, or the feed-deleted string when the message is empty. When the network check
     * fails, nothing is sent.
     */
    public void likeFeed() {
        if (WrmViewUtils.checkNetworkAvailable(getActivity())) {
            int is_like = view.getLike() ? 0 : 1;
            getFeedManager().getFeedContent(view.getFeedId(), is_like, new WrmRequestListener<String>() {
                @Override
                public void onResult(String i, WrmError e) {
                    if (!active) return;

                    if (e == null) {
                        getFeedManager().getFeed(view.getFeedId(), new WrmRequestListener<Feed>() {
                            @Override
                            public void onResult(Feed i, WrmError e) {
                                if (!active) return;

                                if (i != null) {
                                    getActivity().getEventBus().post(new UpdateFeedEvent(i));
                                }
                            }
                        });
                    } else {
                        WrmViewUtils.showCenterToast(getActivity(), TextUtils.isEmpty(e.getMessage()) ? getActivity().getString(R.string.feed_already_del) : e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Collects the feed. The long id is narrowed to int by parsing its decimal string, and
     * Integer.parseInt throws NumberFormatException for ids outside the int range. The success
     * toast and the analytics event come only after the follow-up fetch returns a feed. An error
     * on the first request is not reported.
     */
    public void collectFeed() {
        if (WrmViewUtils.checkNetworkAvailable(getActivity())) {
            getFeedManager().getFeedContentByType(Integer.parseInt(String.valueOf(view.getFeedId())), 0, new WrmRequestListener<String>() {
                @Override
                public void onResult(String i, WrmError e) {
                    if (!active) return;

                    if (e == null) {
                        getFeedManager().getFeed(view.getFeedId(), new WrmRequestListener<Feed>() {
                            @Override
                            public void onResult(Feed i, WrmError e) {
                                if (!active) return;

                                if (i != null) {
                                    WrmViewUtils.showCenterToast(getActivity(), getActivity().getString(R.string.collect_success));
                                    MobclickAgent.onEvent(getActivity(), "collect_feed");
                                    getActivity().getEventBus().post(new UpdateFeedEvent(i));
                                } else {
                                    WrmViewUtils.showCenterToast(getActivity(), TextUtils.isEmpty(e.getMessage()) ? getActivity().getString(R.string.feed_already_del) : e.getMessage());
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Undoes a collect for the signed-in user. It needs both a network connection and a non-null
     * session, because the uid is read from the session. Otherwise it follows the same steps as
     * collectFeed, with its own toast and analytics event.
     */
    public void cancelCollectFeed() {
        if (WrmViewUtils.checkNetworkAvailable(getActivity()) && getActivity().getAccountManager().getSession() != null) {
            long uid = getActivity().getAccountManager().getSession().getUid();
            getFeedManager().getFeedContentPage(uid, Integer.parseInt(String.valueOf(view.getFeedId())), 0,new WrmRequestListener<String>() {
                @Override
                public void onResult(String i, WrmError e) {
                    if (!active) return;

                    if (e == null) {
                        getFeedManager().getFeed(view.getFeedId(), new WrmRequestListener<Feed>() {
                            @Override
                            public void onResult(Feed i, WrmError e) {
                                if (!active) return;

                                if (i != null) {
                                    WrmViewUtils.showCenterToast(getActivity(), getActivity().getString(R.string.dissmiss_collect_success));
                                    MobclickAgent.onEvent(getActivity(), "cancel_collect_feed");
                                    getActivity().getEventBus().post(new UpdateFeedEvent(i));
                                } else {
                                    WrmViewUtils.showCenterToast(getActivity(), TextUtils.isEmpty(e.getMessage()) ? getActivity().getString(R.string.feed_already_del) : e.getMessage());
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Posts a comment, with parentNodeId and userId passed through unchanged. On error, the
     * message is shown only if it is non-empty, and onDone is never called. On success, onDone
     * runs after the feed is fetched again, whether or not that fetch returned a feed.
     */
    public void addComment(long parentNodeId, long userId, String content, final PresenterFunction onDone) {
        getFeedManager().addFeedComment(view.getFeedId(), parentNodeId, userId, content, new WrmRequestListener<String>() {
            @Override
            public void onResult(String i, WrmError e) {
                if (!active) return;
                if (e != null) {
                    if (!TextUtils.isEmpty(e.getMessage()))
                        WrmViewUtils.showCenterToast(getActivity(), e.getMessage());

                    return;
                } else {
                    getFeedManager().getFeed(view.getFeedId(), new WrmRequestListener<Feed>() {
                        @Override
                        public void onResult(Feed i, WrmError e) {
                            if (!active) return;
                            if (i != null) {
                                getActivity().getEventBus().post(new UpdateFeedEvent(i));
                            }
                            onDone.call();
                        }
                    });
                }
            }
        });
    }

    /**
     * After the server deletes the comment and the feed fetch succeeds, the view's whole comment
     * list is cleared and set again, rather than removing one entry. The view stays empty until
     * comments are loaded again.
     */
    public void deleteComment(long id) {
        if (WrmViewUtils.checkNetworkAvailable(getActivity())) {
            getFeedManager().deleteFeedComment(view.getFeedId(), id, new WrmRequestListener<String>() {
                @Override
                public void onResult(String i, WrmError e) {
                    if (!active) return;

                    if (e == null) {
                        getFeedManager().getFeed(view.getFeedId(), new WrmRequestListener<Feed>() {
                            @Override
                            public void onResult(Feed i, WrmError e) {
                                if (!active) return;

                                if (i != null) {
                                    view.getData().clear();
                                    view.setData(view.getData());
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
     * Sends confirmFeed for the current feed. onDone gets true whenever a non-null response string
     * arrives and false otherwise, and wrmError is not read. When the network check fails, onDone
     * is never called.
     */
    public void deleteFeed(final PresenterFunctionWithReturn onDone) {

        if (WrmViewUtils.checkNetworkAvailable(getActivity())) {
            long feedId = view.getFeedId();

            getFeedManager().confirmFeed(feedId, new WrmRequestListener<String>() {
                @Override
                public void onResult(String s, WrmError wrmError) {
                    if (!active) return;

                    if (s != null) {
                        onDone.call(true);
                    } else {
                        onDone.call(false);
                    }
                }
            });
        }
    }

    /**
     * Looked up again on each call through the view's activity session; nothing is cached here.
     */
    public FeedManager getFeedManager() {
        return view.getWrmActivity().getSession().getFeedManager();
    }

    /**
     * Filters newComments in place. It removes every comment the view already holds (matched with
     * equals) and every comment whose user is null. For example, page [a, b, c], where the view
     * holds b and c has no user, becomes [a]. The set relies on FeedComment's equals and hashCode.
     */
    public void removeExistingComments(List<FeedComment> newComments) {
        Set<FeedComment> commentsToRemove = new HashSet<>();

        for (FeedComment newComment : newComments) {
            if (view.getData().contains(newComment)) {
                commentsToRemove.add(newComment);
            }
            if(newComment.getUser() == null){
                commentsToRemove.add(newComment);
            }
        }

        newComments.removeAll(commentsToRemove);
    }
}
