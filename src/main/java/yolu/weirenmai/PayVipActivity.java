/*
 * Shows a VIP payment web page for the current account and turns links with the buy scheme into
 * in-app purchases. onCreate builds the page address from a system property base plus the
 * account's sid, loads it in the injected WebView, and routes link clicks through
 * shouldOverrideUrlLoading. The handler passed to startPurchase reacts to the success and failure
 * codes: on success it reloads currentUrl and refreshes the profile. Both back paths step through
 * the web history first.
 */
package yolu.weirenmai;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import yolu.tools.log.L;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.model.VipInfo;
import yolu.weirenmai.utils.WrmViewUtils;

public class PayVipActivity extends WrmScrollableActivity {

    /**
     * Codes read by messageHandler. Only the first two have cases there, so messages with 3 or 4
     * do nothing.
     */
    public static final int MSG_PAY_SUCCESS = 1;
    public static final int MSG_PAY_FAILED = 2;
    public static final int MSG_CODE_THREE = 3;
    public static final int MSG_CODE_FOUR = 4;

    private static final String BUY_URL_PREFIX = "wrm-buy://";

    @InjectView(R.id.webView)
    WebView webView;

    /**
     * Set once in onCreate and kept so a successful payment can reload the same page.
     */
    private String currentUrl;

    /**
     * Built by the no-argument Handler constructor on the thread creating the activity, the main
     * thread, so toasts and WebView calls in handleMessage run there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_SUCCESS:
                    WrmViewUtils.showCenterToast(PayVipActivity.this, "支付成功");
                    webView.loadUrl(currentUrl);
                    // The profile refresh passes no listener, so its result is not waited on.
                    getSession().getProfileManager().refreshProfile((WrmRequestListener) null);
                    break;
                case MSG_PAY_FAILED:
                    WrmViewUtils.showCenterToast(PayVipActivity.this, "支付失败");
                    VipInfo info = (VipInfo) msg.obj;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_pay_vip));

        // Must follow setContentView so R.id.webView exists. webView stays null until then.
        Views.inject(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.getLogger().debug(url);
                // links with the buy scheme start a purchase in the app instead of loading
                if (url.startsWith(BUY_URL_PREFIX)) {
                    String productId = url.substring(BUY_URL_PREFIX.length());
                    getSession().getVipManager().startPurchase(messageHandler, PayVipActivity.this, productId);
                    MobclickAgent.onEvent(PayVipActivity.this, "goto_buy_vip");
                } else {
                    view.loadUrl(url);
                }
                // Returning true means the app handled the URL. Ordinary links are loaded by hand,
                // so they still open inside this view.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // WebView reports 0 to 100 but window progress runs to 10000, so 50 becomes 5000.
                PayVipActivity.this.setProgress(progress * 100);
            }
        });
        // The base comes from "wrm.pay.base" or the default, then "/?sid=" and the account sid.
        currentUrl = System.getProperty("wrm.pay.base", "http://pay.example") + "/?sid=" + getSession().getCurrentAccount().getSid();
        webView.loadUrl(currentUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.pay_vip, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close finishes even when web history remains, unlike back, and still falls through to
        // super.
        if (item.getItemId() == R.id.close) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean handleBackNavigation() {
        // The toolbar back ends the activity only when no web history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while history exists. Otherwise the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
