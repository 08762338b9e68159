/*
 * Wraps WrmApi calls for the signed-in account; each call sends account.getSid() and turns the
 * JSON answer into models through JsonManager, looked up from the application on every use. Edit
 * calls share successListener, which posts an EventBus event, then any completeness the server
 * returned, and then answers the caller. AccountManager keeps the user's own basic info and check
 * status, and a per-account SQLite store, written through taskQueue transactions, caches other
 * users. Industries are fetched once into two fields and locations are read from assets once. The
 * verification countdown is one Runnable, a main-looper Handler and lastSecond, shared by
 * startCountdown, restartCountdown and verifyMobile.
 */
package yolu.weirenmai.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Request;
import yolu.tools.storm.Storm;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.tools.task.TaskQueue;
import yolu.tools.utils.Pair;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmMultipartRequestInfo;
import yolu.weirenmai.core.WrmMultipartRequestListener;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.DeleteEducationEvent;
import yolu.weirenmai.event.DeleteOccupationEvent;
import yolu.weirenmai.event.DeleteProfileSkillEvent;
import yolu.weirenmai.event.ProfileUpdatedEvent;
import yolu.weirenmai.event.UpdateCompletenessEvent;
import yolu.weirenmai.event.UpdateEducationEvent;
import yolu.weirenmai.event.UpdateIntroEvent;
import yolu.weirenmai.event.UpdateProfileEvent;
import yolu.weirenmai.event.UpdateOccupationEvent;
import yolu.weirenmai.event.UpdateProfileContactEvent;
import yolu.weirenmai.model.Account;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.CheckStatus;
import yolu.weirenmai.model.Completeness;
import yolu.weirenmai.model.JobObjective;
import yolu.weirenmai.model.ListInfo;
import yolu.weirenmai.model.Location;
import yolu.weirenmai.model.MobileUser;
import yolu.weirenmai.model.Profile;
import yolu.weirenmai.model.ProfileContact;
import yolu.weirenmai.model.ProfileEducation;
import yolu.weirenmai.model.ProfileOccupation;
import yolu.weirenmai.model.ProfileSkill;
import yolu.weirenmai.model.RenmaiMap;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.model.UserInfoList;
import yolu.weirenmai.model.WeiBoAccount;
import yolu.weirenmai.persist.WrmDb;
import yolu.weirenmai.transaction.GetUserInfoTransaction;
import yolu.weirenmai.transaction.SaveUserInfoTransaction;

/**
 * The current user's own profile and the profiles of others: check status, basic info, profile
 * edits, skills, mobile binding, the contacts upload, and the local dictionaries of countries,
 * locations and industries. Results come back through WrmRequestListener: (value, null) on
 * success, (null, error) on failure.
 *
 * @see WrmApi
 */
public class ProfileManager {

    /**
     * Seconds before another verification code may be asked for.
     */
    private static final int VERIFY_SECONDS = 60;

    /**
     * Used for string resources, the cache directory and the contacts provider.
     */
    private Context context;
    private WrmApi api;
    private EventBus eventBus;
    private TaskQueue taskQueue;
    private Account account;
    /**
     * The per-account store, opened in the constructor for account.getUid(); the user-info
     * transactions read and write it.
     */
    private SQLiteOpenHelper database;

    /** industry name → id, and industry name → (function name → id), in server order. */
    private LinkedHashMap<String, Integer> industryIds;
    /**
     * Assigned together with industryIds in loadIndustryData, so a non-null industryIds means
     * functionIds is filled too.
     */
    private LinkedHashMap<String, LinkedHashMap<String, Integer>> functionIds;

    /**
     * Built by the first getLocationMap call and returned by all later ones.
     */
    private LinkedHashMap<String, List<String>> locationMap;

    /**
     * Bound to the main looper, so every tick after the first runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left in the countdown: VERIFY_SECONDS on a restart, one less after each tick, 0
     * after stopCountdown.
     */
    private int lastSecond;
    /**
     * The listener from the latest startCountdown; a running tick calls whichever listener is set
     * now.
     */
    private VerifySecondListener secondListener;

    /**
     * Receives the seconds left, from VERIFY_SECONDS down to 0.
     */
    public interface VerifySecondListener {
        public void onTick(int secondsLeft);
    }

    /**
     * The store is opened for this account's uid, so each account's cached users stay apart.
     */
    public ProfileManager(Context context, WrmApi api, EventBus eventBus, TaskQueue taskQueue, Account account) {
        this.context = context;
        this.api = api;
        this.eventBus = eventBus;
        this.taskQueue = taskQueue;
        this.account = account;
        this.database = Storm.getHelper(context, WrmDb.class, account.getUid());
    }

