/*
 * Drives the sign-up screens on a Robolectric phone through the Device's text commands, against
 * the in-process API server that TestServers starts for the class. Each test sets the name the
 * phone's sign-in answers with and starts the phone at the login screen. It then checks both the
 * screens reached and the server's record of that user. until and lastToast poll the phone and
 * read its toasts. fillProfile carries a user from the profile form to the bind-mobile screen, so
 * it must follow a wait for LoginAddProfile2Activity.
 */
package yolu.weirenmai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import java.util.List;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.Relations;
import yolu.stubs.server.State;
import yolu.stubs.server.User;

/**
 * The sign-up path through the app's screens, typed as a person would on the phone, against the
 * in-process server (and Prosody for the main screen): Weibo and WeChat sign-in, the profile with
 * an avatar, the mobile number and its texted code, the address book, the recommended people.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class SignupTest extends TestServers {

    /**
     * System properties live for the whole JVM, so the sign-in name the tests set is dropped once
     * they have all run, before a later class can read it.
     */
    @AfterClass
    public static void forgetSignInUser() {
        System.clearProperty("wrm.signin.user");
    }

    /** The text of the last toast, also of one shown with a view of its own. */
    static String lastToast() {
        // No toast at all gives the empty string, not null, so callers can poll with isEmpty().
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        // A toast built with its own view has no text here. The text is then read from that view
        // when it is a TextView, or else from its child with id android.R.id.message. When neither
        // exists, the result is an empty string.
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && toast.getView() != null) {
            TextView view = toast.getView() instanceof TextView ? (TextView) toast.getView()
                    : (TextView) toast.getView().findViewById(android.R.id.message);
            text = view == null ? "" : view.getText().toString();
        }
        return text;
    }

    /** Runs "wait" until the named activity is on top, for ten seconds at most. */
    static Activity until(Device phone, String activity) throws Exception {
        // 100 rounds of a 100 ms wait make the ten seconds. The check comes first, so an activity
        // already on top returns without any wait.
        for (int i = 0; i < 100; i++) {
            Activity top = phone.current();
            if (top != null && top.getClass().getSimpleName().equals(activity)) {
                return top;
            }
            phone.run("wait 100");
        }
        // The failure names what is on top instead, and the last toast, which often tells why the
        // screen was not reached.
        throw new AssertionError("no " + activity + ", but " + phone.current() + ", toast " + lastToast());
    }

    /** The profile form filled in and sent, as far as the bind-mobile screen. */
    private static void fillProfile(Device phone) throws Exception {
        // The industry takes two taps, a group then an item, and is confirmed before the
        // organisation is typed. The 300 ms wait lets the picker open.
        phone.run("tap industry");
        phone.run("wait 300");
        phone.run("tap 金融");
        phone.run("tap 银行");
        phone.run("tap ok");
        phone.run("type org 测试公司");
        phone.run("tap begin");
        until(phone, "BindMobileActivity");
        phone.run("wait 1000"); // the app takes taps 600 ms apart
    }

    @Test
    public void weiboSignUpReachesMainAndTheNextStartGoesThere() throws Exception {
        // The phone's Weibo sign-in answers as this name, which the profile form must then show in
        // its name field.
        System.setProperty("wrm.signin.user", "weiboa");
        Device phone = new Device();
        phone.run("start");
        // An address-book entry and a gallery picture are put on the phone first: the entry for
        // the contact upload, the picture for the avatar.
        phone.run("contact 同学 13900000009");
        phone.run("picture");
        phone.run("tap btn_weibologin");
        Activity form = until(phone, "LoginAddProfile2Activity");
        assertEquals("weiboa", ((TextView) form.findViewById(R.id.name)).getText().toString());

        // The photo menu's second item leads to picking the picture, which is cropped before the
        // form returns.
        phone.run("tap photo");
        phone.run("item 1");
        phone.run("pick");
        until(phone, "CropImageActivity");
        phone.run("tap btn_done");
        until(phone, "LoginAddProfile2Activity");
        // The server's record of the user the phone signed in as, read afresh at each check below.
        User user = server.getState().signInWeibo("weiboa");
        // The avatar uploads in the background, so its picture field is polled for up to 5 seconds
        // (50 waits of 100 ms).
        for (int i = 0; i < 50 && user.toCheckStatus().get("basic_info").get("picture").isNull(); i++) {
            phone.run("wait 100");
        }
        assertTrue(user.toCheckStatus().get("basic_info").get("picture").asText().contains("/pictures/"));

        fillProfile(phone);
        assertTrue(user.hasProfile());
        // A three-digit number must be refused with the format toast, polled for up to 2 seconds.
        // The next wait keeps the following tap past the app's tap spacing.
        phone.run("type item_edit 123");
        phone.run("tap next");
        for (int i = 0; i < 20 && lastToast().isEmpty(); i++) {
            phone.run("wait 100");
        }
        assertEquals("手机号码格式不正确", lastToast());
        phone.run("wait 1000");
        phone.run("type item_edit 13800000011");
        phone.run("tap next");
        until(phone, "VerifyMobileActivity");
        // The texted code arrives by sms. With no tap, the app binds the mobile, uploads the
        // contact and reaches the main screen.
        phone.run("sms 13800000011");
        until(phone, "MainActivity");
        assertEquals("13800000011", user.getMobile());
        assertTrue(user.toCheckStatus().get("has_updata_contacts").asBoolean());

        // A second start, with the session kept, must go straight to the main screen.
        phone.run("start");
        Activity main = until(phone, "MainActivity");
        // its three tabs show their pages
        String[][] tabs = {{"main_tab_contact", "tab_contact"}, {"main_tab_secret", "tab_secret"}, {"main_tab_feed", "tab_feed"}};
        // Each pair is a tab's view to tap and the fragment tag it must show. For example,
        // main_tab_secret must make the fragment tagged tab_secret visible while MainActivity
        // stays on top.
        for (String[] tab : tabs) {
            phone.run("tap " + tab[0]);
            phone.run("wait 300");
            android.support.v4.app.Fragment page = ((android.support.v4.app.FragmentActivity) main)
                    .getSupportFragmentManager().findFragmentByTag(tab[1]);
            assertTrue(tab[1], page != null && page.isVisible());
            assertEquals("MainActivity", phone.current().getClass().getSimpleName());
        }
    }

    @Test
    public void weixinSignUpUploadsTheAddressBookAndAddsARecommendedPerson() throws Exception {
        // A user already on the server with a profile and mobile 13800000022. The phone's address
        // book holds the same number with a +86 prefix, so the recommendation appears only if the
        // match sees past that prefix.
        User known = server.getState().signInWeibo("knownc");
        known.setProfile("旧识", 1, "别的公司", "工程师");
        known.bindMobile("13800000022");

        System.setProperty("wrm.signin.user", "weixinb");
        Device phone = new Device();
        phone.run("start");
        phone.run("contact 旧识 +8613800000022");
        // WeChat sign-in passes through WXEntryActivity, whose own button completes it.
        phone.run("tap btn_weixin_login");
        until(phone, "WXEntryActivity");
        phone.run("tap btn_weixin_login");
        Activity form = until(phone, "LoginAddProfile2Activity");
        assertEquals("weixinb", ((TextView) form.findViewById(R.id.name)).getText().toString());
        fillProfile(phone);
        phone.run("type item_edit 13800000023");
        phone.run("tap next");
        until(phone, "VerifyMobileActivity");
        phone.run("wait 1000");
        // A made-up code, typed after the tap spacing, must be refused with the toast below,
        // polled for up to 3 seconds.
        phone.run("type edit 000000");
        phone.run("tap sumbit");
        for (int i = 0; i < 30 && !"验证码错误".equals(lastToast()); i++) {
            phone.run("wait 100");
        }
        assertEquals("验证码错误", lastToast());

        // The right code, sent by sms, leads to the recommended-people screen. Its cards are
        // polled for up to 5 seconds until one shows a reason.
        phone.run("sms 13800000023");
        Activity cards = until(phone, "RecommendContact2Activity");
        for (int i = 0; i < 50 && cards.findViewById(R.id.recommend_reason) == null; i++) {
            phone.run("wait 100");
        }
        phone.run("wait 1000");
        // Adding the card's person must leave a pending request from this user to the known one on
        // the server, polled for up to 3 seconds.
        phone.run("tap contact_add");
        User me = server.getState().signInWeixin("weixinb");
        for (int i = 0; i < 30 && Relations.of(server.getState()).pending(me.getUid(), known.getUid()) == null; i++) {
            phone.run("wait 100");
        }
        assertNotNull(Relations.of(server.getState()).pending(me.getUid(), known.getUid()));
        phone.run("menu accomplish");
        until(phone, "MainActivity");
    }

    @Test
    public void refusedSignInsCloseTheDialogAndSayWhy() throws Exception {
        // the sign-in stand-ins then answer with a token and a code of nobody, which are refused
        System.setProperty("wrm.signin.user", "");
        Device phone = new Device();
        phone.run("start");
        // A refused Weibo sign-in must leave the login screen on top, with a toast and no dialog
        // still open.
        phone.run("tap btn_weibologin");
        for (int i = 0; i < 50 && lastToast().isEmpty(); i++) {
            phone.run("wait 100");
        }
        assertEquals("LoginActivity", phone.current().getClass().getSimpleName());
        assertFalse(lastToast().isEmpty());
        assertFalse(anyDialogShown(phone));

        phone.run("wait 1000");
        // The WeChat path takes two taps, each after the tap spacing. Its refusal too must close
        // the dialog, and its toast brings the count to at least two.
        phone.run("tap btn_weixin_login");
        phone.run("wait 1000");
        phone.run("tap btn_weixin_login");
        phone.run("wait 500");
        assertFalse(anyDialogShown(phone));
        assertTrue(ShadowToast.shownToastCount() >= 2);
    }

    /**
     * Robolectric keeps every window added through WindowManagerGlobal in its private mViews list.
     * A shown root of the platform DecorView class, other than the current activity's own decor
     * view, is taken as a dialog's window.
     */
    private static boolean anyDialogShown(Device phone) {
        List<android.view.View> views = org.robolectric.util.ReflectionHelpers.getField(
                android.view.WindowManagerGlobal.getInstance(), "mViews");
        for (android.view.View root : views) {
            if (root.isShown() && root != phone.current().getWindow().getDecorView()
                    && root.getClass().getName().equals("com.android.internal.policy.DecorView")) {
                return true;
            }
        }
        return false;
    }
}
