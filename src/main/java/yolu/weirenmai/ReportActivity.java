/*
 * Reports a user, a feed or a secret with one of five reasons and some text. The target's type, id
 * and display text come from intent extras, and the radio group listener keeps selectedReason in
 * step with the checked button. The report menu item goes straight to validateAndSubmit for users,
 * while feeds and secrets first go to ReportPresenter; showReportResult(true) then runs the same
 * validation. validateAndSubmit checks the reason and the text, then calls submitReport, which
 * sends through the profile manager and finishes the activity on success.
 */
package yolu.weirenmai;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.presenters.ReportPresenter;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.ReportView;

public class ReportActivity extends WrmActivity implements ReportView {

	public static final int TYPE_USER = 0;
	public static final int TYPE_FEED = 1;
	public static final int TYPE_SECRET = 2;

	@InjectView(R.id.report_title)
	TextView reportTitle;
	@InjectView(R.id.reason_group)
	RadioGroup reasonGroup;
	@InjectView(R.id.check_box_five)
	RadioButton checkFive;
	@InjectView(R.id.report_content_et)
	EditText reportContentET;

	private HaloProgressDialog progressDialog;

	private long reportId;
	private int reportType;
	/**
	 * Buttons one to four map to codes 1 to 4 and button five maps to 0, so every valid code lies
	 * in 0 to 4, the range validateAndSubmit accepts.
	 */
	private static final int REASON_ONE = 1;
	private static final int REASON_TWO = 2;
	private static final int REASON_THREE = 3;
	private static final int REASON_FOUR = 4;
	private static final int REASON_FIVE = 0;
	private int selectedReason = -1;//默认一个都不选
	private ReportPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		Views.inject(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.report_title);

		progressDialog = new HaloProgressDialog(this);

		presenter = new ReportPresenter(this);

		readIntentExtras();
		reasonGroup.setOnCheckedChangeListener(reasonListener);

		// While a finger is on the input, the parent may not intercept touches, so drags stay with
		// the EditText; ACTION_UP lifts that restriction. ACTION_MASK strips the pointer-index
		// bits before the comparison. Returning false lets the EditText handle the event as usual.
		reportContentET.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.report_content_et) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				return false;
			}
		});

	}

	public void readIntentExtras() {
		// A missing report_type gives 0, which is TYPE_USER.
		reportType = getIntent().getIntExtra("report_type", 0);
		reportId = getIntent().getLongExtra("report_id", 0);
		// getLongExtra returns the default when the extra was stored as an int, so a result of 0
		// is retried as an int; for example, an int extra of 57 gives 0, then 57.
		if (reportId == 0)
			reportId = getIntent().getIntExtra("report_id", 0);
		String reportContent = getIntent().getStringExtra("report_content");
		// Any type outside the three leaves the title as the layout set it.
		switch (reportType) {
			case TYPE_USER:
				reportTitle.setText(getResources().getString(R.string.report_user, reportContent));
				break;
			case TYPE_FEED:
				reportTitle.setText(getResources().getString(R.string.report_feed, reportContent));
				break;
			case TYPE_SECRET:
				reportTitle.setText(getResources().getString(R.string.report_secret, reportContent));
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.report, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.report) {
			// Only the user type is validated here, while feed and secret go to the presenter
			// first; any other type does nothing.
			switch (reportType) {
				case TYPE_USER:
					validateAndSubmit();
					break;
				case TYPE_FEED:
					presenter.reportFeed(reportId);
					break;
				case TYPE_SECRET:
					// reportId must fit in an int, because parseInt throws NumberFormatException
					// for larger values such as 3000000000.
					presenter.reportSecret(Integer.parseInt(String.valueOf(reportId)));
					break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	public void submitReport() {
		progressDialog.show();
		String content = reportContentET.getText().toString().trim();
		getSession().getProfileManager().sendReport(reportType, reportId, selectedReason, content, new WrmRequestListener() {
            @Override
            public void onResult(Object result, WrmError error) {
        		// The dialog is dismissed on both outcomes; an error shows the error's message and
        		// keeps the screen open, and success closes it.
        		progressDialog.dismiss();
     			if (error != null) {
                    WrmViewUtils.showCenterToast(ReportActivity.this, error.getMessage());
    			} else {
                    WrmViewUtils.showToast(ReportActivity.this, R.string.send_report_success);
					ReportActivity.this.finish();
    			}
            }
        });
	}

	@Override
	public WrmActivity getWrmActivity() {
		return this;
	}

	@Override
	public void showReportResult(boolean isSecret) {
		// Only true leads to validation and sending; false does nothing.
		if (isSecret)
			validateAndSubmit();
	}

	private RadioGroup.OnCheckedChangeListener reasonListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Unknown ids, including -1 from a cleared group, leave selectedReason unchanged.
			switch (checkedId) {
				case R.id.check_box_one:
					selectedReason = REASON_ONE;
					break;
				case R.id.check_box_two:
					selectedReason = REASON_TWO;
					break;
				case R.id.check_box_three:
					selectedReason = REASON_THREE;
					break;
				case R.id.check_box_four:
					selectedReason = REASON_FOUR;
					break;
				case R.id.check_box_five:
					selectedReason = REASON_FIVE;
					break;
			}
		}
	};

	public void validateAndSubmit() {
		// Rejects -1, the value before any button is checked; for example, choosing button three
		// sets 3, which passes.
		if (selectedReason >= 0 && selectedReason < 5) {
			// With option five checked, the text is required and its length by
			// WrmStringUtils.getWordCount must be 1 to 140. For example, a length of 141 shows a
			// toast with the count and sends nothing.
			if (checkFive.isChecked()) {
				int feedLength = WrmStringUtils.getWordCount(reportContentET.getText().toString().trim());
				if (feedLength == 0)
					//reason is null
					WrmViewUtils.showToast(this, R.string.need_other_report_reason);
				else if (feedLength > 140)
					// Toast message
					WrmViewUtils.showCenterToast(this, getString(R.string.toast_feed_length, feedLength));
				else
					//Submit report
					submitReport();
			} else {
				submitReport();
			}
		} else {
			WrmViewUtils.showToast(this, R.string.need_choose_report_reason);
		}
	}

}
