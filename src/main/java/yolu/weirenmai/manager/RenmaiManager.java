/*
 * Wraps the relationship (contact) endpoints of WrmApi so that callers receive typed results
 * instead of raw JSON. Each public method passes the stored account's sid and its own arguments to
 * one api call, together with an adapter listener. When a response arrives, the adapter either
 * parses the JSONObject through the application's JsonManager or reduces it to true, then forwards
 * that to the caller's listener. On a null response it forwards null with the WrmError. A few
 * methods also post events on the shared EventBus or write a preference before or after notifying
 * the caller. Each method returns the Request object that the api call produced.
 */
package yolu.weirenmai.manager;

import android.content.Context;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import com.android.volley.Request;
import yolu.weirenmai.core.SharedPreferencesSetting;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.UnreadCountUpdateEvent;
import yolu.weirenmai.event.UpdateBasicInfoStatusEvent;
import yolu.weirenmai.model.Account;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.ListInfo;
import yolu.weirenmai.model.RecommendUsersList;
import yolu.weirenmai.model.RelationRequest;
import yolu.weirenmai.model.SearchTag;
import yolu.weirenmai.model.SearchTopicRoot;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.model.UserInfoList;

/**
 * 用于处理人脉相关的操作，该类封装相关 API 并完成对数据结果的解析工作。
 * 相关 API 请参考 WrmApi 接口。
 * 
 * @see WrmApi
 */
public class RenmaiManager {

    /**
     * Used only inside callbacks, to look up WrmApplication and reach its JsonManager and session;
     * no Android resources are read directly.
     */
    private Context context;
    private WrmApi api;
    /**
     * Only sendRelationRequest, updateRelationStatus and removeRelation post to this bus. They
     * post from inside their response callbacks and only on success.
     */
    private EventBus eventBus;
    /**
     * Fixed at construction, so every request this manager issues carries this account's sid as
     * its first argument.
     */
    private Account account;

    /**
     * Stores the four references as given. Every method dereferences api and account, and
     * callbacks dereference context, so none of them may be null when a method runs.
     */
    public RenmaiManager(Context context, WrmApi api, EventBus eventBus, Account account) {
        this.context = context;
        this.api = api;
        this.eventBus = eventBus;
        this.account = account;
    }

