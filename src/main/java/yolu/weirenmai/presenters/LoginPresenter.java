/*
 * Drives sign-in through Weibo single sign-on or a Weixin authorization code, then logs into the
 * app's own server, starts a session and routes the view by the account's profile status. The
 * Weibo path runs authorize, an optional user-info fetch, loginAccount and checkStatus. The Weixin
 * path runs code exchange, token refresh, user info, weixinLogin and checkStatus. Each step starts
 * from the previous step's callback. One progress dialog held in a field spans a chain and is
 * dismissed when the chain ends or fails, and handleSsoResult must be fed the activity result so
 * the Weibo SSO handler can deliver its outcome.
 */
package yolu.weirenmai.presenters;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.socialize.controller.UMSocialService;

import yolu.tools.log.L;
import yolu.tools.utils.Pair;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.Account;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.CheckStatus;
import yolu.weirenmai.model.WeiXinAccount;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.LoginView;

public class LoginPresenter extends WrmPresenter<LoginView> {
    private LoginView loginView;
    /**
     * Created by loginWithWeibo and null until then, so handleSsoResult ignores results that
     * arrive before a Weibo login starts.
     */
    private SsoHandler ssoHandler;
    /**
     * These four are filled from the Weibo authorization bundle in onComplete and read again by
     * the later callbacks of the same chain.
     */
    private String uid;
    private String accessToken;
    private String expiresIn;
    private String userName;
    /**
     * Shared by both chains; each login start replaces it with a new dialog, and the terminal
     * branches of each chain dismiss it.
     */
    private HaloProgressDialog progressDialog;
    private UMSocialService socialService;

    public LoginPresenter(LoginView v) {
        super(v);
        this.loginView = v;
    }

