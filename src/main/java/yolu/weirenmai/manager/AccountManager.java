/*
 * Keeps login state in the Setting key-value store under separate key groups for the session, the
 * account, the Weibo account and the check flags, and holds basic info and the user picture only
 * in memory. It also runs third-party sign-in: authorizeWeibo starts Weibo SSO, whose result is
 * read from the Bundle once the activity forwards onActivityResult, and loginByWeibo exchanges the
 * Weibo data for an account. For WeChat the token is fetched or refreshed, user info is fetched
 * with it, and loginByWeixin logs in with the unionid and openid. Every request reports through a
 * WrmRequestListener as a (result, error) pair.
 */
package yolu.weirenmai.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import yolu.tools.storm.Setting;
import yolu.tools.utils.Pair;
import com.android.volley.Request;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.Account;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.CheckStatus;
import yolu.weirenmai.model.WeiBoAccount;
import yolu.weirenmai.model.WeiXinAccount;

public class AccountManager
{
    /**
     * Every persisted value in this class is read and written through this store.
     */
    private Setting setting;
    
    private WrmApi api;
    
    /**
     * Kept from authorizeWeibo so onActivityResult can hand the activity result back to the same
     * SSO flow.
     */
    private SsoHandler ssoHandler;
    
    /**
     * Held in memory only; it is not written to the store and is gone with this instance.
     */
    private BasicInfo basicInfo;
    
    private String userPic;
    
    private Context context;
    
    private EventBus eventBus;
    
    private JsonManager jsonManager;
    
    public AccountManager(Context context, Setting setting, WrmApi api, EventBus eventBus,
        JsonManager jsonManager)
    {
        this.context = context;
        this.setting = setting;
        this.api = api;
        this.eventBus = eventBus;
        this.jsonManager = jsonManager;
    }
    
    /*-----------------------------------Session----------------------------------*/
    
    private final static String SESSION_UID = "session_uid";
    
    private final static String SESSION_SID = "session_sid";
    
    private final static String SESSION_TYPE = "session_type";
    
    private final static String SESSION_WBUID = "session_wbuid";
    
    private final static String SESSION_TOKEN = "session_token";
    
    private final static String SESSION_EXPRIES_IN = "session_expries_in";
    
    /**
     * Writes the session keys, which are separate from the account keys written by saveAccount, so
     * the session and the account are independent records.
     */
    public void saveSession(Account account)
    {
        setting.putLong(SESSION_UID, account.getUid());
        setting.putString(SESSION_SID, account.getSid());
        setting.putInt(SESSION_TYPE, account.getType());
    }
    
    /**
     * Writes back the same defaults that getSession reads, so getSession returns null afterwards.
     */
    public void clearSession()
    {
        setting.putLong(SESSION_UID, 0L);
        setting.putString(SESSION_SID, (String)null);
        setting.putInt(SESSION_TYPE, 0);
    }
    
    /**
     * Returns an Account only when the uid is non-zero and the sid is present; a missing type
     * reads as 0.
     */
    public Account getSession()
    {
        long sessionUid = setting.getLong(SESSION_UID, 0L);
        String sessionSid = setting.getString(SESSION_SID, (String)null);
        int sessionType = setting.getInt(SESSION_TYPE, 0);
        if (sessionUid != 0 && sessionSid != null)
        {
            return new Account(sessionUid, sessionSid, sessionType);
        }
        return null;
    }
    
    /*---------------------------------Account--------------------------------*/
    
    private final static String UID = "uid";
    
    private final static String SID = "sid";
    
    private final static String UTYPE = "utype";
    
    private final static String WBUID = "wbuid";
    
    private final static String HAS_PROFILE = "has_profile";
    
    private final static String HAS_BIND_MOBILE = "has_bind_mobile";
    
    private final static String HAS_UPLOADED_CONTACTS = "has_uploaded_contacts";
    
    private final static String HAS_FUNCTION = "has_function";
    
    private final static String ROLE = "role";
    
    private final static String WEIBO_NAME = "weibo_name";

    private final static String TOKEN = "token";

    private final static String EXPRIES_IN = "expries_in";

    private final static String NAME = "name";

    private final static String NICK_NAME = "nick_name";

    private final static String PIC = "pic";

    private final static String ORG = "org";

    private final static String TITLE = "title";

    private final static String INTEGRITY = "integrity";

    private final static String WORK_EXP = "work_exp";