    private JsonManager getJsonManager() {
        return WrmApplication.from(context).getJsonManager();
    }

    private AccountManager getAccountManager() {
        return WrmApplication.from(context).getAccountManager();
    }

    /**
     * Answers true on any successful response, and posts the completeness the server sends back
     * with an edit.
     */
    private WrmRequestListener<JSONObject> successListener(final WrmRequestListener<Boolean> listener, final Object event) {
        // On success the event goes out before completeness and before the caller hears of it; on
        // failure nothing is posted. A null listener or null event is skipped.
        return new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                if (result != null) {
                    if (event != null) {
                        eventBus.post(event);
                    }
                    postCompleteness(result);
                    if (listener != null) {
                        listener.onResult(true, null);
                    }
                } else if (listener != null) {
                    listener.onResult(null, error);
                }
            }
        };
    }

    /**
     * Only a present, non-null "completeness" field is parsed; if JsonManager gives null, no event
     * is posted.
     */
    private void postCompleteness(JSONObject result) {
        if (!result.isNull("completeness")) {
            Completeness completeness = getJsonManager().toCompleteness(result);
            if (completeness != null) {
                eventBus.post(new UpdateCompletenessEvent(completeness));
            }
        }
    }

    /*-----------------------------------Own status and basic info----------------------------------*/

    /**
     * Asks the server what the user has filled in yet, stores the answer with AccountManager and
     * hands back the status with the user's basic info.
     */
    public Request checkStatus(final WrmRequestListener<Pair<CheckStatus, BasicInfo>> listener) {
        // A missing "role" reads as 0, and "weiboname" becomes null when absent or JSON null. The
        // listener must not be null.
        return api.checkStatus(account.getSid(), new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                if (result != null) {
                    JsonManager json = getJsonManager();
                    CheckStatus status = new CheckStatus(json.getBoolean(result, "has_profile"), json.getBoolean(result, "has_bind_mobile"),
                            json.getBoolean(result, "has_updata_contacts"), result.optInt("role", 0),
                            result.isNull("weiboname") ? null : result.optString("weiboname"), json.getBoolean(result, "has_function"));
                    // The status is always saved, but the stored basic info is replaced only when
                    // the answer carries "basic_info", so the pair may hold a null info.
                    getAccountManager().saveCheckStatus(status);
                    BasicInfo info = result.isNull("basic_info") ? null : getJsonManager().toBasicInfo(result);
                    if (info != null) {
                        getAccountManager().setBasicInfo(info);
                    }
                    listener.onResult(Pair.create(status, info), null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * The user's own basic info as last loaded, kept by AccountManager; null before any load.
     */
    public BasicInfo getBasicInfo() {
        return getAccountManager().getBasicInfo();
    }

    /**
     * Loads the user's own basic info; the second value is the user's relation status.
     */
    public Request fetchBasicInfo(final WrmRequestListener<Pair<BasicInfo, Integer>> listener) {
        return api.getBasicInfo(account.getSid(), account.getUid(), new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                // An answer that JsonManager cannot turn into a BasicInfo goes to the failure
                // branch with the error as received.
                BasicInfo info = result == null ? null : getJsonManager().toBasicInfo(result);
                if (info != null) {
                    getAccountManager().setBasicInfo(info);
                    listener.onResult(Pair.create(info, info.getStatus()), null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * Reloads the user's own profile, for example after a purchase; listener may be null.
     */
    public Request refreshProfile(final WrmRequestListener<Profile> listener) {
        // Going through getProfile with the user's own uid also refreshes the stored basic info
        // and posts ProfileUpdatedEvent.
        return getProfile(account.getUid(), listener);
    }

    /**
     * True when the user's basic info has what adding contacts and messaging need: gender, title,
     * location and industry function.
     */
    public void checkBasicInfoComplete(final WrmRequestListener<Boolean> listener) {
        // The stored info answers without a request when it is complete; otherwise fetchBasicInfo
        // asks the server, which also refreshes the stored copy.
        BasicInfo info = getBasicInfo();
        if (info != null && isComplete(info)) {
            listener.onResult(true, null);
            return;
        }
        fetchBasicInfo(new WrmRequestListener<Pair<BasicInfo, Integer>>() {
            @Override
            public void onResult(Pair<BasicInfo, Integer> result, WrmError error) {
                if (result != null) {
                    listener.onResult(isComplete(result.getFirst()), null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    private boolean isComplete(BasicInfo info) {
        // Example: gender 0 with title, location and function all set still gives false, as gender
        // must be above 0.
        return info.getGender() > 0 && !TextUtils.isEmpty(info.getTitle()) && info.getLocation() != null
                && info.getIndustryFunction() != null;
    }

    /*-----------------------------------Profiles and users----------------------------------*/

    public Request getProfile(final long uid, final WrmRequestListener<Profile> listener) {
        // Only a load of the user's own uid updates AccountManager and posts ProfileUpdatedEvent;
        // other users' profiles are just handed back. The listener may be null.
        return api.getProfile(account.getSid(), uid, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                Profile profile = result == null ? null : getJsonManager().toProfile(result);
                if (profile != null && uid == account.getUid()) {
                    if (profile.getBasicInfo() != null) {
                        getAccountManager().setBasicInfo(profile.getBasicInfo());
                    }
                    eventBus.post(new ProfileUpdatedEvent(profile));
                }
                if (listener != null) {
                    // The error is passed only when no profile came out, so a parse failure also
                    // answers (null, error).
                    listener.onResult(profile, profile == null ? error : null);
                }
            }
        });
    }

    /**
     * Answers from the local store when the user is there and fromServer is false; otherwise asks
     * the server and stores the answer.
     */
    public void getUserInfo(final long uid, final boolean fromServer, final WrmRequestListener<UserInfo> listener) {
        if (fromServer) {
            requestUserInfo(uid, listener);
            return;
        }
        // The store is read on the task queue; a null result, whether the user is missing or the
        // read failed, falls back to the server, and the TaskError is not passed on.
        taskQueue.enqueue(new GetUserInfoTransaction(database, uid, new TaskListener<UserInfo>() {
            @Override
            public void onComplete(UserInfo result, TaskError error) {
                if (result != null) {
                    listener.onResult(result, null);
                } else {
                    requestUserInfo(uid, listener);
                }
            }
        }));
    }

    /**
     * A successful answer is saved to the store as a one-item list before the listener hears of
     * it.
     */
    private Request requestUserInfo(long uid, final WrmRequestListener<UserInfo> listener) {
        return api.getUserInfo(account.getSid(), uid, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                UserInfo info = result == null ? null : getJsonManager().toUserInfo(result);
                if (info != null) {
                    List<UserInfo> list = new ArrayList<UserInfo>();
                    list.add(info);
                    saveUserInfos(list);
                    listener.onResult(info, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * A null or empty list enqueues nothing; the save has no listener, so its failure is not
     * reported.
     */
    public void saveUserInfos(List<UserInfo> users) {
        if (users != null && !users.isEmpty()) {
            taskQueue.enqueue(new SaveUserInfoTransaction(database, users, null));
        }
    }

    /**
     * Common contacts of the user and uid, one page.
     */
    public Request loadUserList(long uid, long cursorId, int maxCount, int past, final WrmRequestListener<ListInfo<UserInfo>> listener) {
        // cursorId, maxCount and past go to the server unchanged; the answer is parsed by
        // listInfoListener.
        return api.listCommonFriends(account.getSid(), uid, cursorId, maxCount, past, listInfoListener(listener));
    }

    /**
     * The users who praised one skill of uid, one page.
     */
    public Request loadUserListPaged(int skillId, long uid, long cursorId, int maxCount, int past, final WrmRequestListener<ListInfo<UserInfo>> listener) {
        return api.listSkillPraiser(account.getSid(), skillId, uid, cursorId, maxCount, past, listInfoListener(listener));
    }

    /**
     * Shared by both paged user lists: a null parse answers (null, error), otherwise (list, null).
     */
    private WrmRequestListener<JSONObject> listInfoListener(final WrmRequestListener<ListInfo<UserInfo>> listener) {
        return new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                ListInfo<UserInfo> list = result == null ? null : getJsonManager().toListInfo(result, UserInfo.class);
                listener.onResult(list, list == null ? error : null);
            }
        };
    }

    /**
     * The visitors of the user's own profile, one page.
     */
    public Request loadUserInfoList(long cursorId, int maxCount, int past, final WrmRequestListener<UserInfoList> listener) {
        // The visitors of account.getUid() only, parsed into a UserInfoList.
        return api.listVisitor(account.getSid(), account.getUid(), cursorId, maxCount, past, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                UserInfoList list = result == null ? null : getJsonManager().toUserInfoList(result);
                listener.onResult(list, list == null ? error : null);
            }
        });
    }

    /*-----------------------------------Profile edits----------------------------------*/

    public Request updateBasicInfo(final BasicInfo info, final WrmRequestListener<Boolean> listener) {
        // On success the stored basic info becomes the info that was sent, not anything parsed
        // from the answer.
        return api.updateProfileBasicInfo(account.getSid(), info, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                if (result != null) {
                    getAccountManager().setBasicInfo(info);
                }
                // a profile screen open reloads the one it shows: the fill-up can come from another's
                successListener(listener, new UpdateProfileEvent()).onResult(result, error);
            }
        });
    }

    public Request updateIntro(String intro, WrmRequestListener<Boolean> listener) {
        // The event carries the text as sent, so screens update without a reload.
        return api.updateIntro(account.getSid(), intro, successListener(listener, new UpdateIntroEvent(intro)));
    }

    public Request updateContact(ProfileContact contact, WrmRequestListener<Boolean> listener) {
        return api.updateProfileContact(account.getSid(), contact, successListener(listener, new UpdateProfileContactEvent(contact)));
    }

    /**
     * A new occupation takes the id the server gives it before the event goes out.
     */
    public Request updateOccupation(final ProfileOccupation occupation, final WrmRequestListener<Boolean> listener) {
        // Only a positive "occupation_id" is copied onto the occupation, so an edit of an existing
        // one, answered with no id or 0, keeps its id; the event is built after this step.
        return api.updateOccupation(account.getSid(), occupation, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                if (result != null && result.optInt("occupation_id", 0) > 0) {
                    occupation.setOccupationId(result.optInt("occupation_id"));
                }
                successListener(listener, new UpdateOccupationEvent(occupation)).onResult(result, error);
            }
        });
    }

    public Request updateEducation(final ProfileEducation education, final WrmRequestListener<Boolean> listener) {
        // As updateOccupation: a positive "education_id" becomes the education's id before the
        // event is built and posted.
        return api.updateEducation(account.getSid(), education, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                if (result != null && result.optInt("education_id", 0) > 0) {
                    education.setEducationId(result.optInt("education_id"));
                }
                successListener(listener, new UpdateEducationEvent(education)).onResult(result, error);
            }
        });
    }

    /**
     * The event carries the deleted id, so open screens can drop that entry.
     */
    public Request deleteOccupation(int occupationId, WrmRequestListener<Boolean> listener) {
        return api.deleteOccupation(account.getSid(), occupationId, successListener(listener, new DeleteOccupationEvent(occupationId)));
    }

    public Request deleteEducation(int educationId, WrmRequestListener<Boolean> listener) {
        return api.deleteEducation(account.getSid(), educationId, successListener(listener, new DeleteEducationEvent(educationId)));
    }

    public Request addSkill(long uid, String skill, final WrmRequestListener<ProfileSkill> listener) {
        // The skill is added for uid, which may be another user; a null parse answers (null,
        // error).
        return api.addSkill(account.getSid(), uid, skill, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                ProfileSkill profileSkill = result == null ? null : getJsonManager().toProfileSkill(result);
                listener.onResult(profileSkill, profileSkill == null ? error : null);
            }
        });
    }

    public Request deleteSkill(int skillId, WrmRequestListener<Boolean> listener) {
        // On success DeleteProfileSkillEvent carries the skill id to open screens.
        return api.deleteSkill(account.getSid(), skillId, successListener(listener, new DeleteProfileSkillEvent(skillId)));
    }

    /**
     * Answers the skill's new praise count.
     */
    public Request praiseSkill(int skillId, long uid, WrmRequestListener<Integer> listener) {
        // Praise and its cancel share praiseListener, which reads "praise_count" from the answer.
        return api.praiseSkill(account.getSid(), skillId, uid, praiseListener(listener));
    }

    public Request cancelPraiseSkill(int skillId, long uid, WrmRequestListener<Integer> listener) {
        return api.cancelPraiseSkill(account.getSid(), skillId, uid, praiseListener(listener));
    }

    private WrmRequestListener<JSONObject> praiseListener(final WrmRequestListener<Integer> listener) {
        return new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                if (result != null) {
                    // The count is read with JsonManager.getInt from the answer's "praise_count".
                    listener.onResult(getJsonManager().getInt(result, "praise_count"), null);
                } else {
                    listener.onResult(null, error);
                }
            }
        };
    }

    /**
     * Sets the user's picture from Base64 image data.
     */
    public Request uploadAvatar(String picture, WrmRequestListener<Boolean> listener) {
        // No event is posted; only a completeness update, if the answer has one.
        return api.updatePicture(account.getSid(), picture, successListener(listener, null));
    }

    public Request updateIndustryFunction(int industryId, int functionId, WrmRequestListener<Boolean> listener) {
        // No event; successListener still posts any completeness in the answer.
        return api.updateIndustryFunction(account.getSid(), industryId, functionId, successListener(listener, null));
    }

    /**
     * Registers the profile of a new user: name, organisation, industry and function ids, the
     * headhunter flag (1 or 0) and the picture URL.
     */
    public Request updateProfile(String name, String org, int industry, int function, int hunter, String picture,
                                 WrmRequestListener<Boolean> listener) {
        // Uses the registerProfileV140 call; its answer goes through successListener with no
        // event.
        return api.registerProfileV140(account.getSid(), name, org, industry, function, hunter, picture,
                successListener(listener, null));
    }

    /**
     * Registers the profile of a new user with gender and title instead of the function.
     */
    public Request updateProfileDetail(String name, int gender, String org, String title, int industry, int hunter,
                                       String picture, WrmRequestListener<Boolean> listener) {
        // Uses the registerProfile call, which takes gender and title; no event is posted.
        return api.registerProfile(account.getSid(), name, gender, title, org, industry, hunter, picture,
                successListener(listener, null));
    }

    public Request loadJobObjective(final WrmRequestListener<JobObjective> listener) {
        // A null parse answers (null, error).
        return api.getJobObjective(account.getSid(), new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                JobObjective objective = result == null ? null : getJsonManager().toJobObjective(result);
                listener.onResult(objective, objective == null ? error : null);
            }
        });
    }

    public Request saveJobObjective(JobObjective objective, WrmRequestListener<Boolean> listener) {
        JSONObject json;
        try {
            // The objective is written to text by JsonManager's mapper and read back into a
            // JSONObject for the JSON body.
            json = new JSONObject(getJsonManager().getMapper().writeValueAsString(objective));
        } catch (Exception e) {
            // A serialisation failure answers at once with the server_error text and returns a
            // null Request, so callers must allow for null.
            listener.onResult(null, new WrmError(context.getString(R.string.server_error), e));
            return null;
        }
        return api.updateJobObjective(account.getSid(), json, successListener(listener, null));
    }

    /*-----------------------------------Mobile, contacts, Weibo, report, map----------------------------------*/

    public Request sendVerifyCode(String countryCode, String mobile, WrmRequestListener<Boolean> listener) {
        // Only asks for the code; the caller starts the countdown with startCountdown.
        return api.bindMobile(account.getSid(), countryCode, mobile, successListener(listener, null));
    }

    public Request verifyMobile(String mobile, String code, final WrmRequestListener<Boolean> listener) {
        return api.verifyMobile(account.getSid(), mobile, code, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                if (result != null) {
                    // Success marks the mobile as bound and ends the countdown, so a later
                    // startCountdown starts again from VERIFY_SECONDS.
                    getAccountManager().setHasBindMobile();
                    stopCountdown();
                }
                successListener(listener, null).onResult(result, error);
            }
        });
    }

    /**
     * Seconds left before a new code may be sent; 0 or less when one may.
     */
    public int getLastSecond() {
        return lastSecond;
    }

    /**
     * Ticks the listener once a second down to 0. A running countdown goes on unless resend is
     * true or it has ended.
     */
    public void startCountdown(VerifySecondListener listener, boolean resend) {
        // Example: with lastSecond 42 and resend false, the new listener gets onTick(42) at once
        // and the running tick goes on calling it at 41, 40 and so on; with lastSecond 0 the
        // countdown restarts.
        secondListener = listener;
        if (resend || lastSecond <= 0) {
            restartCountdown();
        } else {
            listener.onTick(lastSecond);
        }
    }

    public void restartCountdown() {
        // Removing the pending tick first keeps two tick chains from running at once.
        handler.removeCallbacks(tick);
        lastSecond = VERIFY_SECONDS;
        // The first tick runs on the calling thread and delivers VERIFY_SECONDS straight away;
        // later ticks come from the Handler.
        tick.run();
    }

    private void stopCountdown() {
        // No final onTick is sent; getLastSecond reads 0 from now on.
        handler.removeCallbacks(tick);
        lastSecond = 0;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: at lastSecond 1 the listener gets 1, lastSecond drops to 0 and one more
            // tick is posted; that tick sends 0 and posts nothing. From 60 this gives 61 ticks, 60
            // down to 0.
            if (secondListener != null) {
                secondListener.onTick(lastSecond);
            }
            if (lastSecond > 0) {
                lastSecond--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Writes the phone's contacts as a vCard file and uploads it; the server answer is handed on.
     */
    public Request uploadVcard(final WrmRequestListener<JSONObject> listener) {
        File file;
        try {
            // Reads every contact (sinceId 0) and writes the file on the calling thread;
            // readMobileUsers throws on a failed read, so this answers server_error and returns a
            // null Request instead of uploading a partial list.
            file = writeVcard(readMobileUsers(0L));
        } catch (Exception e) {
            listener.onResult(null, new WrmError(context.getString(R.string.server_error), e));
            return null;
        }
        return api.uploadVCard(account.getSid(), file, new WrmMultipartRequestListener() {
            @Override
            public void onResult(WrmMultipartRequestInfo request, JSONObject response, WrmError error) {
                // The response is handed on only when there is no error.
                listener.onResult(error == null ? response : null, error);
            }
        });
    }

    private File writeVcard(List<MobileUser> users) throws Exception {
        // The same file in the cache directory is overwritten on each upload.
        File file = new File(context.getCacheDir(), "contacts.vcf");
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            for (MobileUser user : users) {
                // Each card is BEGIN, VERSION 3.0, FN, one TEL line per number and END, in UTF-8
                // with CRLF line ends; a null name is written as an empty FN.
                writer.write("BEGIN:VCARD\r\nVERSION:3.0\r\n");
                writer.write("FN:" + (user.getName() == null ? "" : user.getName()) + "\r\n");
                for (String phone : user.getPhone()) {
                    writer.write("TEL;TYPE=CELL:" + phone + "\r\n");
                }
                writer.write("END:VCARD\r\n");
            }
        } finally {
            // Closing in finally releases the file even when a write fails; the exception still
            // reaches uploadVcard.
            writer.close();
        }
        return file;
    }

    /**
     * The people in the phone's address book that have a phone number, each with all its numbers.
     * Reads the contacts provider, so call it off the main thread. A failed read gives an empty list.
     */
    public List<MobileUser> getMobileUsers(long sinceId) {
        // Only the RuntimeException that readMobileUsers throws is caught and turned into an empty
        // list.
        try {
            return readMobileUsers(sinceId);
        } catch (RuntimeException e) {
            return new ArrayList<MobileUser>();
        }
    }

    /**
     * As getMobileUsers, but a failed read throws, so an upload never sends a partial list.
     */
    private List<MobileUser> readMobileUsers(long sinceId) {
        // Both maps are keyed by contact id and keep first-seen order, so several phone rows of
        // one contact merge into one MobileUser with the name from its first row.
        LinkedHashMap<Long, MobileUser> users = new LinkedHashMap<Long, MobileUser>();
        LinkedHashMap<Long, List<String>> phones = new LinkedHashMap<Long, List<String>>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Only rows whose contact id is above sinceId are read; sinceId 0 reads them all.
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + ">?", new String[]{String.valueOf(sinceId)}, null);
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                if (!users.containsKey(id)) {
                    MobileUser user = new MobileUser();
                    user.setName(cursor.getString(1));
                    users.put(id, user);
                    phones.put(id, new ArrayList<String>());
                }
                // An empty number is skipped, but the contact is still listed. Example: rows (5,
                // "111"), (5, "222"), (7, "") give contact 5 with two numbers and contact 7 with
                // none.
                if (!TextUtils.isEmpty(cursor.getString(2))) {
                    phones.get(id).add(cursor.getString(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is rethrown unchecked, and the cursor is closed in finally either way.
            throw new RuntimeException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The number lists become arrays only after the cursor has been read through and closed.
        for (Map.Entry<Long, MobileUser> entry : users.entrySet()) {
            List<String> list = phones.get(entry.getKey());
            entry.getValue().setPhone(list.toArray(new String[list.size()]));
        }
        return new ArrayList<MobileUser>(users.values());
    }

    /**
     * Binds a Weibo account to the user and remembers it.
     */
    public Request bindWeibo(final long wbUid, final String name, final String token, final int expiresIn,
                             final WrmRequestListener<Boolean> listener) {
        // expiresIn is sent as the expire-time text and m as 1.
        return api.bindWeibo(account.getSid(), wbUid, token, String.valueOf(expiresIn), 1, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                if (result != null) {
                    // The Weibo account is remembered only after the server accepts the binding.
                    getAccountManager().saveWeiboAccount(new WeiBoAccount(wbUid, name, token, String.valueOf(expiresIn)));
                }
                successListener(listener, null).onResult(result, error);
            }
        });
    }

    /**
     * type: 0 a user, 1 a feed, 2 a secret.
     */
    public Request sendReport(int type, long id, int reason, String content, WrmRequestListener listener) {
        // The listener is passed straight to the API with no parsing, so it gets the raw answer.
        return api.reportContent(account.getSid(), type, id, reason, content, listener);
    }

    public Request getRenmaiMap(final WrmRequestListener<RenmaiMap> listener) {
        return api.getRenmaiMap(account.getSid(), new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                // A null parse answers (null, error).
                RenmaiMap map = result == null ? null : getJsonManager().toRenmaiMap(result);
                listener.onResult(map, map == null ? error : null);
            }
        });
    }

    public Request shareRenmaiMap(WrmRequestListener<Boolean> listener) {
        // Goes through shareSpreadSina; success answers true with no event.
        return api.shareSpreadSina(account.getSid(), successListener(listener, null));
    }

    /*-----------------------------------Dictionaries----------------------------------*/

    /**
     * Country name → id, in the order of assets/json/countries.json.
     */
    public LinkedHashMap<String, Integer> getCountryMap() {
        // Read from the asset on each call, not cached; a missing file or "list" gives an empty
        // map. A repeated name keeps its first position with the later id.
        LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
        JSONArray list = loadAssetList("countries.json");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject country = list.optJSONObject(i);
            map.put(country.optString("name"), country.optInt("id"));
        }
        return map;
    }

    /**
     * Country name → calling code such as "+86", in the same order as getCountryMap.
     */
    public LinkedHashMap<String, String> getCountryTelMap() {
        // Also read afresh on each call from the same file, so names line up with getCountryMap.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        JSONArray list = loadAssetList("countries.json");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject country = list.optJSONObject(i);
            map.put(country.optString("name"), country.optString("code"));
        }
        return map;
    }

    /**
     * Province → its cities, from assets/json/locations.json.
     */
    public LinkedHashMap<String, List<String>> getLocationMap() {
        // The cached map itself is returned, so a caller that changes it changes what later calls
        // and parseLocation see.
        if (locationMap == null) {
            LinkedHashMap<String, List<String>> map = new LinkedHashMap<String, List<String>>();
            JSONArray list = loadAssetList("locations.json");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject province = list.optJSONObject(i);
                map.put(province.optString("name"), toStringList(province.optJSONArray("cities")));
            }
            locationMap = map;
        }
        return locationMap;
    }

    private JSONArray loadAssetList(String name) {
        // The asset must be a JSON object holding a "list" array; otherwise null, which the
        // dictionary loops treat as empty.
        JSONObject json = getJsonManager().loadJsonAsset(name);
        return json == null ? null : json.optJSONArray("list");
    }

    private static List<String> toStringList(JSONArray array) {
        List<String> list = new ArrayList<String>();
        // A null array gives an empty list, so a province with no "cities" still gets an entry.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Reads "province, city", or a single name that is a province whose city has the same name,
     * or a city; null when the text names no known place.
     */
    public Location parseLocation(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Only a comma followed by one space splits: "P, C" gives two parts, while "P,C" stays one
        // part and is looked up as a single name.
        String[] parts = text.split(", ");
        LinkedHashMap<String, List<String>> map = getLocationMap();
        if (parts.length == 2) {
            List<String> cities = map.get(parts[0]);
            // Both names must match: the province must be known and list that city, otherwise
            // null.
            return cities != null && cities.contains(parts[1]) ? new Location(parts[0], parts[1]) : null;
        }
        if (parts.length == 1) {
            // A single name is tried first as a province that lists a city of the same name, then
            // as a city of the first province in file order that lists it.
            if (map.containsKey(parts[0]) && map.get(parts[0]).contains(parts[0])) {
                return new Location(parts[0], parts[0]);
            }
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                if (entry.getValue().contains(parts[0])) {
                    return new Location(entry.getKey(), parts[0]);
                }
            }
        }
        // Three or more parts, or a single name matching nothing, give null.
        return null;
    }

    /**
     * True when the text names a city, not a province alone.
     */
    public boolean hasCity(String text) {
        // parseLocation only returns a Location with a city from the list, so this is true when
        // the text parses and that city is not empty.
        Location location = parseLocation(text);
        return location != null && !TextUtils.isEmpty(location.getCity());
    }

    /**
     * Industry name → id, loaded from the server once per session.
     */
    public void loadIndustryMap(final WrmRequestListener<LinkedHashMap<String, Integer>> listener) {
        loadIndustryData(new WrmRequestListener<Boolean>() {
            @Override
            public void onResult(Boolean result, WrmError error) {
                // A copy is handed out, so callers cannot change the cached industry map.
                listener.onResult(result != null ? new LinkedHashMap<String, Integer>(industryIds) : null, error);
            }
        });
    }

    /**
     * Industry name → the names of its functions.
     */
    public void loadIndustries(final WrmRequestListener<LinkedHashMap<String, List<String>>> listener) {
        loadIndustryData(new WrmRequestListener<Boolean>() {
            @Override
            public void onResult(Boolean result, WrmError error) {
                if (result == null) {
                    listener.onResult(null, error);
                    return;
                }
                LinkedHashMap<String, List<String>> map = new LinkedHashMap<String, List<String>>();
                for (Map.Entry<String, LinkedHashMap<String, Integer>> entry : functionIds.entrySet()) {
                    // Only the function names are kept, in server order; an industry with no
                    // functions gets an empty list.
                    map.put(entry.getKey(), new ArrayList<String>(entry.getValue().keySet()));
                }
                listener.onResult(map, null);
            }
        });
    }

    /**
     * Reads /other/list-industry: a list of {id, name, functions: [{id, name}]}.
     */
    private void loadIndustryData(final WrmRequestListener<Boolean> listener) {
        // Once loaded, the answer is given at once without a request; two calls before the first
        // answer each send a request, and the later answer replaces the maps.
        if (industryIds != null) {
            listener.onResult(true, null);
            return;
        }
        api.listIndustry(account.getSid(), new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                JSONArray list = result == null ? null : result.optJSONArray("list");
                // On failure the fields stay null, so the next call asks the server again.
                if (list == null) {
                    listener.onResult(null, error);
                    return;
                }
                LinkedHashMap<String, Integer> industries = new LinkedHashMap<String, Integer>();
                LinkedHashMap<String, LinkedHashMap<String, Integer>> functions = new LinkedHashMap<String, LinkedHashMap<String, Integer>>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject industry = list.optJSONObject(i);
                    // A repeated industry name keeps its first position, with the later id and
                    // functions.
                    String name = industry.optString("name");
                    industries.put(name, industry.optInt("id"));
                    LinkedHashMap<String, Integer> names = new LinkedHashMap<String, Integer>();
                    JSONArray functionList = industry.optJSONArray("functions");
                    for (int j = 0; functionList != null && j < functionList.length(); j++) {
                        JSONObject function = functionList.optJSONObject(j);
                        names.put(function.optString("name"), function.optInt("id"));
                    }
                    functions.put(name, names);
                }
                // Both maps are built fully before they are assigned, so readers never see them
                // half filled.
                industryIds = industries;
                functionIds = functions;
                listener.onResult(true, null);
            }
        });
    }

    /**
     * "Industry, Function" → (industry id, function id); -1 for a part that is unknown or not
     * loaded yet.
     */
    public Pair<Integer, Integer> getIndustryFunctionIds(String text) {
        int industryId = -1;
        int functionId = -1;
        String[] parts = text == null ? new String[0] : text.split(", ");
        if (industryIds != null && parts.length > 0 && industryIds.containsKey(parts[0])) {
            industryId = industryIds.get(parts[0]);
            LinkedHashMap<String, Integer> functions = functionIds.get(parts[0]);
            if (parts.length > 1 && functions != null && functions.containsKey(parts[1])) {
                functionId = functions.get(parts[1]);
            }
        }
        return Pair.create(industryId, functionId);
    }

    /**
     * Skill id → name of the skills that belong to one function, from
     * /other/list-industry-function-skill: a list of {id, name, function_id}.
     */
    public Request getFunctionSkills(final int functionId, final WrmRequestListener<LinkedHashMap<Integer, String>> listener) {
        // The whole skill list is fetched on every call and filtered here; nothing is cached.
        return api.listFunctionSkill(account.getSid(), new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                JSONArray list = result == null ? null : result.optJSONArray("list");
                if (list == null) {
                    listener.onResult(null, error);
                    return;
                }
                LinkedHashMap<Integer, String> skills = new LinkedHashMap<Integer, String>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject skill = list.optJSONObject(i);
                    // A skill with no "function_id" reads as 0 and so matches only functionId 0.
                    if (skill.optInt("function_id") == functionId) {
                        skills.put(skill.optInt("id"), skill.optString("name"));
                    }
                }
                listener.onResult(skills, null);
            }
        });
    }
}
