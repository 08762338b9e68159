/*
 * Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso), which is not served.
 *
 * authorize() signs in at once, with no Weibo app and no network: it calls the listener's
 * onComplete on the calling thread with a bundle for the user named by the Java system property
 * "wrm.signin.user" (default "tester1"), so runs can sign in as different people:
 *   uid          = the user name's String.hashCode() read as an unsigned 32-bit number, in decimal
 *   access_token = "token-" + user
 *   expires_in   = "2592000" (30 days, in seconds)
 *   userName     = user
 * The replacement API server honours such a token: it takes the user from the text after "token-".
 * authorizeCallBack() has nothing to finish, since no other screen is opened.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
    }

    public void authorize(WeiboAuthListener listener) {
        String user = System.getProperty("wrm.signin.user", "tester1");
        Bundle values = new Bundle();
        values.putString("uid", String.valueOf(Integer.toUnsignedLong(user.hashCode())));
        values.putString("access_token", "token-" + user);
        values.putString("expires_in", "2592000");
        values.putString("userName", user);
        listener.onComplete(values);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
