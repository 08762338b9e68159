/*
 * Stand-in for the Umeng social SDK's WXCallbackActivity (com.umeng.socialize.weixin.view), which
 * is not served: the base of the app's wxapi.WXEntryActivity. On create and on a new intent it
 * hands the intent to the WeChat stand-in's IWXAPI.handleIntent, which calls onResp when the
 * intent carries a WeChat response. Responses the subclass passes up end the screen; a share that
 * WeChat answers with ERR_OK is told with the SDK's toast.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, UMWXHandler.getRegisteredAppId(), true);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    protected IWXAPI getWXApi() {
        return wxApi;
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendMessageToWX.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
