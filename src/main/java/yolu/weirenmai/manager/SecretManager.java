/*
 * Wraps the secret-post endpoints of WrmApi. These cover listing, reading, commenting on, posting,
 * marking read and deleting secrets, plus notifications and tag lists. Each method sends the
 * stored account's sid with its arguments and adapts the JSONObject callback into a typed result
 * or a success value for the caller. Parsed results come from the application's JsonManager;
 * several methods instead pass back the raw response text, and postSecretWithImages hands the
 * caller's multipart listener straight to the api. Outgoing text is run through
 * WrmStringUtils.processText before sending. clearSecretDraft is the only method with no network
 * call; it empties the per-account draft preferences.
 */
package yolu.weirenmai.manager;

import android.content.Context;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.android.volley.Request;
import yolu.weirenmai.core.SharedPreferencesSetting;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmMultipartRequestListener;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.Account;
import yolu.weirenmai.model.Secret;
import yolu.weirenmai.model.SecretCommentList;
import yolu.weirenmai.model.SecretList;
import yolu.weirenmai.model.SecretNotification;
import yolu.weirenmai.model.TagSecretList;
import yolu.weirenmai.utils.WrmStringUtils;

/**
 * 用于处理人脉圈相关的操作，该类封装相关 API 并完成对数据结果的解析工作。
 * 相关 API 请参考 WrmApi 接口。
 * 
 * @see WrmApi
 */
public class SecretManager {

    /**
     * Used to reach the application's JsonManager in callbacks, and by clearSecretDraft to open
     * its preferences file.
     */
    private Context context;
    private WrmApi api;
    private EventBus eventBus;
    /**
     * Supplies the sid for every request, and the uid that clearSecretDraft appends to the draft
     * file name.
     */
    private Account account;

    public SecretManager(Context context, WrmApi api, EventBus eventBus, Account account) {
        this.context = context;
        this.api = api;
        this.eventBus = eventBus;
        this.account = account;
    }

