package yolu.weirenmai.secret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.SecretApi;
import yolu.stubs.server.State;
import yolu.stubs.server.User;
import yolu.stubs.server.WrmServer;
import yolu.weirenmai.MainActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.TestServers;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.Account;

/**
 * The secret jobs through the app's screens, as typed on the phone, against the in-process server:
 * one person on the phone, the others acting through the server's state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class SecretJobsTest {

    private static WrmServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServers.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static User person(String name) {
        User user = server.getState().signInWeibo(name);
        user.setProfile(name, 1, "公司", "职位");
        user.bindMobile("1380000" + Math.abs(name.hashCode() % 10000));
        user.setContactsUploaded(true);
        return user;
    }

    static SecretApi.Secrets secrets() {
        return server.getState().area(SecretApi.Secrets.class);
    }

    /** Signs the person in on a new phone and opens the secrets tab. */
    static Device secretsTab(String name) throws Exception {
        person(name);
        System.setProperty("wrm.signin.user", name);
        // Stored as the login screen stores it.
        final Account[] account = new Account[1];
        WrmApplication.from(RuntimeEnvironment.getApplication()).getAccountManager().loginByWeibo(
                String.valueOf(State.weiboUid(name)), "token-" + name, null, "3600", name,
                new WrmRequestListener<Account>() {
                    @Override
                    public void onResult(Account result, WrmError error) {
                        account[0] = result;
                    }
                });
        Device phone = new Device();
        for (int i = 0; i < 100 && account[0] == null; i++) {
            phone.run("wait 50");
        }
        phone.run("start");
        phone.run("wait 1000");
        assertTrue(String.valueOf(phone.current()), phone.current() instanceof MainActivity);
        phone.run("tap main_tab_secret");
        phone.run("wait 1000");
        return phone;
    }

    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void browseShowsSecretsAndTipRow() throws Exception {
        long bob = person("bob-browse").getUid();
        secrets().post(bob, "第一条秘密 browse");
        Device phone = secretsTab("alice-browse");
        Activity main = phone.current();
        ListView list = (ListView) main.findViewById(R.id.secrets);
        String shown = texts(list);
        assertTrue(shown, shown.contains("第一条秘密 browse"));
        assertTrue(shown, shown.contains("我来爆料"));
    }
}