    /**
     * Called only from the login callbacks, after the server reply has given a non-null sid and a
     * non-zero uid.
     */
    private void saveAccount(Account account)
    {
        setting.putLong(UID, account.getUid());
        setting.putString(SID, account.getSid());
        setting.putInt(UTYPE, account.getType());
    }
    
    /**
     * Same rule as getSession but over the account keys: null unless both uid and sid are stored.
     */
    public Account getAccount()
    {
        long uid = setting.getLong(UID, 0L);
        String sid = setting.getString(SID, (String)null);
        int utype = setting.getInt(UTYPE, 0);
        if (uid != 0 && sid != null)
        {
            return new Account(uid, sid, utype);
        }
        return null;
    }

    /**
     * The expiry is stored as a string; the name goes under the shared "name" key.
     */
    public void saveWeiboAccount(WeiBoAccount weiBoAccount)
    {
        setting.putLong(WBUID, weiBoAccount.getWbUid());
        setting.putString(NAME, weiBoAccount.getWbName());
        setting.putString(TOKEN, weiBoAccount.getAccessToken());
        setting.putString(EXPRIES_IN, weiBoAccount.getExpireTime());
    }

    /**
     * Only the Weibo uid decides presence, so the returned account may still carry a null name,
     * token or expiry.
     */
    public WeiBoAccount getWeiboAccount()
    {
        Long wbuid = setting.getLong(WBUID, 0L);
        String name = setting.getString(NAME, (String) null);
        String token = setting.getString(TOKEN, (String) null);
        String expries_in = setting.getString(EXPRIES_IN, (String) null);
        if (wbuid != 0)
        {
            return new WeiBoAccount(wbuid, name, token, expries_in);
        }
        return null;
    }

    public void clearWeiboAccount()
    {
        setting.putLong(WBUID, 0L);
        setting.putString(NAME, (String) null);
        setting.putString(TOKEN, (String) null);
        setting.putString(EXPRIES_IN, (String) null);
    }
    
    /**
     * Also clears the Weibo account, but leaves the session keys and the check flags as they are.
     */
    public void clearAccount()
    {
        setting.putLong(UID, 0L);
        setting.putString(SID, (String)null);
        setting.putInt(UTYPE, 0);
        clearWeiboAccount();
    }
    
    /**
     * Booleans are stored as 1 or 0; getCheckStatus reads 1 as true and anything else, including a
     * missing key, as false.
     */
    public void saveCheckStatus(CheckStatus checkStatus)
    {
        setting.putInt(HAS_PROFILE, checkStatus.isHasProfile() ? 1 : 0);
        setting.putInt(HAS_BIND_MOBILE, checkStatus.isHasBindMobile() ? 1 : 0);
        setting.putInt(HAS_UPLOADED_CONTACTS, checkStatus.isHasUpdataContacts() ? 1 : 0);
        setting.putInt(ROLE, checkStatus.getRole());
        setting.putString(WEIBO_NAME, checkStatus.getWeiboname());
        setting.putInt(HAS_FUNCTION, checkStatus.isHasFunction() ? 1 : 0);
    }
    
    public CheckStatus getCheckStatus()
    {
        boolean hasProfile = setting.getInt(HAS_PROFILE, 0) == 1 ? true : false;
        boolean hasBindMobile = setting.getInt(HAS_BIND_MOBILE, 0) == 1 ? true : false;
        boolean hasUpdataContacts =
            setting.getInt(HAS_UPLOADED_CONTACTS, 0) == 1 ? true : false;
        int role = setting.getInt(ROLE, 0);
        String weiboname = setting.getString(WEIBO_NAME, (String)null);
        boolean hasFunction = setting.getInt(HAS_FUNCTION, 0) == 1 ? true : false;
        return new CheckStatus(
            hasProfile, hasBindMobile, hasUpdataContacts, role, weiboname, hasFunction);
    }

    /**
     * Sets only this one flag to 1 and leaves the other check flags unchanged.
     */
    public void setHasProfile()
    {
        setting.putInt(HAS_PROFILE, 1);
    }

    public void setHasBindMobile()
    {
        setting.putInt(HAS_BIND_MOBILE, 1);
    }

    public void setHasFunction()
    {
        setting.putInt(HAS_FUNCTION, 1);
    }
    
    public void setBasicInfo(BasicInfo basicInfo)
    {
        this.basicInfo = basicInfo;
    }
    
