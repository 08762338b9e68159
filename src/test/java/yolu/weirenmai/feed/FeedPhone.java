package yolu.weirenmai.feed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlarmManager;


import yolu.stubs.device.Device;
import yolu.stubs.server.Relations;
import yolu.stubs.server.State;
import yolu.stubs.server.User;
import yolu.stubs.server.WrmServer;

/** What the feed tests share: people on the server, a phone signed in as one of them, the screen's texts. */
final class FeedPhone {

    private FeedPhone() {
    }

    /** A person who has signed up completely, as after the sign-up screens. */
    static User person(WrmServer server, String name) {
        User user = server.getState().signInWeibo(name);
        user.setProfile(name, 1, name + "的公司", "工程师");
        user.bindMobile("138" + Math.abs(name.hashCode() % 100000000));
        user.setContactsUploaded(true);
        return user;
    }

    static void connect(WrmServer server, User a, User b) {
        Relations.of(server.getState()).connect(a.getUid(), b.getUid());
    }

    /** A phone on the main screen, signed in (Weibo) as the person. */
    static Device signIn(User user) throws Exception {
        System.setProperty("wrm.signin.user", user.getSigninName());
        // alarms (the heartbeat) go off as the phone's clock passes them
        ShadowAlarmManager.setAutoSchedule(true);
        Device phone = new Device();
        phone.run("start");
        phone.run("tap btn_weibologin");
        waitFor(phone, "main screen", () -> phone.current() != null && phone.current().getClass().getSimpleName().equals("MainActivity"));
        return phone;
    }

    /** The texts shown on the current screen, one string. */
    static String texts(Device phone) {
        Activity activity = phone.current();
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The shown text view with exactly this text. */
    static TextView viewWithText(Device phone, String text) {
        TextView found = find(phone.current().getWindow().getDecorView(), text);
        assertTrue("no '" + text + "' shown", found != null);
        return found;
    }

    /** Taps the list row that shows the text (its own click, as a finger on the row's blank part). */
    static void tapRow(Device phone, String text) throws Exception {
        View row = viewWithText(phone, text);
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        phone.run("wait 100");
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the phone run until the screen shows the text. */
    static void waitForText(Device phone, String text) throws Exception {
        waitFor(phone, "'" + text + "' on " + phone.current(), () -> texts(phone).contains(text));
    }

    static void waitFor(Device phone, String what, Callable<Boolean> condition) throws Exception {
        waitFor(phone, what, condition, 10000);
    }

    static void waitFor(Device phone, String what, Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what + " on " + phone.current()
                    + (phone.current() == null ? "" : ":\n" + texts(phone)), System.currentTimeMillis() < end);
            phone.run("wait 50");
        }
    }

    static State state(WrmServer server) {
        return server.getState();
    }
}
