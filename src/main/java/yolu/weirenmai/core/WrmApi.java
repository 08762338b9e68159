/*
 * Builds and enqueues this app's network calls as Volley requests. Each public method packs its
 * arguments into a request-info object for one call, wraps it with the shared Context and the
 * caller's listener in a WrmRequest or WrmMultipartRequest, and adds it to one of two queues.
 * Calls that send no file go to requestQueue with no retry policy set here. updatePicture and the
 * File uploads go to uploadQueue with a five-minute timeout and no retries. Each method returns
 * what RequestQueue.add returns, which in Volley is the same request, so a caller can keep it to
 * cancel it; reportContent can also return null. No method writes a field, so calls need no
 * particular order.
 */
package yolu.weirenmai.core;

import android.content.Context;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.HunterVerifyInfo;
import yolu.weirenmai.model.PictureItem;
import yolu.weirenmai.model.ProfileContact;
import yolu.weirenmai.model.ProfileEducation;
import yolu.weirenmai.model.ProfileOccupation;
import yolu.weirenmai.model.VipInfo;
import yolu.weirenmai.network.PostFeed2RequestInfo;
import yolu.weirenmai.network.PostSecretRequestInfo;
import yolu.weirenmai.network.UploadFeedImageRequestInfo;
import yolu.weirenmai.network.UploadSecretImageRequestInfo;
import yolu.weirenmai.network.UploadVCardRequestInfo;

/**
 * Apart from the three references set in the constructor this class holds nothing, and no method
 * changes them, so calls can be made repeatedly and in any order. Every method follows one
 * pattern: build a request-info object, wrap it, pick a queue, add. A new endpoint therefore needs
 * only its request-info class and a short method that chooses requestQueue or uploadQueue.
 */
public class WrmApi {
    /**
     * Passed into every WrmRequest and WrmMultipartRequest built here. It is held for as long as
     * this object lives, so whatever Context the constructor receives stays reachable that long.
     */
    private Context context;
    /**
     * Takes every call that sends no file, except updatePicture. None of these requests gets a
     * retry policy here, so each keeps whatever WrmRequest or Volley gives it by default.
     */
    private RequestQueue requestQueue;
    /**
     * Takes the long-running uploads. A Volley RequestQueue has its own dispatcher threads, so a
     * slow multipart post here does not hold up lookups on requestQueue. That only holds if the
     * caller passes two distinct queues, because the constructor does not check.
     */
    private RequestQueue uploadQueue;
    /**
     * Initial timeout in milliseconds for every DefaultRetryPolicy built here. 300000 ms is five
     * minutes. With zero retries and a backoff multiplier of 1.0, each upload gets one attempt of
     * up to five minutes before Volley reports a timeout, and the multiplier never comes into
     * play.
     */
    private static final int retryTimeout = 300000;

    /**
     * Stores the references without null checks. A null queue does not fail here; the first call
     * routed to it fails with a NullPointerException at add.
     */
    public WrmApi(Context context, RequestQueue requestQueue, RequestQueue uploadQueue) {
        this.requestQueue = requestQueue;
        this.uploadQueue = uploadQueue;
        this.context = context;
    }

