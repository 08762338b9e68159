package yolu.weirenmai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.User;
import yolu.weirenmai.core.WrmApplication;

/**
 * Opening the app from a push notification (through MessageReceiver and NotificationInitActivity)
 * and from a link (SchemeLinkActivity): the main screen opens the item named, or the login screen
 * shows when no one is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class OpenFromPushAndLinkTest extends TestServers {

    @After
    public void signedOut() {
        // Removes the sign-in user name so the next test starts without it.
        System.clearProperty("wrm.signin.user");
    }

    @Test
    public void pushTapOpensTheNoticeList() throws Exception {
        SettingsAccounts.signIn(server, "pushtap", 1);
        Device phone = SettingsAccounts.phone();
        // The push carries JSON with type and content. Type 2 with empty content must open
        // NoticeActivity with activityType 2.
        phone.run("push {\"type\":2,\"content\":\"\"}");
        SettingsAccounts.waitForScreen(phone, NoticeActivity.class);
        assertEquals(2, phone.current().getIntent().getIntExtra("activityType", 0));
        // Going back lands on MainActivity, so the notice screen had been opened on top of the
        // main screen.
        phone.run("back");
        assertEquals(MainActivity.class, phone.current().getClass());
    }

    @Test
    public void pushTapWithoutAccountShowsLogin() throws Exception {
        Device phone = SettingsAccounts.phone();
        // A type 3 push names a feed, but with no stored account the login screen shows instead.
        phone.run("push {\"type\":3,\"content\":\"42\"}");
        SettingsAccounts.waitForScreen(phone, LoginActivity.class);
    }

    @Test
    public void linkOpensTheProfile() throws Exception {
        User user = SettingsAccounts.signIn(server, "linkuser", 1);
        Device phone = SettingsAccounts.phone();
        phone.run("link weirenmai://profile/" + user.getUid());
        SettingsAccounts.waitForScreen(phone, ProfileActivity.class);
        // The uid from the link's path must arrive as a long in ProfileActivity.uidExtra.
        assertEquals(user.getUid(), phone.current().getIntent().getLongExtra(ProfileActivity.uidExtra, 0));
    }

    /** The main screen's intent that SchemeLinkActivity starts for the link. */
    private static Intent mainIntentOfLink(String link) throws Exception {
        // Only create() runs. The loop then idles the main looper every 10 ms, for up to thirty
        // seconds, until SchemeLinkActivity has started an activity, which it must have done while
        // finishing. If nothing starts in time, next stays null.
        ActivityController<SchemeLinkActivity> scheme = Robolectric.buildActivity(SchemeLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            next = shadowOf(scheme.get()).getNextStartedActivity();
        }
        assertTrue(scheme.get().isFinishing());
        return next;
    }

    /** The screen MainActivity opens for the intent, or null. */
    private static Intent openedByMain(Intent mainIntent) {
        // Only create() runs, so the intent read back is one started while creating. destroy()
        // ends the activity before the next row builds a new one.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent).create();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        main.destroy();
        return opened;
    }

    @Test
    public void eachLinkTypeOpensItsItem() throws Exception {
        SettingsAccounts.signIn(server, "linktypes", 1);
        // Each row has the link, the activityType and activityContent the main intent must carry,
        // and then the screen MainActivity opens with its extra's name and value. The boxed type
        // matters because assertEquals compares objects: secretId is checked as an Integer and the
        // other ids as Long. Links with no id or an id of 0 carry content "0" and open nothing.
        Object[][] cases = {
                // link, type, content, screen opened, its extra and value
                {"weirenmai://feed/12", 3, "12", FeedContentActivity.class, "feedId", 12L},
                {"weirenmai://secret/34", 4, "34", SecretContentActivity.class, "secretId", 34},
                {"weirenmai://profile/56", 101, "56", ProfileActivity.class, "uid", 56L},
                {"weirenmai://topic/招聘", 7, "招聘", TopicContentActivity.class, "topicName", "招聘"},
                {"weirenmai://imgroup/78", 8, "78", ChatActivity.class, "chat_uid", 78L},
                // naming nothing: the main screen only
                {"weirenmai://feed/", 3, "0", null, null, null},
                {"weirenmai://feed", 3, "0", null, null, null},
                {"weirenmai://secret/0", 4, "0", null, null, null},
        };
        for (Object[] c : cases) {
            Intent main = mainIntentOfLink((String) c[0]);
            assertEquals(c[0].toString(), MainActivity.class.getName(), main.getComponent().getClassName());
            // activityScheme marks the main intent as coming from a link.
            assertTrue(main.getBooleanExtra("activityScheme", false));
            assertEquals(c[0].toString(), c[1], main.getIntExtra("activityType", -1));
            assertEquals(c[0].toString(), c[2], main.getStringExtra("activityContent"));
            Intent opened = openedByMain(main);
            if (c[3] == null) {
                assertNull(c[0].toString(), opened);
            } else {
                assertEquals(c[0].toString(), ((Class<?>) c[3]).getName(), opened.getComponent().getClassName());
                assertEquals(c[0].toString(), c[5], opened.getExtras().get((String) c[4]));
            }
        }
    }

    @Test
    public void linkWithoutAccountShowsLogin() throws Exception {
        // With no one signed in, SchemeLinkActivity starts LoginActivity instead of MainActivity.
        Intent next = mainIntentOfLink("weirenmai://feed/12");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachPushTypeOpensItsItem() throws Exception {
        SettingsAccounts.signIn(server, "pushtypes", 1);
        // Starts the session with the stored account before the rows run; the final assertion
        // checks it is still there afterwards.
        WrmApplication.from(RuntimeEnvironment.getApplication()).getSession()
                .startSession(WrmApplication.from(RuntimeEnvironment.getApplication()).getAccountManager().getAccount());
        // Each row has the push type and content, then the screen opened with its extra's name and
        // value. Type 1, an id of 0, and the unknown type 99 open nothing.
        Object[][] cases = {
                // type, content, screen opened, its extra and value
                {1, "", null, null, null},
                {2, "", NoticeActivity.class, "activityType", 2},
                {3, "12", FeedContentActivity.class, "feedId", 12L},
                {4, "34", SecretContentActivity.class, "secretId", 34},
                {101, "56", ProfileActivity.class, "uid", 56L},
                {3, "0", null, null, null},
                {99, "12", null, null, null},
        };
        for (Object[] c : cases) {
            // activityNotification marks a notification tap. Without it the same type and content
            // open nothing, as the check after the loop shows.
            Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("activityNotification", true).putExtra("activityType", (Integer) c[0])
                    .putExtra("activityContent", (String) c[1]);
            Intent opened = openedByMain(main);
            String what = "push " + c[0] + "/" + c[1];
            if (c[2] == null) {
                assertNull(what, opened);
            } else {
                assertEquals(what, ((Class<?>) c[2]).getName(), opened.getComponent().getClassName());
                assertEquals(what, c[4], opened.getExtras().get((String) c[3]));
            }
        }
        // a plain start opens nothing
        assertNull(openedByMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("activityType", 3).putExtra("activityContent", "12")));
        // Creating and destroying MainActivity for every row leaves the session's account in
        // place.
        assertFalse(WrmApplication.from(RuntimeEnvironment.getApplication()).getSession().getCurrentAccount() == null);
    }
}
