/*
 * Lets the user write an introduction and send a contact request to the user whose uid came in the
 * intent. The text box starts prefilled, and a watcher keeps a word-count label colored against
 * the 140-word limit. The send menu item checks that limit, asks through WrmPublicPhoneDialog
 * whether to show the phone number, and then posts the request through the session's renmai
 * manager behind a progress dialog. The reply either finishes with a result intent carrying uid
 * and a success flag, or maps error codes 601 to 607 to dialogs that offer editing the profile,
 * becoming VIP, or giving up.
 */
package yolu.weirenmai;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.ui.WrmPublicPhoneDialog;
import yolu.weirenmai.ui.WrmSimpleDialogFragment;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;

public class ContactAddActivity extends WrmScrollableActivity {

	@InjectView(R.id.content)
	EditText editText;

	@InjectView(R.id.count)
	TextView countText;

	/**
	 * EXTRA_UID keys both the incoming target uid and the uid echoed back in the result;
	 * EXTRA_RESULT carries a boolean success flag.
	 */
	public static final String EXTRA_UID = "uid";
	public static final String EXTRA_RESULT = "result";

	/**
	 * -1 when the intent has no uid; it is passed unchanged to sendRelationRequest.
	 */
	private long uid;

	private String introText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		Views.inject(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		uid = getIntent().getLongExtra(EXTRA_UID, -1);
		// The intent's defaultIntroduce serves only as a fallback: whenever basic info exists, it
		// is replaced by default_intro built from org, title and name.
		introText = getIntent().getStringExtra("defaultIntroduce");
		BasicInfo info = WrmApplication.from(this).getSession().getProfileManager().getBasicInfo();
		if (info != null) {
			// Empty parts are skipped along with their spaces: org "A", title "B" and name "C"
			// give "A B C", and with no org the result is "B C".
			introText = getString(R.string.default_intro, (TextUtils.isEmpty(info.getOrg()) ? "" : info.getOrg() + " ")
					+ (TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle() + " ") + info.getName());
		}
		if (!TextUtils.isEmpty(introText)) {
			editText.setText(introText);
			// Places the cursor after the prefilled text.
			editText.setSelection(introText.length());
		}
		// Added after the prefill, so the setText call above does not trigger it and countText
		// first updates on the first edit.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence text, int start, int before, int count) {

			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// The same trimmed getWordCount measure is used on send, so the label and the limit
				// check always agree.
				int length = WrmStringUtils.getWordCount(text.toString().trim());
				String lengthTxt = String.valueOf(length);
				SpannableString s = new SpannableString(getString(R.string.feed_length, length));
				// Highlight the count once the 140 limit is exceeded
				if (length > 140) {
					// The span covers as many leading characters as the count has digits, for
					// example 3 for 141, in text9 above 140 and text2 otherwise.
					s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text9)), 0, lengthTxt.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				} else {
					s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text2)), 0, lengthTxt.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}

				countText.setText(s);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Adds the send item that onOptionsItemSelected handles.
		getMenuInflater().inflate(R.menu.send, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Only send is handled here; other items, such as home-up, go to super.
		if (item.getItemId() == R.id.send) {
			int length = WrmStringUtils.getWordCount(editText.getText().toString().trim());
			// 140 words pass; 141 shows a toast with the count and sends nothing.
			if (length <= 140) {
				// Sending waits on the phone dialog: the public choice sends show as true, the
				// private choice sends false, and onSelected passes its cancel flag on as show.
				new WrmPublicPhoneDialog(this).show(uid, getSupportFragmentManager(),
						new WrmPublicPhoneDialog.PublicPhoneListener() {

					@Override
					public void onPublicPhone() {
						sendAddRequest(true);
					}

					@Override
					public void onPrivatePhone() {
						sendAddRequest(false);
					}

					@Override
					public void onSelected(boolean cancel) {
						sendAddRequest(cancel);
					}
				});
			} else {
				WrmViewUtils.showCenterToast(this, getString(R.string.toast_feed_length, length));
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * show is sent as 1 or 0 to sendRelationRequest.
	 */
	private void sendAddRequest(boolean show) {
		// A new progress dialog for each request, dismissed first in the callback whatever the
		// outcome.
		final HaloProgressDialog dialog = new HaloProgressDialog(this);
		dialog.show();
		// The text is trimmed here just as it was for the count check.
		getSession().getRenmaiManager().sendRelationRequest(uid, editText.getText().toString().trim(), show ? 1 : 0,
				new WrmRequestListener<Boolean>() {

					@Override
					public void onResult(Boolean result, WrmError error) {
						dialog.dismiss();
						// A null or false result falls into the error handling.
						if (result != null && result) {
							finishWithResult(true);
						} else {
							// A null error or code 0 finishes with failure and shows no dialog.
							if (error != null && error.getCode() != 0) {
								// 601 offers editing the profile; 602, 603, 604 and 606 offer
								// becoming VIP; 605 and 607 only acknowledge; any other code
								// finishes with failure. Giving up or acknowledging in these
								// dialogs finishes with success false.
								switch (error.getCode()) {
								case 601:
									// The today limit title is used for 601, 602, 604 and 605, and
									// the total contact title for 603, 606 and 607.
									WrmSimpleDialogFragment.createWithButtons(
											getString(R.string.error_title_today_add_contact),
											getString(R.string.error_subtitle_today_add_contact),
											getString(R.string.giveup), getString(R.string.edit_profile))
											.show(getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {

												@Override
												public void onOkClick() {
													goToProfile();
												}

												@Override
												public void onCancelClick() {
													finishWithResult(false);
												}
											});
									break;
								case 602:
									WrmSimpleDialogFragment.createWithButtons(
											getString(R.string.error_title_today_add_contact),
											getString(R.string.error_subtitle_vip), getString(R.string.giveup),
											getString(R.string.tobe_vip)).show(getSupportFragmentManager(),
											new WrmSimpleDialogFragment.OnDialogClickListener() {

												@Override
												public void onOkClick() {
													goToPayVip();
												}

												@Override
												public void onCancelClick() {
													finishWithResult(false);
												}
											});
									break;
								case 603:
									WrmSimpleDialogFragment.createWithButtons(
											getString(R.string.error_title_total_contact),
											getString(R.string.error_subtitle_vip), getString(R.string.giveup),
											getString(R.string.tobe_vip)).show(getSupportFragmentManager(),
											new WrmSimpleDialogFragment.OnDialogClickListener() {

												@Override
												public void onOkClick() {
													goToPayVip();
												}

												@Override
												public void onCancelClick() {
													finishWithResult(false);
												}
											});
									break;
								case 604:
									WrmSimpleDialogFragment.createWithButtons(
											getString(R.string.error_title_today_add_contact),
											getString(R.string.error_subtitle_vip_more), getString(R.string.giveup),
											getString(R.string.tobe_vip)).show(getSupportFragmentManager(),
											new WrmSimpleDialogFragment.OnDialogClickListener() {

												@Override
												public void onOkClick() {
													goToPayVip();
												}

												@Override
												public void onCancelClick() {
													finishWithResult(false);
												}
											});
									break;
								case 605:
									WrmSimpleDialogFragment.createWithButtonText(
											getString(R.string.error_title_today_add_contact), null,
											getString(R.string.iknown)).show(getSupportFragmentManager(),
											new WrmSimpleDialogFragment.OnDialogClickListener() {

												@Override
												public void onOkClick() {
													finishWithResult(false);
												}

												@Override
												public void onCancelClick() {
													finishWithResult(false);
												}
											});
									break;
								case 606:
									WrmSimpleDialogFragment.createWithButtons(
											getString(R.string.error_title_total_contact),
											getString(R.string.error_subtitle_vip_more),
											ContactAddActivity.this.getString(R.string.giveup),
											ContactAddActivity.this.getString(R.string.tobe_vip))
											.show(getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {

												@Override
												public void onOkClick() {
													goToPayVip();
												}

												@Override
												public void onCancelClick() {
													finishWithResult(false);
												}
											});
									break;
								case 607:
									WrmSimpleDialogFragment.createWithButtonText(
											getString(R.string.error_title_total_contact), null,
											getString(R.string.iknown)).show(getSupportFragmentManager(),
											new WrmSimpleDialogFragment.OnDialogClickListener() {

												@Override
												public void onOkClick() {
													finishWithResult(false);
												}

												@Override
												public void onCancelClick() {
													finishWithResult(false);
												}
											});
									break;
								default:
									finishWithResult(false);
								}

							} else {
								finishWithResult(false);
							}

						}
					}
				});
	}

	/**
	 * The result code is RESULT_OK even on failure, so callers must read EXTRA_RESULT; the uid is
	 * echoed back to identify the target.
	 */
	private void finishWithResult(boolean success) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra(EXTRA_UID, uid);
		returnIntent.putExtra(EXTRA_RESULT, success);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Finishes without setResult, so the caller receives RESULT_CANCELED. Nothing happens when
	 * isNotFastClick refuses.
	 */
	private void goToProfile() {
		if (WrmViewUtils.isNotFastClick()) {
			Intent intent = new Intent(this, ProfileActivity.class);
			// Opens the signed-in user's own profile, not the target's.
			intent.putExtra("uid", getSession().getCurrentAccount().getUid());
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Like goToProfile, this finishes without a result, and only when isNotFastClick allows.
	 */
	private void goToPayVip() {
		if (WrmViewUtils.isNotFastClick()) {
			Intent intent = new Intent(this, PayVipActivity.class);
			startActivity(intent);
			finish();
		}
	}

}
