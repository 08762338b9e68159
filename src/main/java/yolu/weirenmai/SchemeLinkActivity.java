/*
 * Handles a VIEW intent that carries a scheme URI and forwards it to the main screen. The URI host
 * picks a numeric type code. The path, minus its leading slash, is decrypted into the content, and
 * both are sent to MainActivity as extras. Before routing, the activity needs a stored account and
 * keeps or starts a session. It then asks the profile manager for the check status, and uses the
 * locally stored status when that request returns no data. Users with no account, or whose status
 * fails the mobile and contacts check, are sent to the login screen instead.
 */
package yolu.weirenmai;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import yolu.tools.log.L;
import yolu.tools.utils.Pair;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.Account;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.CheckStatus;
import yolu.weirenmai.utils.SecurityUtil;

/*
* SchemeLink 跳转页面
* */
public class SchemeLinkActivity extends WrmActivity {

    /**
     * Type code passed to MainActivity as "activityType". It stays 0 when the URI host matches
     * none of the switch cases.
     */
    private int schemeType = 0;
    /**
     * Text passed to MainActivity as "activityContent". It is the decrypted path for most hosts
     * and the raw path for "topic".
     */
    private String schemeContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only VIEW intents are handled here. For any other action onCreate does nothing beyond
        // the base setup.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String host = uri.getHost();
                // Drops the leading slash of the path, so "/abc" becomes "abc". A missing or empty
                // path gives "" instead.
                String path = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring(1);
                L.getLogger().debug("host:%s  path:%s", host, path);
                // Decrypted for every host first. The topic case below then overwrites it with the
                // undecrypted path.
                schemeContent = SecurityUtil.decrypt(path);
                switch (host) {

                    case "feed":
                        schemeType = 3;
                        break;
                    case "secret":
                        schemeType = 4;
                        break;
                    case "profile":
                        schemeType = 101;
                        break;
                    case "topic":
                        schemeType = 7;
                        schemeContent = path;
                        break;
                    case "imgroup":
                        schemeType = 8;
                        break;
                }

                // When the content comes out null or empty, it is replaced by "0" before routing.
                if (TextUtils.isEmpty(schemeContent)) {
                    schemeContent = "0";
                }

                L.getLogger().debug("host:%s  path:%s type:%s content:%s", host, path, schemeType, schemeContent);
                initScheme();
            }
            // Runs for every VIEW intent, including one with no data. Routing continues in the
            // checkStatus callback, which calls finish again.
            finish();
        }
    }

    private void initScheme() {

        // The caller's "activityRunning" extra decides whether the splash background is shown and
        // whether a session is started. When the extra is absent it counts as false.
        boolean activityRunning = getIntent().getBooleanExtra("activityRunning", false);

        if (!activityRunning) {
            getWindow().setBackgroundDrawableResource(R.drawable.init);
        }
        loadAccount(activityRunning);
    }

    private void loadAccount(final boolean activityRunning) {
        // Without a stored account, the session is released and the login screen opens instead of
        // any routing.
        final Account account = getAccountManager().getAccount();
        if (account == null) {
            getSession().release();
            startActivity(new Intent(SchemeLinkActivity.this, LoginActivity.class));
            finish();
        } else {
            // When the app is already running, the existing session is left as it is. Otherwise a
            // session is started only if the current one is not valid.
            if (!activityRunning) {
                if (!getSession().isSessionValid()) {
                    getSession().startSession(account);
                }
            }

            // Read before the request so that a failed request, which gives null data, can still
            // route using the locally stored status.
            final CheckStatus checkStatus = getAccountManager().getCheckStatus();

            // 获取 checkStatus
            getSession().getProfileManager().checkStatus(new WrmRequestListener<Pair<CheckStatus, BasicInfo>>() {
                @Override
                public void onResult(Pair<CheckStatus, BasicInfo> data, WrmError error) {
                    if (data != null) {
                        routeToHome(data.getFirst(), activityRunning, account);
                    } else {
                        // 请求失败时使用 AccountManager 中的状态
                        routeToHome(checkStatus, activityRunning, account);
                    }
                    finish();
                }
            });

        }
    }

    private void routeToHome(CheckStatus checkStatus, boolean isActivityRunning, Account account) {
        // MainActivity opens only when a mobile number is bound and either contacts were uploaded
        // or a weibo name is set. For example, a bound mobile with no contacts but weibo name "x"
        // passes, while an unbound mobile always goes to login.
        if (checkStatus.isHasBindMobile() && (checkStatus.isHasUpdataContacts() || !TextUtils.isEmpty(checkStatus.getWeiboname()))) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("activityScheme", true);
            intent.putExtra("activityType", schemeType);
            intent.putExtra("activityContent", schemeContent);
            startActivity(intent);
        } else {
            getSession().release();
            startActivity(new Intent(SchemeLinkActivity.this, LoginActivity.class));
        }
    }
}
