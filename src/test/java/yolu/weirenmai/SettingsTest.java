/*
 * Drives the settings screen, MoreActivity, on a simulated Device after SettingsAccounts.signIn
 * has stored a complete account. openSettings starts the app, waits for MainActivity and reaches
 * settings through the menu. Each test then taps rows by id or text, and polls with
 * SettingsAccounts.waitFor until the screen, the session settings, the stub server state or the
 * push manager's static token show the expected result. The @After method clears the sign-in
 * property that signIn sets.
 */
package yolu.weirenmai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.SettingsApi;
import yolu.stubs.server.User;
import yolu.weirenmai.core.SharedPreferencesSetting;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.manager.Session;

/**
 * The settings screen, opened from the main screen's menu: its rows, log-out, the privacy switch,
 * and the push registration that follows sign-in and ends with log-out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class SettingsTest extends TestServers {

    @After
    public void signedOut() {
        System.clearProperty("wrm.signin.user");
    }

    /**
     * Shared path to settings through "menu more" and the 设置 entry. A test signs in first, since
     * the start must reach MainActivity.
     */
    private static Device openSettings() throws Exception {
        Device phone = SettingsAccounts.phone();
        phone.run("start");
        SettingsAccounts.waitForScreen(phone, MainActivity.class);
        phone.run("menu more");
        phone.run("tap 设置");
        SettingsAccounts.waitForScreen(phone, MoreActivity.class);
        return phone;
    }

    @Test
    public void settingsRowsOfWeixinAccount() throws Exception {
        User user = SettingsAccounts.signIn(server, "wxset", 2);
        WrmApplication app = WrmApplication.from(org.robolectric.RuntimeEnvironment.getApplication());
        final Device phone = openSettings();
        // the WeChat name, as the WeChat login keeps it
        app.getSession().getSetting().putString("weixinname", "微信的名字");
        phone.run("back");
        phone.run("menu more");
        phone.run("tap 设置");
        Activity more = phone.current();
        assertEquals("微信的名字", ((TextView) more.findViewById(R.id.account)).getText().toString());
        // Fixed expectations for a WeChat account with no Weibo binding: the version row and the
        // Weibo row's 未绑定 text.
        assertEquals("版本 1.0", ((TextView) more.findViewById(R.id.textView)).getText().toString());
        assertEquals("未绑定", ((TextView) more.findViewById(R.id.weibo_name)).getText().toString());

        // Weibo sign-in, then the binding on the server
        phone.run("tap layout_bind_weibo");
        // Binding involves a Weibo sign-in and a server call, so the row is polled until it shows
        // the Weibo name with an @ prefix. Afterwards both the server user and the locally kept
        // Weibo account hold the name.
        SettingsAccounts.waitFor(phone, "the binding", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) phone.current().findViewById(R.id.weibo_name)).getText().toString().equals("@wxset");
            }
        });
        assertEquals("wxset", user.getWeiboName());
        assertEquals("wxset", app.getAccountManager().getWeiboAccount().getWbName());

        phone.run("tap offical_weibo");
        SettingsAccounts.waitForScreen(phone, WebViewActivity.class);
        // The official-Weibo row and the agreement row open WebViewActivity on paths under the
        // stub server's base URL.
        assertEquals(server.getBaseUrl() + "/n/official", loadedUrl(phone));
        phone.run("back");
        phone.run("tap agreement");
        SettingsAccounts.waitForScreen(phone, WebViewActivity.class);
        assertEquals(server.getBaseUrl() + "/agreement.html", loadedUrl(phone));
        phone.run("back");

        phone.run("tap privacy");
        SettingsAccounts.waitForScreen(phone, PrivacyActivity.class);
        phone.run("back");

        phone.run("tap feedback");
        SettingsAccounts.waitForScreen(phone, ChatActivity.class);
        // Feedback opens a chat whose chat_uid is 1.
        assertEquals(1L, phone.current().getIntent().getLongExtra("chat_uid", 0));
    }

    private static String loadedUrl(Device phone) {
        // Returns the URL the shadowed WebView was last asked to load.
        return shadowOf((WebView) phone.current().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        User user = SettingsAccounts.signIn(server, "outuser", 1);
        final WrmApplication app = WrmApplication.from(org.robolectric.RuntimeEnvironment.getApplication());
        // A draft store named after the user's uid, with its share flag set to true so the effect
        // of logout on it can be seen.
        SharedPreferencesSetting draft = new SharedPreferencesSetting(app, "setting_feed_draft" + user.getUid());
        draft.putBoolean("setting_feed_share", true);
        final Device phone = openSettings();
        final Session session = app.getSession();
        // a Weibo account's label is its Weibo name, from the profile
        SettingsAccounts.waitFor(phone, "the account label", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) phone.current().findViewById(R.id.account)).getText().toString().equals("@outuser");
            }
        });
        // Waiting for the IM service first means the later null check shows that logout unbound
        // it, not that it never started.
        SettingsAccounts.waitFor(phone, "the chat service", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return session.getImService() != null;
            }
        });

        phone.run("tap logout");
        // Logout asks for confirmation, and 确定 confirms it.
        phone.run("tap 确定");
        SettingsAccounts.waitForScreen(phone, LoginActivity.class);
        phone.run("back");
        // Backing out of the login screen leaves no activity, so logout closed every screen below
        // it.
        assertNull("every other screen is closed", phone.current());
        assertNull(app.getAccountManager().getAccount());
        assertNull(app.getAccountManager().getWeiboAccount());
        // The default passed is true, so this passes only when the share flag reads false after
        // logout.
        assertFalse(draft.getBoolean("setting_feed_share", true));
        assertFalse(session.isSessionValid());
        assertNull("services unbound", session.getImService());

        // A fresh start after logout goes to the login screen.
        phone.run("start");
        SettingsAccounts.waitForScreen(phone, LoginActivity.class);
    }

    @Test
    public void privacySwitchLoadsAndSaves() throws Exception {
        User user = SettingsAccounts.signIn(server, "privuser", 1);
        // the server says shown, the switch starts off
        ReflectionHelpers.<java.util.Set<Long>>getField(server.getState().area(SettingsApi.class), "showPhone").add(user.getUid());
        final Device phone = openSettings();
        phone.run("tap privacy");
        SettingsAccounts.waitForScreen(phone, PrivacyActivity.class);
        final Switch switcher = (Switch) phone.current().findViewById(R.id.switcher);
        // Polls until the loaded server value has turned the switch on.
        SettingsAccounts.waitFor(phone, "the setting", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return switcher.isChecked();
            }
        });
        // Waits a further 200 ms so that any write caused by loading would have happened before
        // the check.
        phone.run("wait 200");
        // loading sent nothing back: only a save writes the answer down
        final WrmApplication app = WrmApplication.from(org.robolectric.RuntimeEnvironment.getApplication());
        // After loading, setting_ask_show_phone is still at its default of 0.
        assertEquals(0, app.getSession().getSetting().getInt("setting_ask_show_phone", 0));

        phone.run("tap switcher");
        SettingsAccounts.waitFor(phone, "the save", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tap turns the switch off and saves it: the local setting becomes 1 and the
                // server no longer shows the number.
                return app.getSession().getSetting().getInt("setting_ask_show_phone", 0) == 1;
            }
        });
        assertFalse(SettingsApi.showsPhone(server.getState(), user.getUid()));
    }

    @Test
    public void pushRegisteredAfterSignInUnregisteredOnLogout() throws Exception {
        final User user = SettingsAccounts.signIn(server, "pushuser", 1);
        Device phone = openSettings();
        // Registration runs after sign-in without any tap from the test, so the token is polled on
        // the server user.
        SettingsAccounts.waitFor(phone, "the push token", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "push-pushuser".equals(user.getPushToken());
            }
        });
        // XGPushManager's static registeredToken must match the token the server got, and logout
        // sets it back to null.
        assertEquals("push-pushuser", ReflectionHelpers.getStaticField(XGPushManager.class, "registeredToken"));
        phone.run("tap logout");
        phone.run("tap 确定");
        SettingsAccounts.waitForScreen(phone, LoginActivity.class);
        assertNull(ReflectionHelpers.getStaticField(XGPushManager.class, "registeredToken"));
    }
}
