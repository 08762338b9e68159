/*
 * Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share), which is not served.
 * The Weibo app counts as installed, since sign-in through the SsoHandler stand-in always works.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey, boolean isDownloadPrompt) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return true;
            }
        };
    }
}
