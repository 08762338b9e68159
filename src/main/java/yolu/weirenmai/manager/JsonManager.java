/*
 * Converts server and asset JSON into the app's model objects, using the Jackson ObjectMapper
 * inherited from BaseJsonManager. Most converters turn the org.json JSONObject back into text and
 * let the mapper bind that text to a model class. Several first unwrap a named child object when
 * it is present, and otherwise bind the whole object. Failures are caught inside each method,
 * logged at debug level (two converters skip the log), and reported to the caller as a null
 * result. The Context opens bundled assets and reaches the session's profile manager, where parsed
 * user lists are saved.
 */
package yolu.weirenmai.manager;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.log.L;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.ChatImage;
import yolu.weirenmai.model.Completeness;
import yolu.weirenmai.model.Feed;
import yolu.weirenmai.model.FeedCommentList;
import yolu.weirenmai.model.FeedRoot;
import yolu.weirenmai.model.HeartBeat;
import yolu.weirenmai.model.HunterVerifyInfo;
import yolu.weirenmai.model.ImageInfo;
import yolu.weirenmai.model.IndustryFunction;
import yolu.weirenmai.model.JobObjective;
import yolu.weirenmai.model.ListInfo;
import yolu.weirenmai.model.NoticeList;
import yolu.weirenmai.model.PictureItem;
import yolu.weirenmai.model.Profile;
import yolu.weirenmai.model.ProfileSkill;
import yolu.weirenmai.model.Push;
import yolu.weirenmai.model.RecommendUsersList;
import yolu.weirenmai.model.RenmaiMap;
import yolu.weirenmai.model.SearchTag;
import yolu.weirenmai.model.SearchTagList;
import yolu.weirenmai.model.SearchTopicRoot;
import yolu.weirenmai.model.Secret;
import yolu.weirenmai.model.SecretCommentList;
import yolu.weirenmai.model.SecretList;
import yolu.weirenmai.model.SecretNotification;
import yolu.weirenmai.model.SecretNotificationList;
import yolu.weirenmai.model.SecretRoot;
import yolu.weirenmai.model.TagSecretList;
import yolu.weirenmai.model.UpdateInfo;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.model.UserInfoList;
import yolu.weirenmai.model.WeiBoAccount;

public class JsonManager extends BaseJsonManager {
    /**
     * Needed to open files under assets and to look up WrmApplication when saving parsed user
     * lists.
     */
    private Context context;

    public JsonManager(ObjectMapper objectMapper, Context context) {
        super(objectMapper);

        this.context = context;
    }

    /**
     * Exposes the same mapper the converters use, so callers can bind other JSON with identical
     * configuration.
     */
    public ObjectMapper getMapper() {
        return mapper;
    }

    /**
     * Reads assets/json/<jsonFileName> and parses it as one JSON object. If the file cannot be
     * opened or its text is not a JSON object, the cause is logged and null is returned.
     */
    public JSONObject loadJsonAsset(String jsonFileName) {
        JSONObject jsonObject = null;
        BufferedReader reader = null;

        try {
            StringBuilder jsonBuilder = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("json/" + jsonFileName)));

            String line;
            // Lines are appended with their line breaks dropped, which JSON does not need; a file
            // holding {, "a": 1 and } on three lines still parses as {"a": 1}.
            while ((line = reader.readLine()) != null) {
                jsonBuilder.append(line);
            }

