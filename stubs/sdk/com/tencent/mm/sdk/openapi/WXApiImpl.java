/*
 * Stand-in for the WeChat SDK's own IWXAPI implementation (com.tencent.mm.sdk.openapi), which is
 * not served. See WXAPIFactory for what it does.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * Unlike the WeChat SDK, which checks the phone for the WeChat app and hands each request to it,
 * this stub calls WeChat installed and supported and registers nothing. It answers a share or a
 * sign-in itself, by starting the app's own wxapi.WXEntryActivity with ERR_OK. A sign-in gets a
 * code built from the wrm.signin.user system property.
 */
class WXApiImpl implements IWXAPI {
    private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";

    private final Context context;

    WXApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        Intent intent = new Intent();
        if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            // the SDK refuses a message that its checks do not pass
            if (share.message == null || !share.message.checkArgs()) {
                return false;
            }
            // what WeChat would post, shown on the phone
            System.out.println("wechat: shared to " + (share.scene == SendMessageToWX.Req.WXSceneTimeline ? "moments" : "a chat")
                    + ": " + (share.message.mediaObject instanceof WXWebpageObject ? share.message.title + " " : "") + share.message.mediaObject);
            intent.putExtra(EXTRA_COMMAND_TYPE, SendMessageToWX.COMMAND_SENDMESSAGE_TO_WX);
        } else if (req instanceof SendAuth.Req) {
            intent.putExtra(EXTRA_COMMAND_TYPE, SendAuth.COMMAND_SENDAUTH);
            intent.putExtra(EXTRA_AUTH_CODE, "code-" + System.getProperty("wrm.signin.user", "tester1"));
        } else {
            return false;
        }
        String packageName = context.getPackageName();
        intent.setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
        intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent != null && intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) == SendMessageToWX.COMMAND_SENDMESSAGE_TO_WX) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            handler.onResp(resp);
            return true;
        }
        if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != SendAuth.COMMAND_SENDAUTH) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.code = intent.getStringExtra(EXTRA_AUTH_CODE);
        handler.onResp(resp);
        return true;
    }
}
