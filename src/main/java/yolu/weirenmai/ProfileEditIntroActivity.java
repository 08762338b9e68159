/*
 * Lets the user edit a profile introduction and save it through the session's profile manager.
 * onCreate fills the editor from the intent extras and attaches a watcher that redraws the length
 * label through updateLimit on every change. The save menu item runs saveIntro, which validates
 * the text, shows a progress dialog and finishes on a true result. Both back and the home button
 * go through onBackPressed, which asks for confirmation whenever hasChanges finds the trimmed text
 * differs from the original intro.
 */
package yolu.weirenmai;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import yolu.tools.utils.StringUtils;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.ui.WrmSimpleDialogFragment;
import yolu.weirenmai.utils.WrmProfileCheckUtils;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;

public class ProfileEditIntroActivity extends WrmActivity {

    public static final String EXTRA_INTRO = "intro";
    public static final String EXTRA_COMPLETE = "complete";
    @InjectView(R.id.edit_intro)
    EditText editIntro;
    @InjectView(R.id.limit)
    TextView limitView;

    private boolean complete;
    private String intro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_intro);
        // Injection must follow setContentView so the finder can locate limit and edit_intro;
        // before this both fields are null.
        Views.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        intro = getIntent().getStringExtra(EXTRA_INTRO);
        // The flag defaults to false when the extra is absent, which leaves the editor empty even
        // if an intro was passed.
        complete = getIntent().getBooleanExtra(EXTRA_COMPLETE, false);

        // intro keeps the passed value in both branches, so hasChanges always compares against the
        // extra and not against what the editor starts with.
        if(!complete) {
            editIntro.setText("");
        } else {
            if(!TextUtils.isEmpty(intro)) {
                editIntro.setText(intro);
                // Puts the caret after the last character so typing continues the existing text.
                editIntro.setSelection(intro.length());
                // The label is set here only for a prefilled intro; the watcher is attached
                // afterwards, so neither setText call reaches it.
                updateLimit(intro);
            }
        }
        editIntro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes from the full current text on every change, so the label always
                // reflects the editor contents.
                updateLimit(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    // Shows the current length, coloured as a warning once it exceeds 140.
    private void updateLimit(final String s) {
        // Counts the trimmed text, so leading and trailing spaces never add to the total.
        int len = WrmStringUtils.getWordCount(s.trim());
        String wordNum = String.valueOf(len);
        SpannableString ss = new SpannableString(getString(R.string.feed_length, len));
        if (len > 140) {
            // The span runs from 0 to the digit count of len, so it colours the leading characters
            // of the formatted label; for len 152 it covers characters 0 to 3.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text9)), 0, wordNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text2)), 0, wordNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        limitView.setText(ss);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == R.id.save) {
            saveIntro();
            result = true;
        } else if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // With changes, the dialog decides: OK closes without saving and cancel keeps the activity
        // open.
        if(hasChanges()) {
            WrmSimpleDialogFragment.createWithTitle(getString(R.string.confirm_exit_edit)).show(getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                @Override
                public void onOkClick() {
                    // Calls finish directly, because super.onBackPressed would run this override's
                    // check again through no path and simply close.
                    finish();
                }

                @Override
                public void onCancelClick() {

                }
            });
        } else {
            super.onBackPressed();
        }
    }

    private void hideKeyboard() {
        // Any exception is caught and printed so a keyboard failure never stops saveIntro from
        // sending the request.
        try {
            // The window token comes from the focused view, so nothing is hidden when no view has
            // focus.
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasChanges() {
        // Trimming means edits that only add spaces at either end do not count as changes.
        return !StringUtils.isEqual(intro, editIntro.getText().toString().trim());
    }
    private void saveIntro() {
        // Nothing is sent unless validateSummary accepts the trimmed text.
        if(WrmProfileCheckUtils.validateSummary(this, editIntro.getText().toString().trim())) {
            // The keyboard is hidden before the progress dialog is shown over the screen.
            hideKeyboard();
            final HaloProgressDialog progressDialog = new HaloProgressDialog(this);
            progressDialog.show();
            // The request is asynchronous; the result arrives in onResult with either a Boolean or
            // an error.
            getSession().getProfileManager().updateIntro(editIntro.getText().toString().trim(), new WrmRequestListener<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean, WrmError error) {
                    // The dialog is dismissed first, whatever the outcome.
                    progressDialog.dismiss();
                    // A null or false result keeps the activity open. A message is shown only when
                    // the error carries non-empty text; otherwise the failure passes silently.
                    if(aBoolean != null && aBoolean) {
                        finish();
                    } else if(error != null && !TextUtils.isEmpty(error.getMessage())){
                        WrmViewUtils.showCenterToast(ProfileEditIntroActivity.this, error.getMessage());
                    }
                }
            });
        }
    }
}
