/*
 * Stand-in for the Umeng social SDK's UMWXHandler (com.umeng.socialize.weixin.controller), which
 * is not served. addToSocialSDK() registers the WeChat app id with the WeChat stand-in and keeps
 * it for WXCallbackActivity; nothing else is shared or sent.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class UMWXHandler {
    private static String registeredAppId;

    private final Context context;
    private final String appId;

    public UMWXHandler(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
    }

    public void addToSocialSDK() {
        WXAPIFactory.createWXAPI(context, appId, true).registerApp(appId);
        registeredAppId = appId;
    }

    /**
     * The app id of the last handler added with addToSocialSDK(), or null before that.
     */
    public static String getRegisteredAppId() {
        return registeredAppId;
    }
}
