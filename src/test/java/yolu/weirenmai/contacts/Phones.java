package yolu.weirenmai.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.Callable;

import yolu.stubs.device.Device;
import yolu.stubs.server.Profiles;
import yolu.stubs.server.State;
import yolu.stubs.server.User;
import yolu.stubs.server.WrmServer;
import yolu.weirenmai.MainActivity;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.Account;

/** Puts people in the server and signs one in on the phone, as far as the main screen. */
final class Phones {

    private Phones() {
    }

    /** A person who has signed up in full: name, mobile and address book. */
    static User person(WrmServer server, String signinName, String name) {
        User user = server.getState().signInWeibo(signinName);
        user.setProfile(name, 1, name + "的公司", "工程师");
        user.bindMobile("138" + (10000000 + user.getUid()));
        user.setContactsUploaded(true);
        return user;
    }

    /** Fills in what adding contacts and messaging need beyond sign-up: a location and a function. */
    static User complete(WrmServer server, User user) {
        Profiles.Card card = Profiles.of(server.getState()).card(user.getUid());
        card.location = JsonNodeFactory.instance.objectNode().put("province", "北京").put("city", "北京");
        user.setSignup(1, 101, false);
        return user;
    }

    /**
     * A phone signed in as the person with that sign-in name, on the main screen. The account is
     * stored as the login screen stores it; the phone then starts from its launcher entry.
     */
    static Device signIn(String signinName) throws Exception {
        System.setProperty("wrm.signin.user", signinName);
        Device phone = new Device();
        final Account[] account = new Account[1];
        WrmApplication.from(RuntimeEnvironment.getApplication()).getAccountManager().loginByWeibo(
                String.valueOf(State.weiboUid(signinName)), "token-" + signinName, null, "3600", signinName,
                new WrmRequestListener<Account>() {
                    @Override
                    public void onResult(Account result, WrmError error) {
                        account[0] = result;
                    }
                });
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account[0] != null;
            }
        });
        phone.run("start");
        waitForScreen(phone, MainActivity.class);
        return phone;
    }

    /** Lets the phone run until the condition holds, for ten seconds at most. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits until the phone shows an activity of the type, and returns it. */
    static <T extends Activity> T waitForScreen(final Device phone, final Class<T> type) throws Exception {
        waitFor(type.getSimpleName() + " (on " + phone.current() + ")", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                phone.run("wait 20");
                return type.isInstance(phone.current());
            }
        });
        return type.cast(phone.current());
    }

    /** Whether the current activity shows the text in one of its visible text views. */
    static boolean shows(Device phone, String text) {
        return phone.current() != null && find(phone.current().getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (find(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the phone run until the current activity shows the text. */
    static void waitForText(final Device phone, final String text) throws Exception {
        waitFor("'" + text + "'", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                phone.run("wait 20");
                return shows(phone, text);
            }
        });
    }

    /** The texts of the toasts shown so far. */
    static List<String> toasts() {
        List<String> texts = new ArrayList<String>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(String.valueOf((Object) ReflectionHelpers.getField(shadowOf(toast), "text")));
        }
        return texts;
    }

    /** Calls the server as the user would, with a form or (starting with "{") a JSON body. */
    static String call(WrmServer server, User user, String path, String body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.getBaseUrl() + path))
                .header("WRM-Sid", user.getSid())
                .header("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        String answer = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(answer, answer.startsWith("{\"code\":0"));
        return answer;
    }
}
