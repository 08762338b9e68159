/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth), which is not served.
 * It reads the bundle that SsoHandler hands to WeiboAuthListener.onComplete: "access_token" and
 * "expires_in" (seconds from now).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (bundle != null) {
            String token = bundle.getString("access_token");
            accessToken.token = token == null ? "" : token;
            String expiresIn = bundle.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
                accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
            }
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getToken() {
        return token;
    }

    /**
     * The expiry as milliseconds since the epoch, or 0 when the bundle had none.
     */
    public long getExpiresTime() {
        return expiresTime;
    }
}
