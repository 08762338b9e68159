/*
 * Decides where an entry launch goes: after an optional 500 ms splash it sends users without a
 * stored account to login, otherwise refreshes their check status and opens the main,
 * relationship-expansion or login screen by it, then finishes.
 */
package yolu.weirenmai;

import android.content.Intent;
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

public class NotificationInitActivity extends WrmActivity {
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initNotification();
	}

	private void initNotification() {
		// Defaults to false, so a launch without the extra takes the delayed splash path.
		final boolean activityRunning = getIntent().getBooleanExtra("activityRunning", false);

		if(!activityRunning) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadAccountStatus(activityRunning);
				}
			}, 500);

			getWindow().setBackgroundDrawableResource(R.drawable.init);
		} else {
			loadAccountStatus(activityRunning);
		}
	}

	private void loadAccountStatus(final boolean activityRunning) {
		final Account account = getAccountManager().getAccount();

		if(account == null) {
			getSession().release();

			startActivity(new Intent(this, LoginActivity.class));
			finish();

			return;
		} else if(!activityRunning && !getSession().isSessionValid()) {
			getSession().startSession(account);
		}

		final CheckStatus checkStatus = getAccountManager().getCheckStatus();

		// When the request returns no result, the status cached by the account manager is routed
		// instead; finish runs after routing in both cases.
		getSession().getProfileManager().checkStatus(new WrmRequestListener<Pair<CheckStatus,BasicInfo>>() {
			@Override
			public void onResult(Pair<CheckStatus, BasicInfo> result, WrmError error) {
				if (result != null) {
					routeByStatus(result.getFirst(), activityRunning, account);
				} else {
					routeByStatus(checkStatus, activityRunning, account);
				}

				finish();
			}
		});
	}

	private void routeByStatus(CheckStatus status, boolean activityRunning, Account account) {
		// Main needs a bound mobile plus uploaded contacts or a non-empty weibo name; the
		// notification type and content extras are forwarded.
		if(status.isHasBindMobile()
			&& (status.isHasUpdataContacts()
			|| !TextUtils.isEmpty(status.getWeiboname())) ) {

			Intent intent = new Intent(this, MainActivity.class);

			int activityType = getIntent().getIntExtra("activityType", 0);
			String activityContent = getIntent()
				.getStringExtra("activityContent");

			intent.putExtra("activityNotification", true);
			intent.putExtra("activityType", activityType);
			intent.putExtra("activityContent", activityContent);

			startActivity(intent);
		} else if(!status.isHasUpdataContacts()
			&& TextUtils.isEmpty(status.getWeiboname())) {
			Intent intent = new Intent(
				this, ExpandRelationShipActivity.class);
			intent.putExtra("needAddressAuthority",
				!status.isHasUpdataContacts());
			startActivity(intent);
		} else {
			getSession().release();

			startActivity(new Intent(this, LoginActivity.class));
		}
	}
}