    /**
     * 发起人脉请求.
     */
    public Request sendRelationRequest(final long uid, String reason, int sourceType,
            final WrmRequestListener<Boolean> listener) {
        // uid is final because the callback reads it to build the event. reason and sourceType are
        // forwarded to the api unchanged.
        return api.addConnection(account.getSid(), uid, reason, sourceType, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                // Success is judged only by a non-null response; its contents are never read, and
                // the error argument is not consulted on this path.
                if (responseInfo != null) {
                    // On success, an UpdateBasicInfoStatusEvent for uid marked Requesting is
                    // handed to eventBus.post before the listener gets true. On failure no event is
                    // produced.
                    eventBus.post(new UpdateBasicInfoStatusEvent(uid, BasicInfo.StatusType.Requesting));
                    listener.onResult(true, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 修改人脉关系状态.
     */
    public Request updateRelationStatus(final long uid, int type, final WrmRequestListener<Boolean> listener) {
        // type is forwarded untouched; what each value means is decided by the api, not here.
        return api.agreeConnection(account.getSid(), uid, type, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    // Handed to eventBus.post only on success, ahead of the listener, as in
                    // removeRelation. rejectRelationRequest produces no such event.
                    eventBus.post(new UnreadCountUpdateEvent());
                    listener.onResult(true, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * Calls api.ignoreConnection for uid. On success an UnreadCountUpdateEvent goes to eventBus.post
     * before the listener gets true.
     */
    public Request removeRelation(final long uid, final WrmRequestListener<Boolean> listener) {
        return api.ignoreConnection(account.getSid(), uid, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    eventBus.post(new UnreadCountUpdateEvent());
                    listener.onResult(true, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 删除人脉请求.
     */
    public Request rejectRelationRequest(final long uid, final WrmRequestListener<Boolean> listener) {
        return api.removeConnection(account.getSid(), uid, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    // The response body is discarded; the caller learns only success (true) or
                    // failure (null plus error).
                    listener.onResult(true, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 获取全部人脉.
     */
    public Request getUserInfoList(final long uid, int orderFlag, int page, final WrmRequestListener<UserInfoList> listener) {
        // Same parsing as getUserInfoPage, searchUsers and getRelatedUsers. Only the endpoint and
        // argument order differ, so all of them deliver a UserInfoList.
        return api.getConnections(account.getSid(), uid, orderFlag, page, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    // The JsonManager is fetched from the application on every response rather
                    // than kept in a field.
                    UserInfoList userInfoList = WrmApplication.from(context).getJsonManager()
                            .toUserInfoList(responseInfo);
                    listener.onResult(userInfoList, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 获取好友的好友.
     */
    public Request getUserInfoPage(final long uid, final int orderFlag, final int page,
            final WrmRequestListener<UserInfoList> listener) {
        // Argument order matches getUserInfoList: uid, then orderFlag, then page.
        return api.getSecondConnections(account.getSid(), uid, orderFlag, page, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    UserInfoList userInfoList = WrmApplication.from(context).getJsonManager()
                            .toUserInfoList(responseInfo);
                    listener.onResult(userInfoList, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 获取搜索的TAG.
     */
    public Request getSearchTags(final WrmRequestListener<List<SearchTag>> listener) {
        // Needs only the sid; the parsed tag list goes straight to the listener.
        return api.getSearchTags(account.getSid(), new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    JsonManager json = WrmApplication.from(context).getJsonManager();
                    listener.onResult(json.toSearchTags(responseInfo), null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 搜索话题.
     */
    public Request searchTopics(long uid, int type, int page, String keywords,
            final WrmRequestListener<SearchTopicRoot> listener) {
        // keywords reach the api exactly as passed. Unlike the post methods in SecretManager, no
        // WrmStringUtils.processText step is applied.
        return api.searchTopicNames(account.getSid(), uid, type, page, keywords, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    JsonManager json = WrmApplication.from(context).getJsonManager();
                    listener.onResult(json.toSearchTopicRoot(responseInfo), null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 搜索人脉.
     */
    public Request searchUsers(final long uid, int type, int page, String keyword,
            final WrmRequestListener<UserInfoList> listener) {
        // keyword is forwarded raw, as in searchTopics.
        return api.searchConnections(account.getSid(), uid, type, page, keyword, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    UserInfoList userInfoList = WrmApplication.from(context).getJsonManager()
                            .toUserInfoList(responseInfo);
                    listener.onResult(userInfoList, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * The only method here with an explicit pageSize. The result is the generic ListInfo parsed
     * with UserInfo.class rather than UserInfoList, so callers handle a different container type.
     */
    public Request getPagedUsers(int sourceType, long uid, long cid, int page, int pageSize,
            final WrmRequestListener<ListInfo<UserInfo>> listener) {
        return api.getCompanyConnections(account.getSid(), sourceType, uid, cid, page, pageSize,
                new WrmRequestListener<JSONObject>() {

                    @Override
                    public void onResult(JSONObject responseInfo, WrmError error) {
                        if (responseInfo != null) {
                            ListInfo<UserInfo> userInfoList = WrmApplication.from(context).getJsonManager()
                                    .toListInfo(responseInfo, UserInfo.class);
                            listener.onResult(userInfoList, null);
                        } else {
                            listener.onResult(null, error);
                        }
                    }
                });
    }

    /**
     * This takes page before ordFlag, the reverse of getUserInfoList's orderFlag-then-page order.
     * Callers must mind the position of the two ints, since swapping them still compiles.
     */
    public Request getRelatedUsers(int sourceType, long uid, int page, int ordFlag,
            final WrmRequestListener<UserInfoList> listener) {
        return api.getSearchConnection(account.getSid(), sourceType, uid, page, ordFlag,
                new WrmRequestListener<JSONObject>() {

                    @Override
                    public void onResult(JSONObject responseInfo, WrmError error) {
                        if (responseInfo != null) {
                            UserInfoList userInfoList = WrmApplication.from(context).getJsonManager()
                                    .toUserInfoList(responseInfo);
                            listener.onResult(userInfoList, null);
                        } else {
                            listener.onResult(null, error);
                        }
                    }
                });
    }

    /**
     * 获取人脉请求列表.
     */
    public Request getRelationRequests(long timestamp, int ordFlag, int page,
            final WrmRequestListener<ListInfo<RelationRequest>> listener) {
        // timestamp leads the arguments. The response is parsed as a ListInfo of RelationRequest
        // items through the same generic toListInfo used by getPagedUsers.
        return api.listContact(account.getSid(), timestamp, ordFlag, page, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    ListInfo<RelationRequest> requests = WrmApplication.from(context).getJsonManager()
                            .toListInfo(responseInfo, RelationRequest.class);
                    listener.onResult(requests, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 获取用户手机号是否显示.
     */
    public Request isPhoneShown(final WrmRequestListener<Boolean> listener) {
        return api.getShowPhone(account.getSid(), new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    JsonManager json = WrmApplication.from(context).getJsonManager();
                    HashMap<String, Object> data = json.toHashMap(responseInfo);
                    // The value under "show_phone" is turned into text and then into an Integer,
                    // and only 1 counts as shown. For example, 1 or "1" gives true, while 0 or 2
                    // gives false. A missing key becomes the text "null", which Integer.valueOf
                    // rejects with a NumberFormatException.
                    boolean showPhone = Integer.valueOf(String.valueOf(data.get("show_phone"))) == 1;
                    listener.onResult(showPhone, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 设置用户手机号是否显示.
     */
    public Request setAskShowPhone(final boolean showPhone, final WrmRequestListener<Boolean> listener) {
        return api.updateShowPhone(account.getSid(), showPhone, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    // The listener is told of success before the preference is written, so a
                    // listener that reads the setting synchronously still sees the previous value.
                    listener.onResult(true, null);
                    // update settings
                    SharedPreferencesSetting setting = (SharedPreferencesSetting) WrmApplication.from(context).getSession().getSetting();
                    // The stored encoding is 2 for shown and 1 for hidden. This differs from the
                    // 1-means-shown value that isPhoneShown reads from the server, so the two must
                    // not be compared directly.
                    setting.putInt("setting_ask_show_phone", showPhone ? 2 : 1);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * Passes tjUid to api.ignoreRecommendUser and reports only success. No event is posted.
     */
    public Request ignoreRelationRequest(long tjUid, final WrmRequestListener<Boolean> listener) {
        return api.ignoreRecommendUser(account.getSid(), tjUid, new WrmRequestListener<JSONObject>() {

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
     * 获取推荐好友.
     */
    public Request getRecommendUsers(final WrmRequestListener<RecommendUsersList> listener) {
        // Takes no arguments beyond the sid. The whole response is handed to toRecommendUsersList.
        return api.getRecommendConnections(account.getSid(), new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    RecommendUsersList recommendUsersList = WrmApplication.from(context).getJsonManager()
                            .toRecommendUsersList(responseInfo);
                    listener.onResult(recommendUsersList, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * msg is forwarded without text processing. Only a success flag comes back.
     */
    public Request sendGreeting(long tjUid, String msg, int sourceType, final WrmRequestListener<Boolean> listener) {
        return api.addTjConnectionForNewUser(account.getSid(), tjUid, msg, sourceType, new WrmRequestListener<JSONObject>() {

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

    public Request blockUser(long tjUid, final WrmRequestListener<Boolean> listener) {
        // Calls api.addTjConnection with tjUid alone and reports only true or the error.
        return api.addTjConnection(account.getSid(), tjUid, new WrmRequestListener<JSONObject>() {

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

    public Request getRecommendUserList(final WrmRequestListener<List<UserInfo>> listener) {
        return api.getRecommendContactsForNew(account.getSid(), new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    JsonManager json = WrmApplication.from(context).getJsonManager();
                    // Reads the "recommend_users" array; getSuggestedUsers reads the same key from
                    // a different endpoint.
                    List<UserInfo> users = json.getObjectList(responseInfo, "recommend_users", UserInfo.class);
                    listener.onResult(users, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * 获取推荐联系人.
     */
    public Request getSuggestedUsers(final WrmRequestListener<List<UserInfo>> listener) {
        return api.getRecommendContacts(account.getSid(), new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    JsonManager json = WrmApplication.from(context).getJsonManager();
                    // Same extraction as getRecommendUserList, so both endpoints must return their
                    // users under "recommend_users".
                    List<UserInfo> users = json.getObjectList(responseInfo, "recommend_users", UserInfo.class);
                    listener.onResult(users, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    public Request getAllUserInfoList(final WrmRequestListener<UserInfoList> listener) {
        // Takes no paging arguments, unlike getUserInfoList. The whole response is parsed as one
        // UserInfoList.
        return api.getAllConnections(account.getSid(), new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject responseInfo, WrmError error) {
                if (responseInfo != null) {
                    UserInfoList userInfoList = WrmApplication.from(context).getJsonManager().toUserInfoList(responseInfo);
                    listener.onResult(userInfoList, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

}
