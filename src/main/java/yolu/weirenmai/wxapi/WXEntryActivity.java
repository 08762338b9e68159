/*
 * Shows a bottom panel that slides up offering WeChat login or dismissal, and turns a successful
 * WeChat authorization into a GetWeiXinCodeEvent on the application event bus. The login button
 * sends a SendAuth request and sets authRequested; onResp handles the reply, and onResume closes
 * the activity once a request has been sent. Taps outside the panel, the dismiss button and every
 * SendAuth reply all end in finish().
 */
package yolu.weirenmai.wxapi;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.event.GetWeiXinCodeEvent;
import yolu.weirenmai.utils.WrmViewUtils;

public class WXEntryActivity
        extends WXCallbackActivity {

    @InjectView(R.id.root)
    LinearLayout root;
    @InjectView(R.id.panel)
    LinearLayout panel;
    @InjectView(R.id.btn_weixin_dismiss)
    LinearLayout dismiss_tv;

    /**
     * Becomes true only after a login request is sent, so onResume closes the activity when the
     * user returns from WeChat, but not on the first launch.
     */
    boolean authRequested = false;
    private HaloProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before Views.inject, which looks up root and panel in it; the
        // animation and the root listener below depend on those fields being filled.
        setContentView(R.layout.activity_wx_login);
        Views.inject(this);
        startPanelAnimation();
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        panel.setClickable(true);//防止屏幕穿透
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (authRequested) {
            finish();
        }
    }

    private void startPanelAnimation() {
        // Y goes from 1.0 to 0.0 of the panel's own height, so the panel starts one full height
        // below its resting place and slides up over 300 ms while X stays unchanged.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        // 生成动画切换的集合
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        panel.startAnimation(animationSet);
    }

    @OnClick({R.id.btn_weixin_login, R.id.btn_weixin_dismiss})
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_weixin_login:
                // When WeChat is missing or unsupported, checkWeixinInstalled has already shown a
                // toast and finished the activity, so nothing more happens here.
                if (checkWeixinInstalled(getWXApi())) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    getWXApi().sendReq(req);
                    authRequested = true;
                }
                break;
            case R.id.btn_weixin_dismiss:
                finish();
                break;
        }
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {

        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses other than SendAuth go to the Umeng superclass; every SendAuth error code
        // below finishes the activity.
        if (resp instanceof SendAuth.Resp) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // Only ERR_OK carries an auth code, which is posted to the app event bus as a
                    // GetWeiXinCodeEvent before the activity finishes.
                    String code = ((SendAuth.Resp) resp).code;
                    WrmApplication.from(this).getEventBus().post(new GetWeiXinCodeEvent(code));
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            super.onResp(resp);
        }
    }

    /**
     * Returns true only when the API object exists, the app is installed and the API is supported.
     * The null check comes first, so the later calls never run on null. On false, it shows a
     * centered toast and finishes the activity itself.
     */
    private boolean checkWeixinInstalled(IWXAPI wxapi) {
        boolean installed = false;
        if (wxapi != null && wxapi.isWXAppInstalled() && wxapi.isWXAppSupportAPI()) {
            installed = true;
        }
        if (!installed) {
            WrmViewUtils.showCenterToast(WXEntryActivity.this, "\u5fae\u4fe1\u5ba2\u6237\u7aef\u672a\u5b89\u88c5\uff0c\u8bf7\u786e\u8ba4");
            finish();
        }
        return installed;
    }
}
