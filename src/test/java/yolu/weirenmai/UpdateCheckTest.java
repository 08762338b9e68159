/*
 * Checks the update prompt the main screen shows when the in-process server offers a newer
 * version, set through system properties that the @After method clears. startMain signs a user in
 * and waits for the main screen, and waitForDialog polls for the update dialog. archiveOnThePhone
 * makes the package manager describe the downloaded file. It must run before updateNow, which taps
 * the dialog's positive button and runs the download to its end. updateNow returns the installer's
 * intent or null, so tests can check both a handed-on install and a refused one.
 */
package yolu.weirenmai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.tools.storm.Setting;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.manager.UpdateManager;
import yolu.weirenmai.utils.WrmImageViewUtils;

/**
 * The update check the main screen makes, with a newer version set on the server: the reminder
 * (at most every 6 hours) whose download ends in the installer, and the forced update whose exit
 * closes every screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class UpdateCheckTest extends TestServers {

    /**
     * One hour in milliseconds, 3,600,000, well within int range before it widens to long.
     */
    private static final long HOUR = 3600 * 1000;


    /**
     * These properties outlive a test. Each is cleared so that a newer version or a forced update
     * cannot reach the next test.
     */
    @After
    public void noNewerVersion() {
        System.clearProperty("wrm.latest.version");
        System.clearProperty("wrm.latest.force");
        System.clearProperty("wrm.signin.user");
    }

    private static Device startMain(String name) throws Exception {
        SettingsAccounts.signIn(server, name, 1);
        Device phone = SettingsAccounts.phone();
        phone.run("start");
        SettingsAccounts.waitForScreen(phone, MainActivity.class);
        return phone;
    }

    private static AlertDialog waitForDialog(Device phone) throws Exception {
        SettingsAccounts.waitFor(phone, "the update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only a showing AlertDialog with the update title counts. A dialog left over, or
                // one of another kind, keeps the wait going.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof AlertDialog && dialog.isShowing()
                        && "发现新版本".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The phone reads the update file as an archive of the package, signed as the installed app
     * when sameSigner (the phone stand-in cannot read an archive's signatures itself).
     */
    private static void archiveOnThePhone(String packageName, boolean sameSigner) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // The installed app gets one signature, and the archive gets either the same one or a
        // different one. The archive is registered under the update file's path, so a lookup of
        // that file's archive info answers with it.
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature("0a0b")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[] {new Signature(sameSigner ? "0a0b" : "0c0d")};
        shadowOf(pm).setPackageArchiveInfo(WrmImageViewUtils.getUpdateApkFile(app).getAbsolutePath(), archive);
    }

    /** Taps "update now" and lets the download run until its notification is gone; the installer's intent, or null. */
    private static Intent updateNow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // tapped here, not by the phone, which would take the installer's intent as another app's
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click must post notification 102 at once. The loop then idles the main looper every
        // 10 ms until that notification is removed, failing after 30 seconds.
        assertNotNull("the download notification", shadowOf(notifications).getNotification(102));
        for (long end = System.currentTimeMillis() + 30000; shadowOf(notifications).getNotification(102) != null; ) {
            assertTrue("timed out waiting for the download", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Peeking leaves the intent in place, and gives null when no activity was started.
        return shadowOf(app).peekNextStartedActivity();
    }

    @Test
    public void reminderDownloadsAndHandsOnTheInstall() throws Exception {
        System.setProperty("wrm.latest.version", "2");
        Device phone = startMain("updater");
        AlertDialog dialog = waitForDialog(phone);
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        // Same package and signer as the installed app. The download must end in a VIEW intent of
        // the package-archive type for the update file, whose bytes match target/app.apk.
        archiveOnThePhone("yolu.weirenmai", true);

        Intent install = updateNow();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = WrmImageViewUtils.getUpdateApkFile(RuntimeEnvironment.getApplication());
        assertEquals(Uri.fromFile(file), install.getData());
        assertArrayEquals("the served file", Files.readAllBytes(Paths.get("target/app.apk")), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void noInstallOfAnotherSignerOrPackage() throws Exception {
        System.setProperty("wrm.latest.version", "2");
        Device phone = startMain("wrongsigner");
        waitForDialog(phone);
        archiveOnThePhone("yolu.weirenmai", false);
        // A different signer must start nothing.
        assertNull(updateNow());

        WrmApplication app = WrmApplication.from(RuntimeEnvironment.getApplication());
        // Setting the last reminder time to 0 lifts the six-hour gate, so the second check shows
        // the dialog again. This time the package name differs, and again nothing starts.
        app.getSession().getSetting().putLong("setting_update_last_time", 0);
        app.getUpdateManager().checkUpdate(phone.current());
        waitForDialog(phone);
        archiveOnThePhone("other.app", true);
        assertNull(updateNow());
    }

    @Test
    public void reminderAtMostEverySixHours() throws Exception {
        Device phone = startMain("remindme");
        MainActivity main = (MainActivity) phone.current();
        WrmApplication app = WrmApplication.from(RuntimeEnvironment.getApplication());
        UpdateManager updates = app.getUpdateManager();
        Setting setting = app.getSession().getSetting();
        // The update info is built from this JSON directly, so whether the dialog shows depends
        // only on the stored time.
        JSONObject answer = new JSONObject("{\"update_info\":{\"force\":1,\"title\":\"发现新版本\",\"desc\":\"新\",\"url\":\"http://127.0.0.1:1/a.apk\"}}");

        // Five hours since the last reminder is under six, so no dialog appears and the stored
        // time stays as it was.
        long fiveHoursAgo = System.currentTimeMillis() - 5 * HOUR;
        setting.putLong("setting_update_last_time", fiveHoursAgo);
        updates.showUpdateDialog(main, main, app.getJsonManager().toUpdateInfo(answer));
        assertNull("no reminder within 6 hours", ShadowDialog.getLatestDialog());
        assertEquals(fiveHoursAgo, setting.getLong("setting_update_last_time", 0));

        // Seven hours is over six, so the dialog shows and the stored time moves to now, no
        // earlier than the moment taken just before the call.
        setting.putLong("setting_update_last_time", System.currentTimeMillis() - 7 * HOUR);
        long before = System.currentTimeMillis();
        updates.showUpdateDialog(main, main, app.getJsonManager().toUpdateInfo(answer));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue("the reminder's time is kept", setting.getLong("setting_update_last_time", 0) >= before);
    }

    @Test
    public void forcedUpdateExitClosesEveryScreen() throws Exception {
        System.setProperty("wrm.latest.version", "2");
        System.setProperty("wrm.latest.force", "2");
        Device phone = startMain("forced");
        waitForDialog(phone);
        // "later" is not offered, only the update or the exit
        phone.run("tap 退出");
        // After the exit and a short wait, no activity is left on top.
        phone.run("wait 100");
        assertNull("every screen is closed", phone.current());
    }
}
