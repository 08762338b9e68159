/*
 * Wraps WrmApi's feed, comment, notice and feed-image calls for one account, and clears that
 * account's saved feed draft. Each request method sends the session id of the account given at
 * construction and returns the Request it gets from WrmApi. Most methods pass in an inner listener
 * that turns the raw JSONObject into a model through the application's JsonManager, or into a
 * string or flag, then calls the caller's listener with that value or the WrmError. Album loading
 * goes through the TaskQueue instead, and draft clearing writes straight to per-account
 * preferences.
 */
package yolu.weirenmai.manager;

import android.content.Context;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import yolu.tools.task.Task;
import yolu.tools.task.TaskListener;
import yolu.tools.task.TaskQueue;
import com.android.volley.Request;
import yolu.weirenmai.core.SharedPreferencesSetting;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmMultipartRequestInfo;
import yolu.weirenmai.core.WrmMultipartRequestListener;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.Account;
import yolu.weirenmai.model.Album;
import yolu.weirenmai.model.Feed;
import yolu.weirenmai.model.FeedCommentList;
import yolu.weirenmai.model.FeedRoot;
import yolu.weirenmai.model.NoticeList;
import yolu.weirenmai.model.UserInfoList;
import yolu.weirenmai.transaction.GetAlbumTransaction;
import yolu.weirenmai.utils.WrmStringUtils;

/**
 * The wrappers share one result convention: a non-null JSONObject counts as success and the caller
 * gets (value, null), otherwise (null, error). The exceptions: postFeed, uploadFeedImage and
 * dismissFeed test for a null error instead; verifyFeed reports false rather than null on failure;
 * uploadFeedImages and updateFeedVisibility hand the caller's listener to WrmApi unchanged.
 */
public class FeedManager {
    private Context context;
    private WrmApi api;
    private EventBus eventBus;
    /**
     * Used only by loadAlbums; every other method goes through api.
     */
    private TaskQueue taskQueue;
    /**
     * Supplies the sid sent with every request and the uid that names the draft preferences; it is
     * never reassigned here.
     */
    private Account account;
    
    public FeedManager(Context context, WrmApi api, EventBus eventBus, TaskQueue taskQueue, Account account) {
        this.context = context;
        this.api = api;
        this.eventBus = eventBus;
        this.taskQueue = taskQueue;
        this.account = account;
    }

    /**
     * Parses into the same FeedRoot model as getFeedRoots but calls api.listTopic, which also
     * takes the keyword; page and pageSize are forwarded as given.
     */
    public Request searchFeedRoots(long keyId, int page, int pageSize, String keyword,
            final WrmRequestListener<FeedRoot> listener) {
        return api.listTopic(account.getSid(), keyId, page, pageSize, 0, keyword,
                new WrmRequestListener<JSONObject>() {
                    @Override
                    public void onResult(JSONObject result, WrmError error) {
                        if (result != null) {
                            FeedRoot feedRoot = WrmApplication.from(context).getJsonManager()
                                    .toFeedRoot(result);
                            listener.onResult(feedRoot, null);
                        } else {
                            listener.onResult(null, error);
                        }
                    }
                });
    }
    
