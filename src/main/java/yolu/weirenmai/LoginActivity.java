/*
 * Shows a login screen with a three-page carousel that advances by itself, plus Weibo and WeChat
 * login buttons whose layout depends on which of those apps is installed. Clicks go through
 * onLoginButtonClick: Weibo hands off to LoginPresenter, while WeChat registers a UMWXHandler and
 * opens WXEntryActivity, and the code that flow yields comes back as a GetWeiXinCodeEvent for the
 * presenter. The presenter answers through the LoginView callbacks, and the navigation ones open
 * the next activity and finish this one. handler and autoScrollTask are shared by onCreate, the
 * page listener and onDestroy to drive the carousel.
 */
package yolu.weirenmai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.event.GetWeiXinCodeEvent;
import yolu.weirenmai.fragment.LoginFragment;
import yolu.weirenmai.presenters.LoginPresenter;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.LoginView;
import yolu.weirenmai.wxapi.WXEntryActivity;

public class LoginActivity extends WrmActivity implements LoginView {

    /**
     * Delay in milliseconds before each carousel advance, counted again from every page selection.
     */
    private static final long CYCLE_INTERVAL = 5000L;
    /**
     * The same WeChat app id is used to create and register the WeChat API and to build the
     * UMWXHandler.
     */
    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";

    @InjectView(R.id.indicator)
    IconPageIndicator indicator;
    @InjectView(R.id.pager)
    ViewPager viewPager;
    @InjectView(R.id.btn_weibologin)
    LinearLayout btnLogin;
    @InjectView(R.id.only_btn_weibologin)
            LinearLayout only_btn_weibologin;
    @InjectView(R.id.btn_weixin_login)//微信登录按钮
            LinearLayout btnWeiXinLogin;
    @InjectView(R.id.both_have_layout)
    RelativeLayout both_have_layout;
    @InjectView(R.id.only_have_wxlayout)
    LinearLayout only_have_wxlayout;
    @InjectView(R.id.only_btn_weixin_login)
    LinearLayout only_btn_weixin_login;