            jsonObject = new JSONObject(jsonBuilder.toString());
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    L.getLogger().debug(e.toString());
                }
            }
        }

        return jsonObject;
    }

    /**
     * Serializes the org.json object to text and lets Jackson bind it to Feed. A null argument or
     * a binding error yields null. Most converters below follow this same round trip.
     */
    public Feed toFeed(JSONObject jsonObj) {
        Feed feed = null;

        try {
            feed = mapper.readValue(jsonObj.toString(), Feed.class);
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return feed;
    }

    public FeedRoot toFeedRoot(JSONObject jsonObj) {
        FeedRoot feedRoot = null;

        try {
            feedRoot = mapper.readValue(jsonObj.toString(), FeedRoot.class);
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return feedRoot;
    }

    public FeedCommentList toFeedCommentList(JSONObject jsonObj) {
        FeedCommentList feedCommentList = null;

        try {
            feedCommentList = mapper.readValue(jsonObj.toString(), FeedCommentList.class);
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return feedCommentList;
    }

    /**
     * Besides binding, passes the parsed list to the session's profile manager through
     * saveUserInfos.
     */
    public UserInfoList toUserInfoList(JSONObject jsonObj) {
        UserInfoList userInfoList = null;

        try {
            userInfoList = mapper.readValue(jsonObj.toString(), UserInfoList.class);
            WrmApplication.from(context).getSession().getProfileManager().saveUserInfos(userInfoList.getList());
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
            // Resets to null, so a list that parsed but failed to save is not returned; callers
            // see the same null as for a parse error.
            userInfoList = null;
        }

        return userInfoList;
    }

    public RecommendUsersList toRecommendUsersList(JSONObject jsonObj) {
        RecommendUsersList recommendUsersList = null;

        try {
            recommendUsersList = mapper.readValue(jsonObj.toString(), RecommendUsersList.class);
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return recommendUsersList;
    }

    public RenmaiMap toRenmaiMap(JSONObject jsonObj) {
        RenmaiMap renmaiMap = null;

        try {
            renmaiMap = mapper.readValue(jsonObj.toString(), RenmaiMap.class);
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return renmaiMap;
    }

    public UserInfo toUserInfo(JSONObject jsonObj) {
        UserInfo userInfo = null;

        try {
            userInfo = mapper.readValue(jsonObj.toString(), UserInfo.class);
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return userInfo;
    }

    /**
     * Accepts either a response wrapping the data under basic_info or the bare object. With
     * {"basic_info":{...}} the inner object is bound; otherwise jsonObj itself is bound. The
     * weibo_info, industry_function, completeness, skill and update_info converters use the same
     * rule.
     */
    public BasicInfo toBasicInfo(JSONObject jsonObj) {
        BasicInfo basicInfo = null;

        try {
            // isNull is true both when the key is absent and when it holds JSON null, so either
            // case takes the fallback branch.
            if (!jsonObj.isNull("basic_info")) {
                JSONObject basicInfoObj = jsonObj.getJSONObject("basic_info");
                basicInfo = mapper.readValue(basicInfoObj.toString(), BasicInfo.class);
            } else {
                basicInfo = mapper.readValue(jsonObj.toString(), BasicInfo.class);
            }

        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return basicInfo;
    }

    public WeiBoAccount toWeiBoAccount(JSONObject jsonObj) {
        WeiBoAccount account = null;

        try {
            if (!jsonObj.isNull("weibo_info")) {
                JSONObject accountObj = jsonObj.getJSONObject("weibo_info");
                account = mapper.readValue(accountObj.toString(), WeiBoAccount.class);
            } else {
                account = mapper.readValue(jsonObj.toString(), WeiBoAccount.class);
            }

        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return account;
    }

    public IndustryFunction toIndustryFunction(JSONObject jsonObj) {
        IndustryFunction function = null;

        try {
            if (!jsonObj.isNull("industry_function")) {
                JSONObject functionObj = jsonObj.getJSONObject("industry_function");
                function = mapper.readValue(functionObj.toString(), IndustryFunction.class);
            } else {
                function = mapper.readValue(jsonObj.toString(), IndustryFunction.class);
            }

        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return function;
    }

    public Profile toProfile(JSONObject jsonObj) {
        Profile profile = null;

        try {
            profile = mapper.readValue(jsonObj.toString(), Profile.class);
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return profile;
    }

    /**
     * Builds a paged list by hand instead of through Jackson, because the element type comes from
     * tClass at run time. getObjectList and getInt come from BaseJsonManager.
     */
    public <T> ListInfo<T> toListInfo(JSONObject jsonObj, Class<T> tClass) {
        ListInfo<T> listInfo = null;

        try {
            listInfo = new ListInfo<T>();
            List<T> dataList = getObjectList(jsonObj, "list", tClass);

            int total_count = getInt(jsonObj, "total_count");
            // Only has_more equal to 1 counts as true; 0 or any other number gives false.
            boolean has_more = getInt(jsonObj, "has_more") == 1;
            listInfo.setList(dataList);
            listInfo.setTotalCount(total_count);
            listInfo.setHasMore(has_more);
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
            // Any failure discards the partly filled ListInfo and returns null, rather than a list
            // without its counts.
            listInfo = null;
        }

        return listInfo;
    }

    public SecretRoot toSecretRoot(JSONObject jsonObj) {
        SecretRoot secretRoot = null;

        try {
            secretRoot = mapper.readValue(jsonObj.toString(), SecretRoot.class);
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return secretRoot;
    }

    public SecretList toSecretList(JSONObject jsonObj) {
        SecretList secretList = null;

        try {
            secretList = mapper.readValue(jsonObj.toString(), SecretList.class);
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return secretList;
    }

    public Secret toSecret(JSONObject jsonObj) {
        Secret secret = null;

        try {
            secret = mapper.readValue(jsonObj.toString(), Secret.class);
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return secret;
    }

    public SecretCommentList toSecretCommentList(JSONObject jsonObj) {
        SecretCommentList commentList = null;

        try {
            commentList = mapper.readValue(jsonObj.toString(), SecretCommentList.class);
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return commentList;
    }

    public TagSecretList toTagSecretList(JSONObject jsonObj) {
        TagSecretList tagSecretList = null;

        try {
            tagSecretList = mapper.readValue(jsonObj.toString(), TagSecretList.class);
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return tagSecretList;
    }

    public NoticeList toNoticeList(JSONObject jsonObj) {
        NoticeList noticeList = null;

        try {
            noticeList = mapper.readValue(jsonObj.toString(), NoticeList.class);
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return noticeList;
    }

    /**
     * Unwraps the list inside SecretNotificationList. Only IOException is caught here, so the
     * caller must pass a non-null object; a NullPointerException would reach the caller.
     */
    public List<SecretNotification> toSecretNotifications(JSONObject jsonObj) {
        List<SecretNotification> notifications = null;

        try {
            SecretNotificationList secretNotifications = mapper.readValue(jsonObj.toString(), SecretNotificationList.class);
            notifications = secretNotifications.getList();
        } catch (IOException e) {
            L.getLogger().debug(e.toString());
        }

        return notifications;
    }

    /**
     * Same unwrapping for search tags, with the same IOException-only catch and the same non-null
     * requirement.
     */
    public List<SearchTag> toSearchTags(JSONObject jsonObj) {
        List<SearchTag> tagList = null;

        try {
            SearchTagList searchTagList = mapper.readValue(jsonObj.toString(), SearchTagList.class);
            tagList = searchTagList.getList();
        } catch (IOException e) {
            L.getLogger().debug(e.toString());
        }

        return tagList;
    }

    public SearchTopicRoot toSearchTopicRoot(JSONObject jsonObj) {
        SearchTopicRoot secretRoot = null;

        try {
            secretRoot = mapper.readValue(jsonObj.toString(), SearchTopicRoot.class);
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return secretRoot;
    }

    /**
     * Like the job objective and hunter verify converters below, this catches only IOException, so
     * jsonObj must not be null.
     */
    public Push toPush(JSONObject jsonObj) {
        Push push = null;

        try {
            push = mapper.readValue(jsonObj.toString(), Push.class);
        } catch (IOException e) {
            L.getLogger().debug(e.toString());
        }

        return push;
    }

    /**
     * Parses the raw string first, so malformed text raises a JSONException and is logged like a
     * binding error; either way the result is null.
     */
    public Push toPushFromString(String jsonStr) {
        Push push = null;

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            push = mapper.readValue(jsonObj.toString(), Push.class);
        } catch (IOException e) {
            L.getLogger().debug(e.toString());
        } catch (JSONException e) {
            L.getLogger().debug(e.toString());
        }

        return push;
    }

    public JobObjective toJobObjective(JSONObject jsonObj) {
        JobObjective objective = null;

        try {
            objective = mapper.readValue(jsonObj.toString(), JobObjective.class);
        } catch (IOException e) {
            L.getLogger().debug(e.toString());
        }

        return objective;
    }

    public HunterVerifyInfo toHunterVerifyInfo(JSONObject jsonObj) {
        HunterVerifyInfo info = null;

        try {
            info = mapper.readValue(jsonObj.toString(), HunterVerifyInfo.class);
        } catch (IOException e) {
            L.getLogger().debug(e.toString());
        }

        return info;
    }

    /**
     * Reads counters stored under the keys "1", "2", "3" and so on, mapping each number to a
     * HeartBeatType and its setter. Unlike the other converters, it does not use the mapper.
     */
    public HeartBeat toHeartBeat(JSONObject jsonObj) {
        HeartBeat heartBeat = null;

        try {
            heartBeat = new HeartBeat();
            // The loop stops at the first missing key: {"1":3,"2":0,"4":1} sets only the first two
            // counts, and "4" is never read.
            for (int i = 1; jsonObj.has(String.valueOf(i)); i++) {
                int count = jsonObj.getInt(String.valueOf(i));
                switch (HeartBeat.HeartBeatType.fromValue(i)) {
                    case Heart_New_Feed:
                        heartBeat.setNewFeedCount(count);
                        break;
                    case Heart_Feed_Notice:
                        heartBeat.setFeedNoticeCount(count);
                        break;
                    case Heart_New_Secret:
                        heartBeat.setNewSecretCount(count);
                        break;
                    case Heart_Secret_Notice:
                        heartBeat.setSecretNoticeCount(count);
                        break;
                    case Heart_New_Contact_Request:
                        heartBeat.setNewContactRequest(count);
                        break;
                    case Heart_New_Contact:
                        heartBeat.setNewContactCount(count);
                        break;
                    case Heart_Hunter_Skip:
                        heartBeat.setHunterSkip(count);
                        break;
                    case Heart_Contact_Request:
                        heartBeat.setContactRequestCount(count);
                        break;
                }
            }
        } catch (Exception ex) {
            // Any exception during the loop, such as a value that is not an integer, discards the
            // partly filled HeartBeat and returns null.
            L.getLogger().debug(ex.toString());
            heartBeat = null;
        }

        return heartBeat;
    }

    /**
     * True only when result is present, not JSON null, and equals the string "success". A null
     * object or a missing key returns false.
     */
    public boolean isSuccess(JSONObject jsonObj) {
        boolean isSuccess = false;
        try {
            if (jsonObj != null && !jsonObj.isNull("result")) {
                isSuccess = ((String) jsonObj.get("result")).equals("success");
            }
        } catch (JSONException e) {
            L.getLogger().debug(e.toString());
        }

        return isSuccess;
    }

    public Completeness toCompleteness(JSONObject jsonObj) {
        Completeness completeness = null;

        try {
            if (!jsonObj.isNull("completeness")) {
                JSONObject completenessJsonObject = jsonObj.getJSONObject("completeness");
                completeness = mapper.readValue(completenessJsonObject.toString(), Completeness.class);
            } else {
                completeness = mapper.readValue(jsonObj.toString(), Completeness.class);
            }

        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return completeness;
    }

    public ProfileSkill toProfileSkill(JSONObject jsonObj) {
        ProfileSkill profileSkill = null;

        try {
            if (!jsonObj.isNull("skill")) {
                JSONObject skillJsonObject = jsonObj.getJSONObject("skill");
                profileSkill = mapper.readValue(skillJsonObject.toString(), ProfileSkill.class);
            } else {
                profileSkill = mapper.readValue(jsonObj.toString(), ProfileSkill.class);
            }

        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return profileSkill;
    }

    /**
     * Binds the object's keys and values into a plain HashMap. Failures return null without any
     * log entry.
     */
    public HashMap toHashMap(JSONObject jsonObj) {
        HashMap map = null;

        try {
            map = mapper.readValue(jsonObj.toString(), HashMap.class);

        } catch (Exception ex) {
        }

        return map;
    }

    /**
     * Follows the same wrapper-or-bare rule under update_info, but failures return null silently,
     * without a log entry.
     */
    public UpdateInfo toUpdateInfo(JSONObject jsonObj) {
        UpdateInfo info = null;

        try {
            if (!jsonObj.isNull("update_info")) {
                JSONObject infoJsonObject = jsonObj.getJSONObject("update_info");
                info = mapper.readValue(infoJsonObject.toString(), UpdateInfo.class);
            } else {
                info = mapper.readValue(jsonObj.toString(), UpdateInfo.class);
            }

        } catch (Exception ex) {
        }

        return info;
    }

    /**
     * Returns null when pictures is absent or JSON null; otherwise returns the array bound element
     * by element to PictureItem. There is no try here, so anything getObjectList throws reaches
     * the caller.
     */
    public List<PictureItem> toPictureItems(JSONObject jsonObj) {
        return !jsonObj.isNull("pictures") ? getObjectList(jsonObj, "pictures", PictureItem.class) : null;
    }

    /**
     * Binds the text directly and skips the JSONObject step the other converters take.
     */
    public ChatImage toChatImageFromString(String jsonStr) {
        ChatImage chatImage = null;

        try {
            chatImage = mapper.readValue(jsonStr, ChatImage.class);
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return chatImage;
    }

    public ChatImage toChatImage(JSONObject jsonObj) {
        ChatImage chatImage = null;

        try {
            chatImage = mapper.readValue(jsonObj.toString(), ChatImage.class);
        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return chatImage;
    }

    /**
     * The caller chooses the wrapper key; when jsonObj has no value under it, jsonObj itself is
     * bound as the image.
     */
    public ImageInfo toImageInfo(JSONObject jsonObj, String key) {
        ImageInfo imageInfo = null;

        try {
            if (!jsonObj.isNull(key)) {
                JSONObject imageJsonObject = jsonObj.getJSONObject(key);
                imageInfo = mapper.readValue(imageJsonObject.toString(), ImageInfo.class);
            } else {
                imageInfo = mapper.readValue(jsonObj.toString(), ImageInfo.class);
            }

        } catch (Exception ex) {
            L.getLogger().debug(ex.toString());
        }

        return imageInfo;
    }
}