    public Request getFeedRoots(long keyId, int page, int size, final WrmRequestListener<FeedRoot> listener) {
        // keyId, page and size go to api.listFeed in that order, followed by a fixed 0.
        return api.listFeed(account.getSid(), keyId, page, size, 0, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                if (result != null) {
                    // Parsing runs inside the callback, so the caller receives a FeedRoot model,
                    // never the raw JSON, and the error argument is dropped on success.
                    FeedRoot feedRoot = WrmApplication.from(context).getJsonManager().toFeedRoot(result);
                    listener.onResult(feedRoot, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }
    
    /**
     * Calls api.listCollect rather than listFeed and adds datatime before the fixed 0. The reply
     * is parsed into the same FeedRoot model as the other two list calls.
     */
    public Request getFeedRootsPage(long keyId, int page, int size, int datatime,
            final WrmRequestListener<FeedRoot> listener) {
        return api.listCollect(account.getSid(), keyId, page, size, datatime, 0,
                new WrmRequestListener<JSONObject>() {
                    @Override
                    public void onResult(JSONObject result, WrmError error) {
                        if (result != null) {
                            FeedRoot feedRoot = WrmApplication.from(context).getJsonManager()
                                    .toFeedRoot(result);
                            listener.onResult(feedRoot, null);
                        } else {
                            listener.onResult(null, error);
                        }
                    }
                });
    }

    /**
     * Parses a single feed with toFeed; a null result yields (null, error).
     */
    public Request getFeed(long feedId, final WrmRequestListener<Feed> listener) {
        return api.getFeed(account.getSid(), feedId, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                if (result != null) {
                    Feed feed = WrmApplication.from(context).getJsonManager().toFeed(result);
                    listener.onResult(feed, null);
                } else {
                    listener.onResult(null, error);
                }
            }

        });
    }

    /**
     * The content goes through WrmStringUtils.processText before sending, so the server gets the
     * processed text, not the raw input; pic is forwarded untouched.
     */
    public Request postFeed(String content, String pic, boolean isPublic,
            final WrmRequestListener<String> listener) {
        String encodeContent = WrmStringUtils.processText(content);
        return api.sendFeed(account.getSid(), encodeContent, pic, isPublic,
                new WrmRequestListener<JSONObject>() {
                    @Override
                    public void onResult(JSONObject result, WrmError error) {
                        // Success is judged by a null error, not a non-null result, and the
                        // listener gets an empty string rather than response data. A reply with
                        // neither result nor error therefore still counts as success.
                        if (error == null) {
                            listener.onResult("", null);
                        } else {
                            listener.onResult(null, error);
                        }
                    }
                });
    }

    /**
     * Sends api.likeFeed with the feed id and state. On success the listener receives the whole
     * response as a JSON string from JSONObject.toString, for the caller to parse.
     */
    public Request getFeedContent(long feedId, int state, final WrmRequestListener<String> listener) {
        return api.likeFeed(account.getSid(), feedId, state,
                new WrmRequestListener<JSONObject>() {
                    @Override
                    public void onResult(JSONObject result, WrmError error) {
                        if (result != null) {
                            listener.onResult(result.toString(), null);
                        } else {
                            listener.onResult(null, error);
                        }
                    }
                });
    }
    
    /**
     * Sends api.collectFeedOrSecret with type and topid and, like getFeedContent, returns the
     * response as a JSON string.
     */
    public Request getFeedContentByType(int type, int topid, final WrmRequestListener<String> listener) {
        return api.collectFeedOrSecret(account.getSid(), type, topid,
                new WrmRequestListener<JSONObject>() {
                    @Override
                    public void onResult(JSONObject result, WrmError error) {
                        if (result != null) {
                            listener.onResult(result.toString(), null);
                        } else {
                            listener.onResult(null, error);
                        }
                    }
                });
    }

    /**
     * Sends api.cancelCollectFeedOrSecret with page and size and returns the response as a JSON
     * string.
     */
    public Request getFeedContentPage(long feedId, int page, int size,
            final WrmRequestListener<String> listener) {
        return api.cancelCollectFeedOrSecret(account.getSid(), page, size,
                new WrmRequestListener<JSONObject>() {
                    @Override
                    public void onResult(JSONObject result, WrmError error) {
                        if (result != null) {
                            listener.onResult(result.toString(), null);
                        } else {
                            listener.onResult(null, error);
                        }
                    }
                });
    }

    /**
     * The parameters are forwarded to api.listLikeUser in the same order (keyId, timestamp,
     * number, page), and the reply is parsed into a UserInfoList.
     */
    public Request getLikeUsers(long keyId, long timestamp, int number, int page,
            final WrmRequestListener<UserInfoList> listener) {
        return api.listLikeUser(account.getSid(), keyId, timestamp, number, page,
                new WrmRequestListener<JSONObject>() {
                    @Override
                    public void onResult(JSONObject result, WrmError error) {
                        if (result != null) {
                            UserInfoList userInfoList = WrmApplication.from(context)
                                    .getJsonManager().toUserInfoList(result);
                            listener.onResult(userInfoList, null);

                        } else {
                            listener.onResult(null, error);
                        }
                    }
                });
    }

    /**
     * feedId, keyId, page and size are forwarded in order to api.listFeedComment, and a non-null
     * reply becomes a FeedCommentList.
     */
    public Request getFeedComments(long feedId, long keyId, int page, int size,
            final WrmRequestListener<FeedCommentList> listener) {
        return api.listFeedComment(account.getSid(), feedId, keyId, page, size,
                new WrmRequestListener<JSONObject>() {
                    @Override
                    public void onResult(JSONObject result, WrmError error) {
                        if (result != null) {
                            FeedCommentList commentList = WrmApplication.from(context)
                                    .getJsonManager().toFeedCommentList(result);
                            listener.onResult(commentList, null);
                        } else {
                            listener.onResult(null, error);
                        }
                    }
                });
    }

    /**
     * Content is processed with WrmStringUtils.processText as in postFeed, while feedId, adviseId
     * and commentId go out unchanged. Success returns the raw response as a JSON string rather
     * than a parsed comment.
     */
    public Request addFeedComment(long feedId, long adviseId, long commentId, String content,
            final WrmRequestListener<String> listener) {
        String encodeContent = WrmStringUtils.processText(content);
        return api.commentFeed(account.getSid(), feedId, adviseId, commentId, encodeContent,
                new WrmRequestListener<JSONObject>() {

                    @Override
                    public void onResult(JSONObject result, WrmError error) {
                        if (result != null) {
                            listener.onResult(result.toString(), null);
                        } else {
                            listener.onResult(null, error);
                        }
                    }
                });
    }

    /**
     * Sends api.deleteFeedComment; success returns the response as a JSON string, which callers
     * needing only confirmation can ignore.
     */
    public Request deleteFeedComment(long feedId, long commentId,
            final WrmRequestListener<String> listener) {
        return api.deleteFeedComment(account.getSid(), feedId, commentId,
                new WrmRequestListener<JSONObject>() {

                    @Override
                    public void onResult(JSONObject result, WrmError error) {
                        if (result != null) {
                            listener.onResult(result.toString(), null);
                        } else {
                            listener.onResult(null, error);
                        }
                    }
                });
    }

    /**
     * Uses getNoticeList. getUnreadNotices uses getNoticeListV140 but parses with the same
     * toNoticeList, so both yield the same model.
     */
    public Request getNotices(long keyId, int page, int size,
            final WrmRequestListener<NoticeList> listener) {
        return api.getNoticeList(account.getSid(), keyId, page, size,
                new WrmRequestListener<JSONObject>() {
                    @Override
                    public void onResult(JSONObject result, WrmError error) {
                        if (result != null) {
                            NoticeList list = WrmApplication.from(context).getJsonManager()
                                    .toNoticeList(result);
                            listener.onResult(list, null);
                        } else {
                            listener.onResult(null, error);
                        }
                    }
                });
    }

    public Request getUnreadNotices(long keyId, int page, int size,
            final WrmRequestListener<NoticeList> listener) {
        return api.getNoticeListV140(account.getSid(), keyId, page, size,
                new WrmRequestListener<JSONObject>() {
                    @Override
                    public void onResult(JSONObject result, WrmError error) {
                        if (result != null) {
                            NoticeList list = WrmApplication.from(context).getJsonManager()
                                    .toNoticeList(result);
                            listener.onResult(list, null);
                        } else {
                            listener.onResult(null, error);
                        }
                    }
                });
    }

    /**
     * Sends api.markFeedNoticeRead with keyId, page and size. Success is reported as true, but
     * failure as (null, error) rather than false, so callers must null-check the Boolean before
     * unboxing it.
     */
    public Request setFeedFlag(long keyId, int page, int size,
            final WrmRequestListener<Boolean> listener) {
        return api.markFeedNoticeRead(account.getSid(), keyId, page, size,
                new WrmRequestListener<JSONObject>() {

                    @Override
                    public void onResult(JSONObject result, WrmError error) {
                        if (result != null) {
                            listener.onResult(true, null);
                        } else {
                            listener.onResult(null, error);
                        }
                    }
                });
    }

    /**
     * Sends the text to api.feedback without processText, unlike postFeed. Unlike setFeedFlag,
     * failure is reported as false together with the error.
     */
    public Request verifyFeed(String content, final WrmRequestListener<Boolean> listener) {
        return api.feedback(account.getSid(), content, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject result, WrmError error) {
                if (result != null) {
                    listener.onResult(true, null);
                } else {
                    listener.onResult(false, error);
                }
            }
        });
    }

    /**
     * Sends url to api.getShort and reads only the result field of the reply through
     * JsonManager.getString; the rest of the response is discarded.
     */
    public Request getResultString(String url, final WrmRequestListener<String> listener) {
        return api.getShort(account.getSid(), url, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject result, WrmError error) {
                if (result != null) {
                    String web = WrmApplication.from(context).getJsonManager()
                            .getString(result, "result");
                    listener.onResult(web, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * Sends api.deleteFeed for key; success hands the listener the literal string success, not
     * server data.
     */
    public Request confirmFeed(long key, final WrmRequestListener<String> listener) {
        return api.deleteFeed(account.getSid(), key, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject result, WrmError error) {
                if (result != null) {
                    listener.onResult("success", null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * Sends one image file plus the text as a multipart request through api.postFeed. The boolean
     * becomes an int flag, so isPublish true sends 1 and false sends 0.
     */
    public Request uploadFeedImage(String text, File image, boolean isPublish,
            final WrmRequestListener<JSONObject> listener) {

        return api.postFeed(account.getSid(), image, text, isPublish ? 1 : 0,
                new WrmMultipartRequestListener() {
                    @Override
                    public void onResult(WrmMultipartRequestInfo info, JSONObject result,
                            WrmError error) {
                        // Success is judged by a null error, as in postFeed. The multipart info
                        // argument is dropped and the raw JSONObject is passed on unparsed, so it
                        // may be null on success.
                        if (error == null) {
                            listener.onResult(result, null);
                        } else {
                            listener.onResult(null, error);
                        }
                    }
                });
    }
    
    /**
     * Sends configId to api.ignoreShowFeed; like postFeed, it tests for a null error and reports
     * success as an empty string.
     */
    public Request dismissFeed(int configId, final WrmRequestListener<String> listener) {
        return api.ignoreShowFeed(account.getSid(), configId, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                if (error == null) {
                    listener.onResult("", null);
                } else {
                    listener.onResult(null, error);
                }   
            }
        });
    }
    
    /**
     * Queues a GetAlbumTransaction that reads albums through the context's ContentResolver. Unlike
     * the other methods it returns a Task rather than a Request, and the listener gets the album
     * list from the transaction.
     */
    public Task loadAlbums(TaskListener<List<Album>> listener) {
        return taskQueue.enqueue(new GetAlbumTransaction(context,
                context.getContentResolver(), listener));
    }
    
    /**
     * Multi-image form of uploadFeedImage through api.postFeed2. The caller's multipart listener
     * is passed straight through, so it receives the request info, raw JSON and error with no
     * conversion here.
     */
    public Request uploadFeedImages(String text, List<File> images, boolean isPublish,
            final WrmMultipartRequestListener listener) {
        return api.postFeed2(account.getSid(), images, text, isPublish ? 1 : 0, listener);
    }
    
    /**
     * Passes the caller's listener straight to api.spreadFeed, so it gets the raw JSONObject and
     * error unchanged.
     */
    public Request updateFeedVisibility(long feedId, boolean visibility, final WrmRequestListener<JSONObject> listener) {
        return api.spreadFeed(account.getSid(), feedId, visibility, listener);
    }
    
    public void clearDraftImages() {
        // The store name includes the uid, so uid 42 gives setting_feed_draft42, and clearing one
        // account's draft leaves another's alone.
        SharedPreferencesSetting settings = new SharedPreferencesSetting(context,
                "setting_feed_draft" + account.getUid());
        // The image list is overwritten with an empty list rather than removed.
        settings.putStringList("setting_feed_imgs", new ArrayList<String>());
    }
    
    public void clearDraft() {
        SharedPreferencesSetting settings = new SharedPreferencesSetting(context,
                "setting_feed_draft" + account.getUid());
        // Content is blanked first; clearDraftImages then opens its own SharedPreferencesSetting
        // on the same per-user store name.
        settings.putString("setting_feed_content", "");
        clearDraftImages();
    }
}