    public BasicInfo getBasicInfo()
    {
        return this.basicInfo;
    }
    
    public void setUserPic(String pic)
    {
        this.userPic = pic;
    }
    
    public String getUserPic()
    {
        return userPic;
    }
    
    /**
     * Starts Weibo SSO; the result arrives only after the hosting activity passes its activity
     * result to onActivityResult.
     */
    public void authorizeWeibo(final Activity activity,
        final WrmRequestListener<WeiBoAccount> listener)
    {
        WeiboAuth auth =
            new WeiboAuth(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "all");
        ssoHandler = new SsoHandler(activity, auth);
        ssoHandler.authorize(new WeiboAuthListener()
        {
            @Override
            public void onComplete(Bundle bundle)
            {
                Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
                // When token.isSessionValid() is false the listener gets neither an account nor an error;
                // callers must treat (null, null) as failure.
                if(token.isSessionValid())
                {
                    String uid = bundle.getString("uid");
                    String token1 = bundle.getString("access_token");
                    // The token's expiry time in milliseconds becomes whole seconds as text, for
                    // example 90000500 ms gives "90000".
                    String expriseTime = String.valueOf(token.getExpiresTime() / 1000);
                    String name = bundle.getString("userName");
                    String access_secret = bundle.getString("access_secret");
                    String access_key = bundle.getString("access_key");
                    // An empty access_token falls back to access_secret, and to access_key when
                    // that is empty too.
                    if(TextUtils.isEmpty(token1)){
                        if(!TextUtils.isEmpty(access_secret)){
                            token1 = access_secret;
                        }
                        else
                        {
                            token1 = access_key;
                        }
                    }
                    // Long.parseLong throws NumberFormatException if the bundle has no numeric
                    // uid, and that exception leaves onComplete without calling the listener.
                    WeiBoAccount weiBoAccount = new WeiBoAccount(Long.parseLong(uid), name, token1, expriseTime);
                    listener.onResult(weiBoAccount, null);
                }
                else
                {
                    listener.onResult(null, null);
                }

            }
            
            @Override
            public void onWeiboException(WeiboException e)
            {
                // SDK errors and cancellation both report code -1; only the message string tells
                // them apart.
                WrmError error = new WrmError(-1, activity.getResources().getString(R.string.auth_fail));
                listener.onResult(null, error);
            }
            
            @Override
            public void onCancel()
            {
                WrmError error = new WrmError(-1, activity.getResources().getString(R.string.auth_cancel));
                listener.onResult(null, error);
            }
        });
    }
    
    /**
     * The Weibo uid is parsed before the request is built, so a non-numeric wbuid throws right
     * away and no request is sent; on success the account is saved with type 1 together with the
     * Weibo account.
     */
    public Request loginByWeibo(final String wbuid, final String token,
        final String accessSecret, final String expiresIn, final String weiboName, final WrmRequestListener<Account> listener)
    {
        long id = Long.parseLong(wbuid);
        return api
            .login(id, token, expiresIn, weiboName, new WrmRequestListener<JSONObject>()
            {
                
                @Override
                public void onResult(JSONObject object, WrmError error)
                {
                    if (object != null)
                    {
                        JsonManager jsonManager1 =
                            WrmApplication.from(context).getJsonManager();
                        String sid = jsonManager1.getString(object, "sid");
                        long uid = jsonManager1.getLong(object, "uid");
                        Account account = null;
                        if(sid != null && uid != 0)
                        {
                            account = new Account(uid, sid, 1);
                            saveAccount(account);
                            WeiBoAccount weiBoAccount = new WeiBoAccount(Long.parseLong(wbuid), weiboName, token, expiresIn);
                            saveWeiboAccount(weiBoAccount);
                        }
                        // A reply without a sid or with uid 0 reaches the listener as (null,
                        // null).
                        listener.onResult(account, null);
                    }
                    else
                    {
                        listener.onResult(null, error);
                    }
                }
            });
    }

