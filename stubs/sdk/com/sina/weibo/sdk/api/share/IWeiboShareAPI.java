/*
 * Stand-in for the Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share), which is not
 * served: the type WeiboShareSDK.createWeiboAPI returns.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {

    boolean isWeiboAppInstalled();
}