    /**
     * 获取人脉秘密.
     */
    public Request getSecretList(long timestamp, int orderFlag, int page, final WrmRequestListener<SecretList> listener) {
        // Parsed with toSecretList, the same conversion getSecretListPage uses, so both feed one
        // SecretList type.
        return api.listSecret(account.getSid(), timestamp, orderFlag, page, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    JsonManager json = WrmApplication.from(context).getJsonManager();
                    listener.onResult(json.toSecretList(responseInfo), null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    public Request reportSecret(int secretId, int type, final WrmRequestListener<String> listener) {
        // Calls api.likeSecret with type forwarded. The listener receives the raw response text
        // from toString and must parse it itself.
        return api.likeSecret(account.getSid(), secretId, type, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    listener.onResult(responseInfo.toString(), null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    public Request deleteSecret(int secretId, int i, final WrmRequestListener<String> listener) {
        // Calls api.collectFeedOrSecret with i forwarded as given. Success delivers the response
        // JSON as a string.
        return api.collectFeedOrSecret(account.getSid(), secretId, i, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    listener.onResult(responseInfo.toString(), null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    public Request lockSecret(int secretId, int i, final WrmRequestListener<String> listener) {
        // Calls api.cancelCollectFeedOrSecret with the same argument shape as deleteSecret and the
        // same raw-string result.
        return api.cancelCollectFeedOrSecret(account.getSid(), secretId, i, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    listener.onResult(responseInfo.toString(), null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 获取单条秘密.
     */
    public Request getSecret(int secretId, final WrmRequestListener<Secret> listener) {
        return api.getSecret(account.getSid(), secretId, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    // The full response object is parsed into one Secret.
                    Secret secret = WrmApplication.from(context).getJsonManager().toSecret(responseInfo);
                    listener.onResult(secret, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 获取秘密评论.
     */
    public Request getSecretComments(int page, int pageSize, int secretId, long companyId,
            final WrmRequestListener<SecretCommentList> listener) {
        // The argument order here is page, pageSize, secretId, then companyId.
        // getSecretCommentPage shares only secretId and companyId with it.
        return api.listSecretComment(account.getSid(), page, pageSize, secretId, companyId, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    SecretCommentList secretComments = WrmApplication.from(context).getJsonManager().toSecretCommentList(responseInfo);
                    listener.onResult(secretComments, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 发送人脉秘密.
     */
    public Request postSecret(String message, final WrmRequestListener<String> listener) {
        // The parameter is reassigned, so only the processed text reaches the api.
        message = WrmStringUtils.processText(message);
        return api.sendSecret(account.getSid(), message, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    listener.onResult(responseInfo.toString(), null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 发送秘密，秘密里可以带图片.
     */
    public Request postSecretWithImages(String message, List<File> images, WrmMultipartRequestListener listener) {
        message = WrmStringUtils.processText(message);
        // No adapter is built: the caller's multipart listener receives the api's callbacks
        // directly. images are passed as given.
        return api.postSecret(account.getSid(), message, images, listener);
    }

    /**
     * 评论秘密.
     */
    public Request getSecretCommentPage(int secretId, String content, long companyId,
            final WrmRequestListener<SecretCommentList> listener) {
        // Comment text is processed like post text. A successful post returns a SecretCommentList
        // parsed from the response, not just a flag.
        content = WrmStringUtils.processText(content);
        return api.commentSecret(account.getSid(), secretId, content, companyId, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    SecretCommentList secretComments = WrmApplication.from(context).getJsonManager().toSecretCommentList(responseInfo);
                    listener.onResult(secretComments, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    public Request getTagSecrets(int secretId, long timestamp, int orderFlag, int page,
            final WrmRequestListener<TagSecretList> listener) {
        return api.listTagSecret(account.getSid(), secretId, timestamp, orderFlag, page, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    // Parsed through toTagSecretList into its own list type, separate from
                    // SecretList.
                    TagSecretList tagSecretList = WrmApplication.from(context).getJsonManager().toTagSecretList(responseInfo);
                    listener.onResult(tagSecretList, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    public Request favoriteSecret(int secretId, int collect, final WrmRequestListener<String> listener) {
        // Calls api.subscribeSecretTag with collect forwarded; the listener gets the raw response
        // text.
        return api.subscribeSecretTag(account.getSid(), secretId, collect, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    listener.onResult(responseInfo.toString(), null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 获取秘密消息列表
     */
    public Request getSecretNotifications(final WrmRequestListener<List<SecretNotification>> listener) {
        return api.listSecretNotification(account.getSid(), new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    // Shares toSecretNotifications with getSecretNotificationPage, so both produce
                    // the same list shape.
                    List<SecretNotification> result = WrmApplication.from(context).getJsonManager().toSecretNotifications(responseInfo);
                    listener.onResult(result, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 获取秘密消息列表 分页
     */
    public Request getSecretNotificationPage(long time, int type, int count,
            final WrmRequestListener<List<SecretNotification>> listener) {
        // The time, type and count arguments page through the notifications. The result is parsed
        // exactly as in getSecretNotifications.
        return api.listSecretNotificationV140(account.getSid(), time, type, count, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    List<SecretNotification> result = WrmApplication.from(context).getJsonManager().toSecretNotifications(responseInfo);
                    listener.onResult(result, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 人脉秘密标记为已读.
     */
    public Request markSecretRead(long last_time, int type, int id, final WrmRequestListener<Boolean> listener) {
        // last_time, type and id are forwarded unchanged. Only a success flag is reported.
        return api.markSecretNoticeRead(account.getSid(), last_time, type, id, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    listener.onResult(true, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 删除我的人脉秘密.
     */
    public Request completeSecretAction(int secretId, final WrmRequestListener<String> listener) {
        return api.deleteSecret(account.getSid(), secretId, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                // Unlike every other callback here, success is decided by a null error rather than
                // a non-null response. A success with an empty body still yields the fixed text
                // "success".
                if (error == null) {
                    listener.onResult("success", null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 清除秘密草稿.
     */
    public void clearSecretDraft() {
        // 清空暂存的草稿数据
        SharedPreferencesSetting secretDraftSettings = new SharedPreferencesSetting(this.context, "setting_secret_draft" + account.getUid());
        // Both keys are overwritten with empty values rather than removed: an empty string for the
        // text and an empty list for the image paths.
        secretDraftSettings.putString("setting_secret_content", "");
        secretDraftSettings.putStringList("setting_secret_imgs", new ArrayList<String>());
    }

    /**
     * 获取秘密列表.
     */
    public Request getSecretListPage(long timestamp, int orderFlag, int page, int pageSize,
            final WrmRequestListener<SecretList> listener) {
        // Calls api.listCollect with a fixed 0 as its sixth argument and parses with toSecretList,
        // the same conversion as getSecretList.
        return api.listCollect(account.getSid(), timestamp, orderFlag, page, pageSize, 0, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    JsonManager json = WrmApplication.from(context).getJsonManager();
                    SecretList result = json.toSecretList(responseInfo);
                    listener.onResult(result, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }
}