    /**
     * The name falls back to screen_name when empty; a missing key throws inside the try, and the
     * listener then gets null with the incoming error, which may itself be null.
     */
    public Request fetchWeiboUserInfo(final String wbToken, String wbUid, final WrmRequestListener<Pair<String,String>> listener){
        return api.getWeiboName(wbToken, wbUid, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject object, WrmError error) {
                if(object!=null){
                    try {
                        String info = object.getString("name");
                        if(TextUtils.isEmpty(info)){
                            info = object.getString("screen_name");
                        }
                        String picUrl = object.getString("avatar_large");
                        listener.onResult(Pair.create(info, picUrl), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onResult(null, error);
                    }
                }else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * All five keys are required; if any is missing, the catch reports null with the incoming
     * error instead of returning a partial account.
     */
    public Request fetchWeixinToken(String appid, String secret, String code, final WrmRequestListener<WeiXinAccount> listener){
        return api.getWeiXinToken(appid, secret, code, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject object, WrmError error) {
                if(object!=null){
                    try {
                        String access_token = object.getString("access_token");
                        String expires_in = object.getString("expires_in");
                        String refresh_token = object.getString("refresh_token");
                        String openid = object.getString("openid");
                        String scope = object.getString("scope");
                        WeiXinAccount weiXinAccount = new WeiXinAccount();
                        weiXinAccount.setAccess_token(access_token);
                        weiXinAccount.setExpires_in(expires_in);
                        weiXinAccount.setRefresh_token(refresh_token);
                        weiXinAccount.setOpenid(openid);
                        weiXinAccount.setScope(scope);
                        listener.onResult(weiXinAccount, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onResult(null, error);
                    }
                }else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * Same parsing and failure rules as fetchWeixinToken, and the reply carries a new refresh
     * token that callers are expected to keep.
     */
    public Request refreshWeixinToken(String appid, String refresh_token, final WrmRequestListener<WeiXinAccount> listener){
        return api.refreshWeiXinToken(appid, refresh_token, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject object, WrmError error) {
                if(object!=null){
                    try {
                        String access_token = object.getString("access_token");
                        String expires_in = object.getString("expires_in");
                        String refresh_token = object.getString("refresh_token");
                        String openid = object.getString("openid");
                        String scope = object.getString("scope");
                        WeiXinAccount weiXinAccount = new WeiXinAccount();
                        weiXinAccount.setAccess_token(access_token);
                        weiXinAccount.setExpires_in(expires_in);
                        weiXinAccount.setRefresh_token(refresh_token);
                        weiXinAccount.setOpenid(openid);
                        weiXinAccount.setScope(scope);
                        listener.onResult(weiXinAccount, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onResult(null, error);
                    }
                }else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * The result holds only the profile fields; sex is read as an int, and any missing key of the
     * eight makes the whole result null.
     */
    public Request fetchWeixinUserInfo(String token, String openId, final WrmRequestListener<WeiXinAccount> listener){
        return api.getWeiXinUserInfo(token, openId, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject object, WrmError error) {
                if(object!=null){
                    try{
                        int sex = object.getInt("sex");
                        String nickname = object.getString("nickname");
                        String unionid = object.getString("unionid");
                        String province = object.getString("province");
                        String openid = object.getString("openid");
                        String headimgurl = object.getString("headimgurl");
                        String country = object.getString("country");
                        String city = object.getString("city");
                        WeiXinAccount weiXinAccount = new WeiXinAccount();
                        weiXinAccount.setSex(sex);
                        weiXinAccount.setNickname(nickname);
                        weiXinAccount.setUnionid(unionid);
                        weiXinAccount.setProvince(province);
                        weiXinAccount.setOpenid(openid);
                        weiXinAccount.setHeadimgurl(headimgurl);
                        weiXinAccount.setCountry(country);
                        weiXinAccount.setCity(city);
                        listener.onResult(weiXinAccount, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onResult(null, error);
                    }
                }else{
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * Saves the account with type 2, against type 1 for Weibo; no WeChat data is stored, and a
     * reply without a sid or with uid 0 reaches the listener as (null, null).
     */
    public Request loginByWeixin(String unionid, String openid, final WrmRequestListener<Account> listener){
        return api.weiXinLogin(unionid, openid, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject object, WrmError error) {
                if(object!=null){
                    JsonManager jsonManager1 = WrmApplication.from(context).getJsonManager();
                    String sid = jsonManager1.getString(object, "sid");
                    long uid = jsonManager1.getLong(object, "uid");
                    Account account = null;
                    if(sid != null && uid != 0)
                    {
                        account = new Account(uid, sid, 2);
                        saveAccount(account);
                    }
                    listener.onResult(account, null);
                }else{
                    listener.onResult(null, error);
                }
            }
        });
    }
    
    /**
     * Must be called from the hosting activity's own onActivityResult; before authorizeWeibo has
     * run it does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (ssoHandler != null)
        {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
}
