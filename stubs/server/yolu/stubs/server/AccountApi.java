/*
 * Part of the stand-in for the app's API server: the account area, the calls of the start and
 * the sign-in. Accounts (uid, sid) are made on a user's first sign-in.
 *
 *   /account/login            Weibo sign-in: wb_uid, access_token, expire_time, wb_name -> uid, sid
 *   /account/wx-login-v120    WeChat sign-in: wx_unionid, wx_nickname -> uid, sid
 *   /account/check-status     (WRM-Sid) what the user has filled in, with the basic info
 *   /account/set-push-token   (WRM-Sid) token: the push token of the device, kept with the user
 *
 * Sign-ins are those of the SDK stand-ins in stubs/sdk: a Weibo token "token-<name>" with the uid
 * State.weiboUid(name), a WeChat unionid handed out by the WeChat look-up, a push token
 * "push-<name>" of the user's own sign-in name. Others are refused.
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class AccountApi {

    static void register(WrmServer server) {
        server.api("/account/login", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                String token = call.requireParam("access_token");
                String wbUid = call.requireParam("wb_uid");
                String signinName = WeiboApi.signinNameOfToken(token);
                if (signinName == null || !wbUid.equals(String.valueOf(State.weiboUid(signinName)))) {
                    throw new ApiError(ApiError.WEIBO_REFUSED, "微博授权失败");
                }
                User user = call.getState().signInWeibo(signinName);
                String wbName = call.param("wb_name");
                user.setWeiboName(wbName == null || wbName.isEmpty() ? signinName : wbName);
                return account(user);
            }
        });
        server.api("/account/wx-login-v120", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                String signinName = call.getState().signinNameOfUnionid(call.requireParam("wx_unionid"));
                if (signinName == null) {
                    throw new ApiError(ApiError.WEIXIN_REFUSED, "微信登录失败");
                }
                User user = call.getState().signInWeixin(signinName);
                user.setWeixinName(call.param("wx_nickname"));
                return account(user);
            }
        });
        server.api("/account/check-status", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return Profiles.of(call.getState()).checkStatus(call.requireUser());
            }
        });
        server.api("/account/set-push-token", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                if (!call.requireParam("token").equals("push-" + user.getSigninName())) {
                    throw new ApiError(ApiError.PUSH_REFUSED, "推送注册失败");
                }
                user.setPushToken(call.param("token"));
                // the app counts the token as sent only on this answer
                return "success";
            }
        });
    }

    private static ObjectNode account(User user) {
        ObjectNode account = WrmServer.JSON.createObjectNode();
        account.put("uid", user.getUid());
        account.put("sid", user.getSid());
        return account;
    }
}
