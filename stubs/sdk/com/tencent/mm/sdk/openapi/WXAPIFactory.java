/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which is not served.
 *
 * The IWXAPI it makes counts WeChat as installed and signs in at once, with no WeChat app and no
 * network. sendReq(SendAuth.Req) starts the app's <package>.wxapi.WXEntryActivity with an intent
 * carrying a SendAuth.Resp with errCode ERR_OK and the auth code "code-" + user, the user named by
 * the Java system property "wrm.signin.user" (default "tester1"), so runs can sign in as different
 * people. That activity's handleIntent then calls its onResp, as the real SDK's reply would.
 * The replacement API server's WeChat look-ups take the user from the text after "code-".
 * sendReq(SendMessageToWX.Req), a share to a chat or to moments, prints the shared title and link
 * on standard output ("wechat: shared to ...") and comes back to WXEntryActivity with a
 * SendMessageToWX.Resp with ERR_OK, as WeChat returns after sharing. Other requests are not sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context);
    }
}
