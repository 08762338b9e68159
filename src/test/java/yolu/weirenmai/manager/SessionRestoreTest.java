/*
 * Checks that an account written at login comes back after a simulated restart. LoginApi answers
 * the Weibo login at once with a fixed sid and uid, so the test expects the listener to have run
 * by the time loginByWeibo returns. A second AccountManager, over a new SharedPreferencesSetting
 * named "account" and with no API, must then rebuild the same account. A new Session made from
 * that account must become valid and create its managers. The other test checks that release()
 * leaves no session for a new AccountManager to read.
 */
package yolu.weirenmai.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yolu.weirenmai.core.SharedPreferencesSetting;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.Account;

/**
 * The account saved at login comes back as the session after the process is restarted.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRestoreTest {

    /**
     * Written by the login listener; it stays null if the listener never ran, and the
     * assertNotNull right after the login catches that.
     */
    private Account loggedIn;

    /** Answers the Weibo login as the server would, without a network. */
    private static class LoginApi extends WrmApi {
        LoginApi(Context context) {
            // The two nulls go to constructor arguments that the overridden login never touches.
            super(context, null, null);
        }

        @Override
        public Request login(long wbUid, String token, String tokenExpireTime, String screenName, WrmRequestListener<JSONObject> listener) {
            try {
                // Calls the listener on the caller's thread before returning, with no error and a
                // fixed sid and uid. The returned request is null because nothing is queued.
                listener.onResult(new JSONObject("{\"sid\":\"sid-7\",\"uid\":7}"), null);
            } catch (Exception e) {
                // The checked exception from parsing the JSON literal is turned into an
                // AssertionError, so a bad literal fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
            return null;
        }
    }

    @Test
    public void accountSavedAtLoginIsRestoredAfterRestart() {
        WrmApplication app = WrmApplication.from(RuntimeEnvironment.getApplication());
        AccountManager accountManager = new AccountManager(app, app.getAccountSetting(), new LoginApi(app),
                app.getEventBus(), app.getJsonManager());

        accountManager.loginByWeibo("123", "token", "secret", "3600", "微博名", new WrmRequestListener<Account>() {
            @Override
            public void onResult(Account account, WrmError error) {
                loggedIn = account;
            }
        });
        assertNotNull(loggedIn);
        // As the login screen does with the account it gets back.
        app.getSession().startSession(loggedIn);
        assertNotNull(app.getSession().getProfileManager());

        // A new process: nothing in memory, only the stored settings.
        AccountManager restarted = new AccountManager(app, new SharedPreferencesSetting(app, "account"), null,
                app.getEventBus(), app.getJsonManager());
        Account restored = restarted.getSession();
        assertEquals(7, restored.getUid());
        assertEquals("sid-7", restored.getSid());
        // Type 1 is what this Weibo login is expected to have stored along with the uid and sid.
        assertEquals(1, restored.getType());
        assertEquals(7, restarted.getAccount().getUid());

        Session session = new Session(app, null, null, app.getEventBus());
        // A freshly built Session is invalid until startSession is given an account; after that it
        // reports the uid and creates its profile and message managers.
        assertFalse(session.isSessionValid());
        session.startSession(restored);
        assertTrue(session.isSessionValid());
        assertTrue(session.isCurrentUid(7));
        assertNotNull(session.getProfileManager());
        assertNotNull(session.getMessageManager());
    }

    @Test
    public void releasedSessionIsNotRestored() {
        WrmApplication app = WrmApplication.from(RuntimeEnvironment.getApplication());
        // Type 2 differs from the login test's account, so this test does not depend on anything
        // the Weibo login stored.
        app.getSession().startSession(new Account(8, "sid-8", 2));
        app.getSession().release();

        // release() must clear what startSession stored, so the new manager's getSession returns
        // null.
        assertNull(new AccountManager(app, new SharedPreferencesSetting(app, "account"), null,
                app.getEventBus(), app.getJsonManager()).getSession());
    }
}
