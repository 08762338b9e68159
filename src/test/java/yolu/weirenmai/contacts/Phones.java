package yolu.weirenmai.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import yolu.stubs.device.Device;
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

    /**
     * A phone signed in as the person with that sign-in name, on the main screen. The account is
     * stored as the login screen stores it; the phone then starts from its launcher entry.
     */
    static Device signIn(String signinName) throws Exception {
        System.setProperty("wrm.signin.user", signinName);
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
        Device phone = new Device();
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
}
