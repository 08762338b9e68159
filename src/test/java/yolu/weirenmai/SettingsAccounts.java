package yolu.weirenmai;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import yolu.stubs.device.Device;
import yolu.stubs.server.User;
import yolu.stubs.server.WrmServer;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.model.Account;

/**
 * For the settings-area tests: a user whose sign-up is complete, stored on the phone as the login
 * screen stores it, and waiting on the phone.
 */
final class SettingsAccounts {

    private SettingsAccounts() {
    }

    /** A complete user signed in with Weibo (type 1) or WeChat (type 2), and its account stored. */
    static User signIn(WrmServer server, String name, int type) {
        User user = type == 2 ? server.getState().signInWeixin(name) : server.getState().signInWeibo(name);
        if (type == 1) {
            // as the Weibo login tells the server
            user.setWeiboName(name);
        }
        user.setProfile(name, 1, "测试公司", "工程师");
        user.bindMobile("13800000001");
        user.setContactsUploaded(true);
        System.setProperty("wrm.signin.user", name);
        ReflectionHelpers.callInstanceMethod(WrmApplication.from(RuntimeEnvironment.getApplication()).getAccountManager(),
                "saveAccount", ReflectionHelpers.ClassParameter.from(Account.class, new Account(user.getUid(), user.getSid(), type)));
        return user;
    }

    /** A phone, as the start command's. */
    static Device phone() {
        return new Device();
    }

    /** Lets the phone run until the condition holds, for thirty seconds at most (a sandbox's first screens load slowly). */
    static void waitFor(Device phone, String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what + " on " + phone.current(), System.currentTimeMillis() < end);
            phone.run("wait 20");
        }
    }

    /** Lets the phone run until the named activity is on top. */
    static void waitForScreen(final Device phone, final Class<?> screen) throws Exception {
        waitFor(phone, screen.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return phone.current() != null && phone.current().getClass() == screen;
            }
        });
    }
}
