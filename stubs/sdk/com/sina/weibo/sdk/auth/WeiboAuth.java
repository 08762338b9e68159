/*
 * Stand-in for the Weibo SDK's WeiboAuth (com.sina.weibo.sdk.auth), which is not served. It keeps
 * nothing: the sign-in needs no app key, redirect URL or scope; see SsoHandler.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }
}
