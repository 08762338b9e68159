/*
 * Stand-in for the WeChat API calls the app makes itself:
 *   /sns/oauth2/access_token   appid, secret, code, grant_type -> access_token, expires_in,
 *                              refresh_token, openid, scope
 *   /sns/oauth2/refresh_token  appid, grant_type, refresh_token -> the same, with a new access_token
 *   /sns/userinfo              access_token, openid -> openid, nickname, sex, province, city,
 *                              country, headimgurl, unionid
 * It honours the auth codes of the WeChat SDK stand-in in stubs/sdk, "code-<name>", and the tokens
 * it gave out for them; other calls get WeChat's error form {errcode, errmsg}.
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

public class WeixinApi {

    private static final String CODE_PREFIX = "code-";
    private static final int EXPIRES_IN = 7200;
    private static final String SCOPE = "snsapi_userinfo";

    static void register(WrmServer server) {
        server.raw("/sns/oauth2/access_token", new WrmServer.RawHandler() {
            @Override
            public void handle(Call call) throws IOException {
                // The appid and secret parameters are never read, so any values pass here, whereas
                // WeChat rejects an unknown appid or a wrong secret.
                String code = call.param("code");
                if (!"authorization_code".equals(call.param("grant_type"))) {
                    call.replyJson(200, error(40002, "invalid grant_type"));
                    return;
                }
                if (code == null || !code.startsWith(CODE_PREFIX) || code.length() == CODE_PREFIX.length()) {
                    call.replyJson(200, error(40029, "invalid code"));
                    return;
                }
                String signinName = code.substring(CODE_PREFIX.length());
                String[] tokens = call.getState().grantWeixin(signinName);
                call.replyJson(200, grant(tokens[0], tokens[1], signinName));
            }
        });
        server.raw("/sns/oauth2/refresh_token", new WrmServer.RawHandler() {
            @Override
            public void handle(Call call) throws IOException {
                // The appid parameter is ignored here as well, unlike WeChat, which checks it on a
                // refresh.
                if (!"refresh_token".equals(call.param("grant_type"))) {
                    call.replyJson(200, error(40002, "invalid grant_type"));
                    return;
                }
                String refreshToken = call.param("refresh_token");
                String access = call.getState().refreshWeixin(refreshToken);
                if (access == null) {
                    call.replyJson(200, error(40030, "invalid refresh_token"));
                    return;
                }
                String signinName = call.getState().signinNameOfWeixinToken(access);
                call.replyJson(200, grant(access, refreshToken, signinName));
            }
        });
        server.raw("/sns/userinfo", new WrmServer.RawHandler() {
            @Override
            public void handle(Call call) throws IOException {
                String signinName = call.getState().signinNameOfWeixinToken(call.param("access_token"));
                if (signinName == null) {
                    call.replyJson(200, error(40001, "invalid credential, access_token is invalid or not latest"));
                    return;
                }
                if (!State.weixinOpenid(signinName).equals(call.param("openid"))) {
                    call.replyJson(200, error(40003, "invalid openid"));
                    return;
                }
                call.getState().handOutUnionid(signinName);
                ObjectNode user = WrmServer.JSON.createObjectNode();
                user.put("openid", State.weixinOpenid(signinName));
                // The nickname is the sign-in name, and sex, province, city and country below are
                // the same fixed values for every user, where WeChat reports each account's own
                // profile.
                user.put("nickname", signinName);
                user.put("sex", 1);
                user.put("province", "");
                user.put("city", "");
                user.put("country", "CN");
                user.put("headimgurl", WeiboApi.avatarUrl(call, signinName));
                user.put("unionid", State.weixinUnionid(signinName));
                call.replyJson(200, user);
            }
        });
    }

    private static ObjectNode grant(String accessToken, String refreshToken, String signinName) {
        ObjectNode grant = WrmServer.JSON.createObjectNode();
        grant.put("access_token", accessToken);
        grant.put("expires_in", EXPIRES_IN);
        grant.put("refresh_token", refreshToken);
        grant.put("openid", State.weixinOpenid(signinName));
        grant.put("scope", SCOPE);
        return grant;
    }

    private static ObjectNode error(int code, String message) {
        ObjectNode node = WrmServer.JSON.createObjectNode();
        node.put("errcode", code);
        node.put("errmsg", message);
        return node;
    }
}
