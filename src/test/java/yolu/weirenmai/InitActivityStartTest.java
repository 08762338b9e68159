/*
 * Drives InitActivity as a launcher start under Robolectric against the servers TestServers
 * provides. Without a stored account it finishes during setup, opens LoginActivity and installs a
 * launcher shortcut only once across two starts. With an account whose server record has a
 * profile, a bound mobile and uploaded contacts, it finishes after its status check and opens
 * MainActivity, and the session's IM connection authenticates. waitFor idles the main looper
 * between polls so asynchronous replies are delivered.
 */
package yolu.weirenmai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.State;
import yolu.stubs.server.User;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.manager.Session;
import yolu.weirenmai.model.Account;

/**
 * The start from the launcher: InitActivity routes to the login screen without a stored account,
 * and to the main screen, with the IM service logged in, for one whose status is complete.
 * Needs Prosody on wrm.im.host (stubs/prosody/start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBoundServices.class)
public class InitActivityStartTest extends TestServers {

    @Test
    public void withoutAccountOpensLogin() {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        // setup() runs create, start and resume; the activity is already finishing before any
        // looper idling.
        assertTrue(init.isFinishing());
        // A second start asks the launcher no more.
        Robolectric.buildActivity(InitActivity.class).setup();

        // Counts every shortcut-install broadcast from both starts; exactly one means the second
        // start sent none.
        int shortcuts = 0;
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction())) {
                shortcuts++;
            }
        }
        assertEquals(1, shortcuts);

        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Any one of the three sign-in buttons being visible satisfies the check.
        assertTrue(login.findViewById(R.id.btn_weibologin).isShown()
                || login.findViewById(R.id.only_btn_weibologin).isShown()
                || login.findViewById(R.id.only_btn_weixin_login).isShown());
    }

    @Test
    public void completeAccountOpensMainWithImLoggedIn() throws Exception {
        // Fills in the server-side user so that its status counts as complete: profile, bound
        // mobile and uploaded contacts.
        User user = server.getState().signInWeibo("tester1");
        user.setProfile("测试一", 1, "测试公司", "工程师");
        user.bindMobile("13800000001");
        user.setContactsUploaded(true);

        // Stored as the login screen stores it.
        final WrmApplication app = WrmApplication.from(RuntimeEnvironment.getApplication());
        // A one-slot array lets the anonymous listener hand the account back to the test method.
        final Account[] account = new Account[1];
        app.getAccountManager().loginByWeibo(String.valueOf(State.weiboUid("tester1")), "token-tester1", null,
                "3600", "tester1", new WrmRequestListener<Account>() {
                    @Override
                    public void onResult(Account result, WrmError error) {
                        account[0] = result;
                    }
                });
        // The listener is called asynchronously, so the test idles the main looper until the
        // account has been set.
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account[0] != null;
            }
        });
        assertEquals(user.getUid(), account[0].getUid());

        final InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        // Waits for InitActivity to finish after its status check instead of asserting it at once
        // as the first test does.
        waitFor("status", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return init.isFinishing();
            }
        });
        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.main_tabs).isShown());
        assertTrue(main.findViewById(R.id.main_tab_feed).isShown());

        final Session session = app.getSession();
        waitFor("ImService logged in to Prosody", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (session.getImService() == null) {
                    return false;
                }
                // The IM service keeps its XMPP connection in a private field named connection,
                // which is read through reflection. Authenticated means the login to the XMPP
                // server succeeded.
                XMPPConnection connection = ReflectionHelpers.getField(session.getImService(), "connection");
                return connection != null && connection.isAuthenticated();
            }
        });
        assertNotNull(session.getUService());
        assertNotNull(session.getImPicService());

        // Releasing the session and idling the looper lets teardown work posted to the main thread
        // run inside this test.
        session.release();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The condition is checked before the deadline, so one that already holds returns without
        // idling. After ten seconds the assertion fails with the given label.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
