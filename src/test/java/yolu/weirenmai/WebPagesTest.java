/*
 * Opens the web-view screens on a signed-in phone and drives them in three ways: by loading links
 * into the page, by calling the page's listeners and menu directly, and by reading what the
 * Robolectric shadows recorded. open starts the main screen first and then the wanted screen over
 * it. The @After method resets the payment answers to unpaid and clears the sign-in name, so
 * neither leaks into the next test.
 */
package yolu.weirenmai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.TestPayments;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.User;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.ui.WrmMenuItem;
import yolu.weirenmai.utils.WrmViewUtils;

/**
 * The pages in the app's web view: buying VIP (the payment stand-in answers unpaid unless a test
 * pays) and the in-app web page with its links, downloads and menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class WebPagesTest extends TestServers {

    @After
    public void unpaid() {
        TestPayments.reset();
        System.clearProperty("wrm.signin.user");
    }

    /** Starts the app on the main screen, then the screen of the intent over it. */
    private static Device open(Intent intent, Class<? extends Activity> screen) throws Exception {
        Device phone = SettingsAccounts.phone();
        phone.run("start");
        SettingsAccounts.waitForScreen(phone, MainActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // The intent is started from the application, not from an activity, which Android allows
        // only with FLAG_ACTIVITY_NEW_TASK.
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        SettingsAccounts.waitForScreen(phone, screen);
        return phone;
    }

    private static WebView webView(Device phone) {
        return (WebView) phone.current().findViewById(R.id.webView);
    }

    private static void waitForToast(Device phone, final String text) throws Exception {
        SettingsAccounts.waitFor(phone, "toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void buyVipUnpaidThenPaid() throws Exception {
        User user = SettingsAccounts.signIn(server, "vipuser", 1);
        Device phone = open(new Intent(RuntimeEnvironment.getApplication(), PayVipActivity.class), PayVipActivity.class);
        WebView page = webView(phone);
        // The pay page is the server's /pay/ path with the session id: the base URL, then
        // /pay/?sid= and the user's sid.
        String pageUrl = server.getBaseUrl() + "/pay/?sid=" + user.getSid();
        assertEquals(pageUrl, shadowOf(page).getLastLoadedUrl());

        // the stand-in answers unpaid: nothing is granted
        phone.run("web wrm-buy://vip_month");
        // The failure toast must come, and the server must not have made the user VIP.
        waitForToast(phone, "支付失败");
        assertFalse(user.isVip());

        TestPayments.payAll();
        // Cleared so that the toast polled next comes from the second purchase.
        ShadowToast.reset();
        phone.run("web wrm-buy://vip_month");
        waitForToast(phone, "支付成功");
        assertTrue(user.isVip());
        // the profile, loaded afresh, says so
        final WrmApplication app = WrmApplication.from(RuntimeEnvironment.getApplication());
        // After paying, the app's own copy of the profile must be reloaded and show VIP, while the
        // page stays on the pay URL.
        SettingsAccounts.waitFor(phone, "the refreshed profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getAccountManager().getBasicInfo() != null && app.getAccountManager().getBasicInfo().isVip();
            }
        });
        assertEquals(pageUrl, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void webPageLinksDownloadsAndMenu() throws Exception {
        SettingsAccounts.signIn(server, "webuser", 1);
        String address = server.getBaseUrl().substring("http://".length()) + "/agreement.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("activityContent", address);
        Device phone = open(intent, WebViewActivity.class);
        WebViewActivity activity = (WebViewActivity) phone.current();
        WebView page = webView(phone);
        String url = "http://" + address;
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // the app's own links are swallowed, others load here
        phone.run("web weirenmai://feed/1");
        // The page still shows the address it first loaded, because the app's own link was not
        // loaded here.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        phone.run("web " + server.getBaseUrl() + "/n/official");
        assertEquals(server.getBaseUrl() + "/n/official", shadowOf(page).getLastLoadedUrl());

        // a download goes out to another app
        String file = server.getBaseUrl() + "/download/update.apk";
        // The download listener is called directly with an apk. It must hand the file's URL to
        // another app in a VIEW intent.
        shadowOf(page).getDownloadListener().onDownloadStart(file, "", "", "application/vnd.android.package-archive", 1);
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(file, out.getDataString());

        phone.run("menu more");
        // the menu's guard against fast clicks keeps its last click in a static, which outlives a test
        ReflectionHelpers.setStaticField(WrmViewUtils.class, "lastClickTime", 0L);
        // The menu item is clicked directly. Opening elsewhere must send the page's own URL out in
        // a VIEW intent.
        activity.onMenuItemClick(new WrmMenuItem(0, R.id.webview_open, "", null, false));
        out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(url, out.getDataString());

        // The page's title arrives through the chrome client before sharing, and the share item
        // must then show a dialog.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "用户协议");
        // Reset again, since the click just made stored its time.
        ReflectionHelpers.setStaticField(WrmViewUtils.class, "lastClickTime", 0L);
        activity.onMenuItemClick(new WrmMenuItem(0, R.id.webview_share, "", null, false));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