    public void loginWithWeibo() {
        // Builds the Weibo auth request with the app key, redirect URL and the "all" scope;
        // authorize hands control to Weibo, and the listener below receives the outcome.
        WeiboAuth auth = new WeiboAuth(getActivity(), "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "all");
        ssoHandler = new SsoHandler(getActivity(), auth);
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                // Only a valid session continues the login; otherwise the else branch resets the
                // view and reports an auth failure.
                Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
                if (accessToken.isSessionValid()) {
                    uid = values.getString("uid");
                    LoginPresenter.this.accessToken = values.getString("access_token");

                    expiresIn = values.getString("expires_in");
                    // The token keeps its expiry time in milliseconds, and dividing by 1000 gives
                    // seconds, e.g. 1400000000000 becomes "1400000000", which is passed to the
                    // server login as refreshTime.
                    String expires = String.valueOf(accessToken.getExpiresTime() / 1000);
                    userName = values.getString("userName");

                    // If access_token and both fallback keys are empty, the field stays empty and
                    // loginAccount stops the chain with an auth failure.
                    if (TextUtils.isEmpty(LoginPresenter.this.accessToken)) {
                        // fall back to the other token keys
                        LoginPresenter.this.accessToken = values.getString("access_secret");
                        if (TextUtils.isEmpty(LoginPresenter.this.accessToken)) {
                            LoginPresenter.this.accessToken = values.getString("access_key");
                        }
                    }
                    // The dialog opens only after a valid session, so the failure branches of
                    // onComplete have nothing to dismiss.
                    progressDialog = new HaloProgressDialog(getActivity());
                    progressDialog.show();
                    if (TextUtils.isEmpty(userName)) {
                        // no userName in the result, fetch it from the server
                        getActivity().getAccountManager().fetchWeiboUserInfo(accessToken.getToken(), uid, new WrmRequestListener<Pair<String, String>>() {
                            @Override
                            public void onResult(Pair<String, String> result, WrmError e) {
                                // The pair carries the display name first and the picture URL
                                // second; the picture is handed on for use if the server profile
                                // has none.
                                if (result != null) {
                                    userName = result.getFirst();
                                    String picture = result.getSecond();

                                    // The token passed here is the field, which may come from a
                                    // fallback key, while the fetch above used the parsed token.
                                    loginAccount(LoginPresenter.this.accessToken, uid, expiresIn, expires, userName, picture);
                                } else {
                                    progressDialog.dismiss();
                                    loginView.showError(null);
                                    WrmViewUtils.showCenterToast(getActivity(), e == null || TextUtils.isEmpty(e.getMessage()) ? getActivity().getString(R.string.auth_fail) : e.getMessage());
                                }
                            }
                        });
                    } else {
                        // With the name already in the bundle no picture is known, so loginAccount
                        // may fetch one later if it needs it.
                        loginAccount(LoginPresenter.this.accessToken, uid, expiresIn, expires, userName, null);
                    }
                } else {
                    // Shows the returned code, if there is one, before the generic auth failure
                    // toast.
                    if (values != null) {
                        String code = values.getString("code");
                        String message = "";
                        if (!TextUtils.isEmpty(code)) {
                            message = message + "\nObtained the code: " + code;
                        }
                        WrmViewUtils.showCenterToast(getActivity(), message);
                    }
                    loginView.showError(null);
                    WrmViewUtils.showCenterToast(getActivity(), getActivity().getString(R.string.auth_fail));
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                loginView.showError(null);
                WrmViewUtils.showCenterToast(getActivity(), getActivity().getString(R.string.auth_fail));
            }

            @Override
            public void onCancel() {
                loginView.showError(null);
            }
        });
    }

    /**
     * Logs into the app server with the Weibo credentials, starts the session with the returned
     * account, then checks profile status to pick the next page. picture is the Weibo avatar URL
     * from an earlier fetch, or null; it is used only when the account has no profile and the
     * server's basic info has no picture. The caller must already have shown progressDialog,
     * because every branch here dismisses it.
     */
    private void loginAccount(final String accessToken, final String userId, String expiresIn, String refreshTime, String userName, final String picture) {
        if (TextUtils.isEmpty(accessToken)) {
            progressDialog.dismiss();
            loginView.showError(null);
            WrmViewUtils.showCenterToast(getActivity(), getActivity().getString(R.string.auth_fail));
        } else {
            getActivity().getAccountManager().loginByWeibo(userId, accessToken, expiresIn, refreshTime, userName, new WrmRequestListener<Account>() {
                @Override
                public void onResult(Account result, WrmError e) {
                    if (result != null) {

                        // The session must start first, because checkStatus is reached through the
                        // session's profile manager.
                        getActivity().getSession().startSession(result);
                        getActivity().getSession().getProfileManager().checkStatus(new WrmRequestListener<Pair<CheckStatus, BasicInfo>>() {
                            @Override
                            public void onResult(Pair<CheckStatus, BasicInfo> result, WrmError e) {
                                progressDialog.dismiss();
                                if (result != null) {
                                    boolean hasProfile = result.getFirst().isHasProfile();
                                    boolean hasBindMobile = result.getFirst().isHasBindMobile();
                                    boolean hasUpdataContacts = result.getFirst().isHasUpdataContacts();
                                    final BasicInfo info = result.getSecond();
                                    // If the profile exists and a mobile is bound, the view goes
                                    // to login progress or to the forgot page, depending on
                                    // contact upload. With no profile it goes to registration. A
                                    // profile without a bound mobile only hides the progress.
                                    if (hasProfile && hasBindMobile) {
                                        if (!hasUpdataContacts) {
                                            // has_updatacontacts records a past contact upload on
                                            // this device. Once it is set, a later login that
                                            // reports hasUpdataContacts false still goes to login
                                            // progress.
                                            if (getActivity().getApp().getAccountSetting().getBoolean("has_updatacontacts", false)) {
                                                loginView.showLoginProgress();
                                            } else {
                                                loginView.showForgotPage();
                                            }
                                        } else {
                                            getActivity().getApp().getAccountSetting().putBoolean("has_updatacontacts", true);
                                            loginView.showLoginProgress();
                                        }
                                    } else if (!hasProfile) {
                                        // For registration the picture is chosen in this order:
                                        // the server picture or thumbnail first, then the picture
                                        // passed in, then a fresh Weibo fetch. setBasicInfo and
                                        // the register page follow in each case.
                                        if (!TextUtils.isEmpty(info.getPictureThumbnail()) || !TextUtils.isEmpty(info.getPicture())) {
                                            getActivity().getAccountManager().setBasicInfo(info);
                                            loginView.showRegisterPage();
                                        } else {
                                            if (!TextUtils.isEmpty(picture)) {
                                                getActivity().getAccountManager().setUserPic(picture);
                                                getActivity().getAccountManager().setBasicInfo(info);
                                                loginView.showRegisterPage();
                                            } else {
                                                // A failed fetch still opens the register page, only
                                                // without a stored picture.
                                                getActivity().getAccountManager().fetchWeiboUserInfo(accessToken, userId, new WrmRequestListener<Pair<String, String>>() {
                                                    @Override
                                                    public void onResult(Pair<String, String> result, WrmError e) {
                                                        if (result != null) {
                                                            String photo = result.getSecond();
                                                            getActivity().getAccountManager().setUserPic(photo);
                                                        }
                                                        getActivity().getAccountManager().setBasicInfo(info);
                                                        loginView.showRegisterPage();
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        loginView.hideLoginProgress();
                                    }
                                } else {
                                    WrmViewUtils.showCenterToast(getActivity(), e == null || TextUtils.isEmpty(e.getMessage()) ? getActivity().getString(R.string.auth_fail) : e.getMessage());
                                    loginView.showError(null);
                                }
                            }
                        });
                    } else {
                        // A failed server login shows the error's message when it has one, and
                        // otherwise the generic auth failure text.
                        WrmViewUtils.showCenterToast(getActivity(), e == null || TextUtils.isEmpty(e.getMessage()) ? getActivity().getString(R.string.auth_fail) : e.getMessage());
                        progressDialog.dismiss();
                        loginView.showError(null);
                    }
                }
            });
        }
    }

    /**
     * Must be called from the activity's result callback; before loginWithWeibo runs, ssoHandler
     * is null and the result is dropped.
     */
    public void handleSsoResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * weixin login with an auth code
     */
    public void loginWithWeixinCode(String code) {

        // Starts the Weixin chain: code exchange, token refresh, user info, server login, then
        // checkStatus. The dialog is dismissed at the end or on any failure.
        progressDialog = new HaloProgressDialog(getActivity());
        progressDialog.show();
        // Exchanges the code for tokens, and only the refresh token is used next; the access token
        // is logged masked, as "***" or empty.
        WrmApplication.from(getActivity()).getAccountManager().fetchWeixinToken("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET", code, new WrmRequestListener<WeiXinAccount>() {
            @Override
            public void onResult(WeiXinAccount account, WrmError e) {
                if (account != null) {
                    String accessToken = account.getAccess_token();
                    String refreshToken=account.getRefresh_token();
                    L.getLogger().debug("accessToken==" + (TextUtils.isEmpty(accessToken) ? "" : "***"));
                    // A missing refresh token ends the chain with the generic Weixin failure text,
                    // since weixinFailed receives null.
                    if (!TextUtils.isEmpty(refreshToken)) {
                         refreshWeixinToken(refreshToken);
                    } else {
                        L.getLogger().debug("getAccessToken()--refreshToke=" + refreshToken);
                        weixinFailed(null);
                    }

                } else {
                    weixinFailed(e);
                }
            }
        });
    }

    /**
     * refresh token
     */
    public void refreshWeixinToken(String refreshToken) {
        // Refreshing yields a current access token and the openid that the user-info call needs;
        // both must be non-empty to continue.
        WrmApplication.from(getActivity()).getAccountManager().refreshWeixinToken("YOUR_WEIXIN_APP_ID", refreshToken, new WrmRequestListener<WeiXinAccount>() {
            @Override
            public void onResult(WeiXinAccount account, WrmError e) {
                if (account != null) {
                    String accessToken = account.getAccess_token();
                    String openid = account.getOpenid();
                    L.getLogger().debug("accessToken==" + (TextUtils.isEmpty(accessToken) ? "" : "***"));
                    if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openid)) {
                        fetchWeixinUserInfo(accessToken, openid);
                    } else {
                        L.getLogger().debug("refreshToke()--accessToken=" + (TextUtils.isEmpty(accessToken) ? "" : "***") + "openid=" + openid);
                        weixinFailed(null);
                    }

                } else {
                    weixinFailed(e);
                }
            }
        });
    }

    /**
     * fetch userdata
     */
    public void fetchWeixinUserInfo(String accessToken, final String openid) {
        // Builds basic info from the Weixin profile with an empty name and the head image as both
        // picture and thumbnail. It stores that info and the picture in the account manager, then
        // logs in with the union id and nickname.
        WrmApplication.from(getActivity()).getAccountManager().fetchWeixinUserInfo(accessToken, openid, new WrmRequestListener<WeiXinAccount>() {
            @Override
            public void onResult(WeiXinAccount account, WrmError e) {
                if (account != null) {
                    L.getLogger().debug("account==" + account.toString());
                    BasicInfo basicInfo = new BasicInfo();
                    basicInfo.setName("");
                    basicInfo.setGender(account.getSex());
                    basicInfo.setPicture(account.getHeadimgurl());
                    basicInfo.setPictureThumbnail(account.getHeadimgurl());
                    WrmApplication.from(getActivity()).getAccountManager().setUserPic(account.getHeadimgurl());
                    WrmApplication.from(getActivity()).getAccountManager().setBasicInfo(basicInfo);
                    weixinLogin(account.getUnionid(),account.getNickname());

                } else {
                    weixinFailed(e);
                }
            }
        });
    }

    /**
     * Ends a failed step of the Weixin chain: the dialog closes and the error's message, or the
     * Weixin login failure, is shown.
     */
    private void weixinFailed(WrmError e) {
        progressDialog.dismiss();
        WrmViewUtils.showCenterToast(getActivity(), e == null || TextUtils.isEmpty(e.getMessage())
                ? getActivity().getString(R.string.error_weixin_login) : e.getMessage());
    }

    /**
     * weixin login
     */
    public void weixinLogin(String uid,final String userName){
     // Logs into the server with the Weixin union id and nickname, starts the session and saves
     // the nickname under weixinname in the session settings before checkStatus.
     WrmApplication.from(getActivity()).getAccountManager().loginByWeixin(uid,userName, new WrmRequestListener<Account>() {
         @Override
         public void onResult(Account account, WrmError e) {
             if (account != null) {
                 L.getLogger().debug("微信登陆成功,account="+account.toString());
                 WrmApplication.from(getActivity()).getSession().startSession(account);
                 WrmApplication.from(getActivity()).getSession().getSetting().putString("weixinname",userName);
                 WrmApplication.from(getActivity()).getSession().getProfileManager().checkStatus(new WrmRequestListener<Pair<CheckStatus, BasicInfo>>() {

                     @Override
                     public void onResult(Pair<CheckStatus, BasicInfo> result, WrmError e) {
                         if (result != null) {
                             boolean hasProfile = result.getFirst().isHasProfile();
                             boolean hasBindMobile = result.getFirst().isHasBindMobile();
                             boolean hasUpdataContacts = result.getFirst().isHasUpdataContacts();
                             if (hasProfile && hasBindMobile) {
                                 if (!hasUpdataContacts) {
                                     // Unlike the Weibo route, a non-empty Weibo name in the
                                     // status also sends a user who has not uploaded contacts
                                     // straight to login progress.
                                     if (getActivity().getApp().getAccountSetting().getBoolean("has_updatacontacts", false) || !TextUtils.isEmpty(result.getFirst().getWeiboname())) {
                                         loginView.showLoginProgress();
                                     } else {
                                         loginView.showForgotPage();
                                     }

                                 } else {
                                     getActivity().getApp().getAccountSetting().putBoolean("has_updatacontacts", true);
                                     loginView.showLoginProgress();
                                 }
                             } else if (!hasProfile) {
                                 // No picture handling is needed here, because fetchWeixinUserInfo
                                 // already stored the head image.
                                 loginView.showRegisterPage();
                             } else {
                                 loginView.hideLoginProgress();
                             }
                             // This route closes the dialog after routing, whereas the Weibo route
                             // closes it before routing.
                             progressDialog.dismiss();
                         } else {
                             // A failed status check shows the fixed Weixin failure text, not the
                             // error's message.
                             progressDialog.dismiss();
                            WrmViewUtils.showCenterToast(getActivity(),getActivity().getString(R.string.error_weixin_login));
                         }

                     }
                 });

             } else {
                 weixinFailed(e);
             }
         }
     });
    }
}