    /**
     * Takes no sid. The Weibo uid, token, expiry string and screen name all go into
     * LoginRequestInfo, and the JSON reply is delivered through the listener.
     */
    public Request login(long wbUid, String token, String tokenExpireTime, String screenName, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new LoginRequestInfo(wbUid, token, tokenExpireTime, screenName), listener));
    }

    /**
     * Sends only the sid in CheckStatusRequestInfo. Like the other one-line calls, it returns at
     * once after queueing and does not wait for the reply.
     */
    public Request checkStatus(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new CheckStatusRequestInfo(sid), listener));
    }

    /**
     * This variant takes gender and title. registerProfileV140 below drops both and adds
     * funcIndustryId. Both go through requestQueue in the same way, so the caller decides which
     * one the server receives.
     */
    public Request registerProfile(
            String sid,
            String name,
            int gender,
            String title,
            String org,
            int buid,
            int funcId,
            String picture,
            WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new RegisterProfileRequestInfo(sid, name, gender, org, title, buid, funcId, picture), listener));
    }

    /**
     * The arguments reach RegisterProfileRequestInfoV140 in the order they are declared. buid and
     * both function ids are plain ints, so passing them in the wrong order still compiles.
     */
    public Request registerProfileV140(
            String sid,
            String name,
            String org,
            int buid,
            int funcIndustryId,
            int funcId,
            String picture,
            WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new RegisterProfileRequestInfoV140(sid, name, org, buid, funcIndustryId, funcId, picture), listener));
    }

    /**
     * countryCode and mobile are forwarded as strings without any format check here. verifyMobile
     * below takes the mobile again together with the received code.
     */
    public Request bindMobile(String sid, String countryCode, String mobile, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new BindMobileRequestInfo(sid, countryCode, mobile), listener));
    }

    public Request verifyMobile(String sid, String mobile, String code, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new VerifyMobileRequestInfo(sid, mobile, code), listener));
    }

    public Request checkFunctionVersion(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new CheckFunctionVersionRequestInfo(sid), listener));
    }

    public Request listIndustry(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ListIndustryRequestInfo(sid), listener));
    }

    public Request listFunction(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ListFunctionRequestInfo(sid), listener));
    }

    public Request listFunctionSkill(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ListFunctionSkillRequestInfo(sid), listener));
    }

    /**
     * Takes an access_token and uid instead of a sid, so it does not depend on an app session
     * string.
     */
    public Request getWeiboName(String access_token, String uid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetWeiboNameRequestInfo(access_token, uid), listener));
    }

    /**
     * Hands the whole HunterVerifyInfo object to PostHunterProfile. How it is serialized is up to
     * that class.
     */
    public Request postHunterProfile(String sid, HunterVerifyInfo hunterVerifyInfo, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new PostHunterProfile(sid, hunterVerifyInfo), listener));
    }

    public Request getRenmaiMap(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetRenmaiMapRequestInfo(sid), listener));
    }

    public Request shareSpreadSina(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ShareSpreadSinaRequestInfo(sid), listener));
    }

    /**
     * Takes only the Weibo uid as a long, with no sid and no paging arguments.
     */
    public Request getWeiboFriends(long sinaUid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetWeiboFriendsRequestInfo(sinaUid), listener));
    }

    public Request getChatList(long uid, long maxId, int maxNum, int option, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetChatListRequestInfo(uid), listener));
    }

    public Request getMessageList(long uid, long otherUid, long maxId, int maxNum, int option, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetMessageListRequestInfo(uid), listener));
    }

    public Request postMessage(long uid, long otherUid, String message, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new PostMessageRequestInfo(uid), listener));
    }

    /**
     * getBasicInfo, getUserInfo and getProfile below all take the same sid and uid pair. Each
     * builds a different request-info class, so they differ only in what that class asks for.
     */
    public Request getBasicInfo(String sid, long uid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetBasicInfoRequestInfo(sid, uid), listener));
    }

    public Request updateIndustryFunction(String sid, int buid, int functionId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new UpdateIndustryFunctionRequestInfo(sid, buid, functionId), listener));
    }

    public Request getUserInfo(String sid, long uid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetUserInfoRequestInfo(sid, uid), listener));
    }

    public Request getProfile(String sid, long uid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetProfileRequestInfo(sid, uid), listener));
    }

    /**
     * A paged list. maxId, maxNum and option go to ListCommonFriends unchanged. No value is
     * checked or defaulted here, so maxNum 0 or a negative maxId goes out exactly as given.
     */
    public Request listCommonFriends(String sid, long uid, long maxId, int maxNum, int option, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ListCommonFriends(sid, uid, maxId, maxNum, option), listener));
    }

    /**
     * praiseSkill and cancelPraiseSkill take identical arguments. Each builds its own request-info
     * class, so the method chosen, not a flag, selects the action.
     */
    public Request praiseSkill(String sid, int skillId, long friendId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new PraiseSkillRequestInfo(sid, skillId, friendId), listener));
    }

    public Request cancelPraiseSkill(String sid, int skillId, long friendId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new CancelPraiseSkillRequestInfo(sid, skillId, friendId), listener));
    }

    /**
     * Sends a whole ProfileOccupation. deleteOccupation below needs only the int id, so the id has
     * to be known from an earlier reply.
     */
    public Request updateOccupation(String sid, ProfileOccupation occupation, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add((new WrmRequest(context, new UpdateOccupationRequestInfo(sid, occupation), listener)));
    }

    public Request updateEducation(String sid, ProfileEducation education, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new UpdateEducationRequestInfo(sid, education), listener));
    }

    public Request deleteOccupation(String sid, int occupationId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new DeleteOccupationRequestInfo(sid, occupationId), listener));
    }

    public Request deleteEducation(String sid, int educationId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new DeleteEducationRequestInfo(sid, educationId), listener));
    }

    /**
     * updateBasicInfo, updateProfileBasicInfo and perfectBasicInfo all take the same sid and
     * BasicInfo. They differ only in the request-info class each one builds.
     */
    public Request updateBasicInfo(String sid, BasicInfo basicInfo, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new UpdateBasicInfoRequestInfo(sid, basicInfo), listener));
    }

    public Request updateProfileBasicInfo(String sid, BasicInfo basicInfo, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new UpdataProfileBasicInfoRequestInfo(sid, basicInfo), listener));
    }

    public Request perfectBasicInfo(String sid, BasicInfo basicInfo, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new PerfectBasicInfoRequestInfo(sid, basicInfo), listener));
    }

    public Request updateIntro(String sid, String intro, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new UpdateIntroRequestInfo(sid, intro), listener));
    }

    /**
     * The List of new skill strings is handed to UpdateSkillRequestInfo as received. Whether it is
     * copied or checked for being empty is up to that class.
     */
    public Request updateSkill(String sid, List<String> newSkills, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new UpdateSkillRequestInfo(sid, newSkills), listener));
    }

    public Request addSkill(String sid, long uid, String skill, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new AddSkillRequestInfo(sid, uid, skill), listener));
    }

    public Request deleteSkill(String sid, int skillId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new DeleteSkillRequestInfo(sid, skillId), listener));
    }

    /**
     * Paging follows the same maxId, maxNum and option triple as listCommonFriends, with skillId
     * and friendId naming whose praise list is read.
     */
    public Request listSkillPraiser(String sid, int skillId, long friendId, long maxId, int maxNum, int option, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ListSkillPraiser(sid, skillId, friendId, maxId, maxNum, option), listener));
    }

    public Request updateProfileContact(String sid, ProfileContact contact, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new UpdateProfileContact(sid, contact), listener));
    }

    /**
     * Besides the usual paging triple it forwards getTimes and a type string, both unchanged.
     * listFeed below takes the same values minus type.
     */
    public Request listTopic(String sid, long maxId, int maxNum, int option, int getTimes, String type, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ListTopicRequestInfo(sid, maxId, maxNum, option, getTimes, type), listener));
    }

    public Request listFeed(String sid, long maxId, int maxNum, int option, int getTimes, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ListFeedRequestInfo(sid, maxId, maxNum, option, getTimes), listener));
    }

    /**
     * Takes both option and direction, along with an int type. All of them pass unchanged into
     * ListColectRequestInfo.
     */
    public Request listCollect(String sid, long maxId, int maxNum, int option, int type, int direction, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ListColectRequestInfo(sid, maxId, maxNum, option, type, direction), listener));
    }

    /**
     * Sends a greeting text and an int sharePhone flag. addTjConnection below sends only the
     * friendId, and the ForNewUser variant sends the same four values as this call.
     */
    public Request addConnection(String sid, long friendId, String greeting, int sharePhone, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new AddConnectionRequestInfo(sid, friendId, greeting, sharePhone), listener));
    }

    public Request addTjConnection(String sid, long friendId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new AddTJConnectionRequestInfo(sid, friendId), listener));
    }

    public Request addTjConnectionForNewUser(String sid, long friendId, String greeting, int sharePhone, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new AddTJConnectionRequestInfoForNewUser(sid, friendId, greeting, sharePhone), listener));
    }

    public Request agreeConnection(String sid, long friendId, int sharePhone, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new AgreeConnectionRequestInfo(sid, friendId, sharePhone), listener));
    }

    public Request ignoreConnection(String sid, long friendId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new IgnoreConnectionRequestInfo(sid, friendId), listener));
    }

    public Request removeConnection(String sid, long friendId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new RemoveConnectionRequestInfo(sid, friendId), listener));
    }

    /**
     * Paging here uses maxId, maxNum and direction. getSecondConnections takes identical arguments
     * and differs only in the request-info class.
     */
    public Request getConnections(String sid, long maxId, int maxNum, int direction, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetConnectionsRequestInfo(sid, maxId, maxNum, direction), listener));
    }

    public Request getSecondConnections(String sid, long maxId, int maxNum, int direction, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetSecondConnectionsRequestInfo(sid, maxId, maxNum, direction), listener));
    }

    /**
     * Combines a company buid, a user uid and the paging triple. buid is an int while uid and
     * maxId are longs.
     */
    public Request getCompanyConnections(String sid, int buid, long uid, long maxId, int maxNum, int direction, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetCompanyConnectionsRequestInfo(sid, buid, uid, maxId, maxNum, direction), listener));
    }

    /**
     * Sends text only, through requestQueue. The feed-posting calls that carry Files are postFeed
     * and postFeed2 further down, which use uploadQueue instead.
     */
    public Request sendFeed(String sid, String content, String parentId, boolean isBindWeibo, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new SendFeedRequestInfo(sid, content, parentId, isBindWeibo), listener));
    }

    public Request getFeed(String sid, long feedId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetFeed(sid, feedId), listener));
    }

    /**
     * like is an int forwarded as is. likeSecret below follows the same pattern but takes an int
     * secretId where this call takes a long feedId.
     */
    public Request likeFeed(String sid, long feedId, int like, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new LikeFeed(sid, feedId, like), listener));
    }

    /**
     * type selects what is collected, and it is passed unchanged. The id parameter is an int, so
     * an id must fit within 2147483647 even though feed ids elsewhere in this class are longs.
     */
    public Request collectFeedOrSecret(String sid, int type, int feedSecretId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new CollectFeedOrSecret(sid, type, feedSecretId), listener));
    }

    public Request cancelCollectFeedOrSecret(String sid, int type, int feedSecretId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new CancelCollectFeedOrSecret(sid, type, feedSecretId), listener));
    }

    public Request listLikeUser(String sid, long feedId, long maxId, int maxNum, int direction, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ListLikeUser(sid, feedId, maxId, maxNum, direction), listener));
    }

    public Request listFeedComment(String sid, long feedId, long maxId, int maxNum, int direction, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ListFeedComment(sid, feedId, maxId, maxNum, direction), listener));
    }

    public Request commentFeed(String sid, long feedId, long targetId, long targetUid, String content, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new CommentFeed(sid, feedId, targetId, targetUid, content), listener));
    }

    public Request deleteFeedComment(String sid, long feedId, long commentId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new DeleteFeedComment(sid, feedId, commentId), listener));
    }

    /**
     * Secrets page with maxId, maxNum and direction, the same shape as getConnections.
     */
    public Request listSecret(String sid, long maxId, int maxNum, int direction, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ListSecret(sid, maxId, maxNum, direction), listener));
    }

    public Request likeSecret(String sid, int secretId, int like, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new LikeSecret(sid, secretId, like), listener));
    }

    public Request getSecret(String sid, int secretId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetSecret(sid, secretId), listener));
    }

    /**
     * The argument order differs from the other list calls: maxId comes before secretId, and both
     * are ints, so swapping them still compiles. direction is a long here but an int in the
     * sibling calls.
     */
    public Request listSecretComment(String sid, int maxId, int secretId, int maxNum, long direction, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ListSecretComment(sid, maxId, secretId, maxNum, direction), listener));
    }

    public Request sendSecret(String sid, String content, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new SendSecret(sid, content), listener));
    }

    /**
     * tagIds is a single long, forwarded unchanged to CommentSecret together with the int secretId
     * and the text.
     */
    public Request commentSecret(String sid, int secretId, String content, long tagIds, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new CommentSecret(sid, secretId, content, tagIds), listener));
    }

    public Request listTagSecret(String sid, int tagId, long maxId, int maxNum, int direction, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ListTagSecret(sid, tagId, maxId, maxNum, direction), listener));
    }

    /**
     * subscribe is an int flag passed straight to SubscribeSecretTag. The same method is used for
     * both values.
     */
    public Request subscribeSecretTag(String sid, int tagId, int subscribe, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new SubscribeSecretTag(sid, tagId, subscribe), listener));
    }

    public Request getNoticeList(String sid, long maxId, int maxNum, int direction, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetNoticeList(sid, maxId, maxNum, direction), listener));
    }

    /**
     * getNoticeList and this V140 variant take identical arguments. Only the request-info class
     * differs, so the caller chooses which version of the call is made.
     */
    public Request getNoticeListV140(String sid, long maxId, int maxNum, int direction, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetNoticeListV140(sid, maxId, maxNum, direction), listener));
    }

    /**
     * Both mark-read calls take the paging triple rather than a list of ids. What range that marks
     * is decided by the request-info classes.
     */
    public Request markFeedNoticeRead(String sid, long maxId, int maxNum, int direction, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new MarkFeedNoticeRead(sid, maxId, maxNum, direction), listener));
    }

    public Request markSecretNoticeRead(String sid, long maxId, int maxNum, int direction, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new MarkSecretNoticeRead(sid, maxId, maxNum, direction), listener));
    }

    /**
     * The plain variant sends only the sid, while the V140 variant below adds the paging triple.
     */
    public Request listSecretNotification(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ListSecretNotification(sid), listener));
    }

    public Request listSecretNotificationV140(String sid, long maxId, int maxNum, int direction, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ListSecretNotificationV140(sid, maxId, maxNum, direction), listener));
    }

    public Request getSearchTags(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetSearchTags(sid), listener));
    }

    /**
     * searchConnections and searchTopicNames share one signature and place the key string last. An
     * empty or null key is forwarded without a check.
     */
    public Request searchConnections(String sid, long maxId, int maxNum, int direction, String key, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new SearchConnections(sid, maxId, maxNum, direction, key), listener));
    }

    public Request searchTopicNames(String sid, long maxId, int maxNum, int direction, String key, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new SearchTopicNames(sid, maxId, maxNum, direction, key), listener));
    }

    public Request setPushToken(String sid, String token, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new SetPushToken(sid, token), listener));
    }

    /**
     * id takes the place of maxId as the paging anchor. It is passed along with uid and the other
     * paging values unchanged.
     */
    public Request listVisitor(String sid, long uid, long id, int maxNum, int direction, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ListVisitor(sid, uid, id, maxNum, direction), listener));
    }

    public Request getJobObjective(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetJobObjective(sid), listener));
    }

    /**
     * The JSONObject is forwarded as built by the caller. Its fields are not checked here.
     */
    public Request updateJobObjective(String sid, JSONObject jsonObject, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new UpdateJobObjective(sid, jsonObject), listener));
    }

    public Request getHunterVerificationInfo(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetHunterVerificationInfo(sid), listener));
    }

    /**
     * The argument order is hunterId (int), companyId (long), maxCount, iorder, and all four are
     * passed unchanged to GetSearchConnection.
     */
    public Request getSearchConnection(String sid, int hunterId, long companyId, int maxCount, int iorder, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetSearchConnection(sid, hunterId, companyId, maxCount, iorder), listener));
    }

    public Request heart(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new HeartRequestInfo(sid), listener));
    }

    /**
     * Paging values arrive as maxid, inum and iorder and are forwarded as given.
     */
    public Request listContact(String sid, long maxid, int inum, int iorder, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ListContactRequest(sid, maxid, inum, iorder), listener));
    }

    public Request feedback(String sid, String content, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new FeedbackRequestInfo(sid, content), listener));
    }

    public Request getShort(String sid, String surl, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetShortRequestInfo(sid, surl), listener));
    }

    public Request deleteFeed(String sid, long fid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new DeleteFeed(sid, fid), listener));
    }

    /**
     * deleteSecret takes an int id where deleteFeed above takes a long, the same split as in the
     * like and get calls.
     */
    public Request deleteSecret(String sid, int secretId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new DeleteSecret(sid, secretId), listener));
    }

    public Request getVipProduct(String sid, String productId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetVipProduct(sid, productId), listener));
    }

    /**
     * VipInfo is handed over whole. getVipProduct above takes only a productId string.
     */
    public Request buyVipProduct(String sid, VipInfo vipInfo, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new BuyVipProduct(sid, vipInfo), listener));
    }

    /**
     * showPhone is a boolean here. Callers that hold the value as an int, as sharePhone is held
     * elsewhere, must convert it first.
     */
    public Request updateShowPhone(String sid, boolean showPhone, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new UpdateShowPhone(sid, showPhone), listener));
    }

    public Request getShowPhone(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetShowPhone(sid), listener));
    }

    public Request ignoreRecommendUser(String sid, long uid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new IgnoreRecommendUser(sid, uid), listener));
    }

    public Request ignoreShowFeed(String sid, int feedId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new IgnoreShowFeed(sid, feedId), listener));
    }

    /**
     * This and the next three calls take no sid. App credentials and the code go into
     * GetWeiXintoken, and the reply arrives like any other JSON call.
     */
    public Request getWeiXinToken(String appId, String appSecret, String code, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetWeiXintoken(appId, appSecret, code), listener));
    }

    public Request refreshWeiXinToken(String appId, String refreshToken, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new RefreshWeiXintoken(appId, refreshToken), listener));
    }

    public Request getWeiXinUserInfo(String token, String openId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetWeiXinUserInfo(token, openId), listener));
    }

    /**
     * Takes a unionId and nickName instead of the Weibo values used by login. The session reply
     * comes back through the listener.
     */
    public Request weiXinLogin(String unionId, String nickName, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new WeiXinLoginRequestInfo(unionId, nickName), listener));
    }

    public Request getRecommendConnections(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetRecommendConnectionsRequestInfo(sid), listener));
    }

    /**
     * new bindWeibo(...) refers to a request-info class that has the same name as this method.
     * After new, Java resolves the name as a type, so the two do not clash.
     */
    public Request bindWeibo(String sid, long uid, String token, String tokenExpireTime, int m, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new bindWeibo(sid, uid, token, tokenExpireTime, m), listener));
    }

    /**
     * This is the only WrmRequest call routed to uploadQueue. It sends a picture string rather
     * than a File, yet still gets the upload policy, so its reply may take up to five minutes and
     * it is never retried.
     */
    public Request updatePicture(String sid, String picture, WrmRequestListener<JSONObject> listener) {
        WrmRequest request = new WrmRequest(context, new UpdatePictrueRequestInfo(sid, picture), listener);
        // The policy must be set before add. Once a request is queued, a dispatcher may start it
        // and read the timeout at any moment.
        request.setRetryPolicy(new DefaultRetryPolicy(retryTimeout, 0, 1.0f));
        return uploadQueue.add(request);
    }

    /**
     * Multipart requests report through WrmMultipartRequestListener rather than
     * WrmRequestListener<JSONObject>. Callers of the upload methods therefore supply a different
     * listener type.
     */
    public Request uploadVCard(String sid, File file, WrmMultipartRequestListener listener) {
        WrmMultipartRequest request = new WrmMultipartRequest(context, new UploadVCardRequestInfo(sid, file), listener);
        request.setRetryPolicy(new DefaultRetryPolicy(retryTimeout, 0, 1.0f));

        return uploadQueue.add(request);
    }

    /**
     * Sends a single File along with the text and an int is_share_weibo flag. postFeed2 below
     * takes a List of Files in its place.
     */
    public Request postFeed(String sid, File file, String content, int is_share_weibo, WrmMultipartRequestListener listener) {
        WrmMultipartRequest request = new WrmMultipartRequest(context, new PostFeedRequestInfo(sid, file, content, is_share_weibo), listener);
        request.setRetryPolicy(new DefaultRetryPolicy(retryTimeout, 0, 1.0f));
        return uploadQueue.add(request);
    }

    /**
     * The files List goes to PostFeed2RequestInfo as given. What happens with an empty list or
     * null entries depends on that class.
     */
    public Request postFeed2(String sid, List<File> files, String content, int is_share_weibo, WrmMultipartRequestListener listener) {
        WrmMultipartRequest request = new WrmMultipartRequest(context, new PostFeed2RequestInfo(sid, files, content, is_share_weibo), listener);
        request.setRetryPolicy(new DefaultRetryPolicy(retryTimeout, 0, 1.0f));
        return uploadQueue.add(request);
    }

    /**
     * isOriginal travels with the File to PostImPicRequestInfo. Like every upload here, it gets
     * one attempt of up to five minutes.
     */
    public Request postImPic(String sid, boolean isOriginal, File file, WrmMultipartRequestListener listener) {
        WrmMultipartRequest request = new WrmMultipartRequest(context, new PostImPicRequestInfo(sid, isOriginal, file), listener);
        request.setRetryPolicy(new DefaultRetryPolicy(retryTimeout, 0, 1.0f));
        return uploadQueue.add(request);
    }

    /**
     * The upload class is chosen by the picture type, while the queue and policy stay the same for
     * both.
     */
    public Request uploadPicture(String sid, PictureItem.PICTURE_TYPE type, long id, long maxId, File file, WrmMultipartRequestListener listener) {
        WrmMultipartRequest request;
        // Only FROM_FEED selects the feed uploader. Any other PICTURE_TYPE, and a null type as
        // well, falls to the secret uploader, because this is a plain == test. In both branches
        // the request-info class receives maxId before id, the reverse of this method's parameter
        // order.
        if (type == PictureItem.PICTURE_TYPE.FROM_FEED) {
            request = new WrmMultipartRequest(context, new UploadFeedImageRequestInfo(sid, file, maxId, id), listener);
        } else {
            request = new WrmMultipartRequest(context, new UploadSecretImageRequestInfo(sid, file, maxId, id), listener);
        }
        // The policy is applied after the branch, so both uploaders get the same five-minute
        // single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(retryTimeout, 0, 1.0f));
        return uploadQueue.add(request);
    }

    /**
     * content comes before files here, but PostSecretRequestInfo receives files first. The types
     * differ, so the compiler catches a swap.
     */
    public Request postSecret(String sid, String content, List<File> files, WrmMultipartRequestListener listener) {
        WrmMultipartRequest request = new WrmMultipartRequest(context, new PostSecretRequestInfo(sid, files, content), listener);
        request.setRetryPolicy(new DefaultRetryPolicy(retryTimeout, 0, 1.0f));
        return uploadQueue.add(request);

    }

    /**
     * Takes no sid and no other argument besides the listener.
     */
    public Request checkUpdate(WrmRequestListener<JSONObject> wrmRequestListener) {
        return requestQueue.add(new WrmRequest(context, new CheckUpdateRequestInfo(), wrmRequestListener));
    }

    /**
     * contentType picks the report class: 0 builds ReportUser, 1 builds ReportFeed and 2 builds
     * ReportSecret. The uid, reportType and content values are handed to whichever class is
     * chosen.
     */
    public Request reportContent(String sid, int contentType, long uid, int reportType, String content, WrmRequestListener wrmRequestListener) {
        WrmRequest request;
        switch (contentType) {
            case 0:
                request = new WrmRequest(context, new ReportUser(sid, uid, reportType, content), wrmRequestListener);
                break;
            case 1:
                request = new WrmRequest(context, new ReportFeed(sid, uid, reportType, content), wrmRequestListener);
                break;
            case 2:
                request = new WrmRequest(context, new ReportSecret(sid, uid, reportType, content), wrmRequestListener);
                break;
            // For any other contentType, such as 3 or -1, nothing is queued and null is returned.
            // The listener is never called in that case, so callers must check for null.
            default:
                return null;
        }
        // Only reached when one of the three cases assigned request, so the value added here is
        // never null.
        return requestQueue.add((request));
    }

    /**
     * spread is a boolean passed to SpreadFeed unchanged. The same method serves both values.
     */
    public Request spreadFeed(String sid, long feedId, boolean spread, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new SpreadFeed(sid, feedId, spread), listener));
    }

    /**
     * getRecommendContactsForNew and getRecommendContacts take only a sid. They differ only in the
     * request-info class.
     */
    public Request getRecommendContactsForNew(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetRecommendContactsForNew(sid), listener));
    }

    public Request getRecommendContacts(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetRecommendContacts(sid), listener));
    }

    public Request getAllConnections(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetAllConnections(sid), listener));
    }

    /**
     * The uids List is forwarded to CreateGroupChat as given. An empty list or a null name is not
     * checked here.
     */
    public Request createGroupChat(String sid, String name, List<Long> uids, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new CreateGroupChat(sid, name, uids), listener));
    }

    /**
     * detail is a boolean forwarded unchanged to ChatRoomInfo.
     */
    public Request chatRoomInfo(String sid, long groupId, boolean detail, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ChatRoomInfo(sid, groupId, detail), listener));
    }

    public Request getChatRoomIds(String sid, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetChatRoomIds(sid), listener));
    }

    /**
     * Paging here uses max, count and op, the same roles as the maxId, maxNum and option triple
     * elsewhere.
     */
    public Request getChatRooms(String sid, long max, int count, int op, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new GetChatRooms(sid, max, count, op), listener));
    }

    /**
     * Adding and removing members take the same sid, groupId and List of uids. The method chosen,
     * not a flag, decides which action is sent.
     */
    public Request chatRoomAddMember(String sid, long groupId, List<Long> uids, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ChatRoomAddMember(sid, groupId, uids), listener));
    }

    public Request chatRoomRemoveMember(String sid, long groupId, List<Long> uids, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ChatRoomRemoveMember(sid, groupId, uids), listener));
    }

    public Request changeChatRoomName(String sid, long groupId, String newName, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ChangeChatRoomName(sid, groupId, newName), listener));
    }

    public Request exitChatRoom(String sid, long groupId, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new ExitChatRoom(sid, groupId), listener));
    }

    /**
     * notify is an int forwarded unchanged to UpdateRoomNotify.
     */
    public Request updateRoomNotify(String sid, long groupId, int notify, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new UpdateRoomNotify(sid, groupId, notify), listener));
    }

    /**
     * mucId and the message go to JoinGroup. Like every non-upload call, the request goes to
     * requestQueue with no retry policy set here.
     */
    public Request joinGroup(String sid, long mucId, String message, WrmRequestListener<JSONObject> listener) {
        return requestQueue.add(new WrmRequest(context, new JoinGroup(sid, mucId, message), listener));
    }
}
