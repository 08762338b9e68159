/*
 * Serves as the launch screen. On a first run with no matching launcher shortcut, it asks the
 * launcher to add one, then sends the user to the login or main screen. With no stored account it
 * goes straight to login. Otherwise it waits for an asynchronous profile status check and finishes
 * only after choosing the next screen.
 */
package yolu.weirenmai;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import yolu.tools.utils.Pair;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.Account;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.CheckStatus;

/**
 * Routes to the login or main screen according to the stored account, the account setting and the account's check status.
 */
public class InitActivity extends WrmActivity {

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    private void initialize() {
        // createShortcut clears first_login, so later launches do not send the shortcut request
        // again.
        boolean firstLogin = getApp().getAccountSetting().getBoolean("first_login", true);
        if (!hasLauncherShortcut() && firstLogin) {
            createShortcut();
        }
        routeByAccount();
    }

    private boolean hasLauncherShortcut() {
        String uri;
        // The launcher settings authority differs by platform version: below API level 8 the older
        // launcher's favorites are queried, otherwise launcher2's. A shortcut counts as present
        // when any favorite has the app name as its title.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            uri = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            uri = "content://com.android.launcher2.settings/favorites?notify=true";
        }

        Cursor cursor = getContentResolver().query(Uri.parse(uri), null,
                "title=?", new String[]{getResources().getString(R.string.app_name)}, null);

        // The cursor is closed on both paths. A null cursor counts as no shortcut.
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    private void createShortcut() {
        // The flag is cleared before the broadcast is sent, so it is recorded even if no launcher
        // acts on the request.
        getApp().getAccountSetting().putBoolean("first_login", false);
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        String title = getResources().getString(R.string.app_name);
        Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);
        // The shortcut reopens this activity as a launcher entry, so routing starts over from
        // here.
        Intent myIntent = new Intent(this, InitActivity.class);
        myIntent.setAction(Intent.ACTION_MAIN);
        myIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
        intent.putExtra("duplicate", false);
        this.sendBroadcast(intent);
    }

    private void routeByAccount() {
        Account account = getAccountManager().getAccount();
        if (account == null) {
            getSession().release();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            // A session is started only when the current one is invalid, and before the profile
            // call that uses it.
            if (!getSession().isSessionValid())
                getSession().startSession(account);

            // The cached status is read before the request so it can stand in when the callback
            // gets no pair.
            final CheckStatus status = getAccountManager().getCheckStatus();
            getSession().getProfileManager().checkStatus(new WrmRequestListener<Pair<CheckStatus, BasicInfo>>() {
                @Override
                public void onResult(Pair<CheckStatus, BasicInfo> pair, WrmError error) {
                    if (pair != null) {
                        routeByStatus(pair.getFirst());
                    } else {
                        routeByStatus(status);
                    }
                    // finish runs after routing on both branches, so this screen leaves the back
                    // stack once the next one is started.
                    finish();
                }
            });
        }
    }

    private void routeByStatus(CheckStatus status) {
        boolean isUpdateContacts = getApp().getAccountSetting().getBoolean(
                "has_updatacontacts", false);

        // Login is required when no mobile is bound, or when contacts were never uploaded by
        // either the local flag or the server status and there is no weibo name. For example, a
        // bound mobile with a weibo name goes to the main screen.
        if (!status.isHasBindMobile() ||
                (!isUpdateContacts && !status.isHasUpdataContacts() && TextUtils.isEmpty(status.getWeiboname()))) {
            getSession().release();
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }
}