    private LoginPresenter loginPresenter;
    private LoginAdapter adapter;
    private Handler handler;
    private Runnable autoScrollTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();
        Views.inject(this);
        // The presenter gets this activity as its LoginView, so its outcomes return through the
        // show and hide callbacks below.
        loginPresenter = new LoginPresenter(this);
        adapter = new LoginAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // Created on the main thread, so the Handler uses the main looper and autoScrollTask
        // touches the pager on the UI thread.
        handler = new Handler();
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                int currentPage = viewPager.getCurrentItem();
                // Wraps around the three pages: from page 2, (2 + 1) % 3 = 0 returns to the first.
                // The task does not repost itself; the next advance comes from onPageSelected
                // reposting it.
                int nextPage = (currentPage + 1) % 3;
                viewPager.setCurrentItem(nextPage, true);
            }
        };
        handler.postDelayed(autoScrollTask, CYCLE_INTERVAL);
        // After setViewPager the indicator acts as the pager's page-change listener and forwards
        // events, so the listener is attached to the indicator.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Removing before reposting keeps a single pending task. Each selection, whether
                // from a swipe or from the task's own setCurrentItem, restarts the countdown, and
                // that restart is what keeps the cycle running.
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, CYCLE_INTERVAL);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //微信和微博都安装时，两种登录方式都显示
        if ((isWeiboInstalled()) && (isWeixinInstalled())) {
            both_have_layout.setVisibility(View.VISIBLE);
            only_have_wxlayout.setVisibility(View.GONE);
        } else if (!(isWeixinInstalled())) {
            //没有微信
            both_have_layout.setVisibility(View.VISIBLE);
            // WeChat is missing, whatever Weibo's state: the two-button layout stays, but its
            // WeChat button is hidden, so only Weibo is offered.
            only_have_wxlayout.setVisibility(View.GONE);
            btnWeiXinLogin.setVisibility(View.GONE);
        } else if (!isWeiboInstalled() && (isWeixinInstalled())) {
            //没有微博
            both_have_layout.setVisibility(View.GONE);
            // Weibo is missing but WeChat is present: only the WeChat-only layout is shown.
            only_have_wxlayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 判断是否安装微信
     */
    public boolean isWeixinInstalled() {
        // Each call creates and registers a new API instance. WeChat counts as present only if it
        // is installed and also supports the API.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(LoginActivity.this, WEIXIN_APP_ID, true);
        wxApi.registerApp(WEIXIN_APP_ID);
        return wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
    }

    /**
     * 判断是否安装了微博
     */

    public boolean isWeiboInstalled() {
        // Builds a fresh Weibo API object on every call just to query whether the app is
        // installed.
        return WeiboShareSDK.createWeiboAPI(this, WEIBO_APP_KEY, false).isWeiboAppInstalled();
    }

    /**
     * Three pages, each a LoginFragment for its index, all sharing one indicator icon. getCount
     * must stay in step with the modulus in autoScrollTask.
     */
    class LoginAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        public LoginAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return LoginFragment.newInstance(i);
        }

        @Override
        public int getIconResId(int i) {
            return R.drawable.ic_login_indicator;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending carousel advance so it cannot run against this destroyed activity's
        // pager.
        handler.removeCallbacks(autoScrollTask);
        loginPresenter.detach();
        // The presenter is detached on every destroy, but the reference is dropped only when the
        // activity is finishing.
        if (isFinishing()) {
            loginPresenter = null;
        }
    }

    @OnClick({R.id.btn_weibologin, R.id.only_btn_weibologin, R.id.btn_weixin_login, R.id.only_btn_weixin_login})
    void onLoginButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btn_weibologin:
            case R.id.only_btn_weibologin:
                // Only the Weibo path is guarded: a repeated rapid click returns before login
                // starts and before the analytics event is recorded.
                if (!WrmViewUtils.isNotFastClick()) return;
                loginPresenter.loginWithWeibo();
                MobclickAgent.onEvent(this, "click_login");
                break;
            case R.id.btn_weixin_login:
            case R.id.only_btn_weixin_login:
                // Registers the WeChat handler with the social SDK before opening WXEntryActivity;
                // the result comes back later through onEventMainThread.
                UMWXHandler mWX = new UMWXHandler(LoginActivity.this, WEIXIN_APP_ID, WEIXIN_APP_SECRET);
                mWX.addToSocialSDK();
                Intent intent = new Intent(LoginActivity.this, WXEntryActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the presenter's SSO handling, whatever its
        // requestCode.
        loginPresenter.handleSsoResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoginProgress() {
        // Moves on to MainActivity and finishes, so Back does not return to the login screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void hideLoginProgress() {
        // Moves on to BindMobileActivity and finishes this screen.
        startActivity(new Intent(this, BindMobileActivity.class));
        finish();
    }

    @Override

    public void showRegisterPage() {
        Intent intent;
        intent = new Intent(LoginActivity.this, LoginAddProfile2Activity.class);
        // Opened through WrmActivity's tracked start with a label string, then this screen
        // finishes.
        startActivityTracked(intent, "Loudou140_Register_Auth");
        finish();
    }

    @Override
    public void showForgotPage() {
        Intent intent = new Intent(LoginActivity.this, ExpandRelationShipActivity.class);
        // Always asks the next screen for address-book permission.
        intent.putExtra("needAddressAuthority", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void showError(String errorString) {
    }

    /**
     * Handles the WeChat authorization code event. TextUtils.isEmpty treats both null and "" as
     * empty, and that case shows an error toast instead of starting login.
     */
    public void onEventMainThread(GetWeiXinCodeEvent getWeiXinCodeEvent) {
        String code = getWeiXinCodeEvent.getCode();
        if (!TextUtils.isEmpty(code)) {
            loginPresenter.loginWithWeixinCode(code);
        } else {
            WrmViewUtils.showCenterToast(this, getResources().getString(R.string.error_weixin_login));
        }
    }

    @Override
    public WrmActivity getWrmActivity() {
        return this;
    }
}
