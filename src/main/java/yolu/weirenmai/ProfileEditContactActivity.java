/*
 * Lets the user edit the ProfileContact passed in the intent, using the Profile extra only to
 * suggest a weibo name. onCreate keeps a copy as a baseline and builds one table row per contact
 * field, adding the weibo row only when there is a name to show. readFieldsIntoContact copies
 * phone, email, qq, wechat and website back into contact; the mobile and weibo rows are not read
 * back. Saving reads, validates and then sends through the profile manager, and back compares
 * contact with the baseline.
 */
package yolu.weirenmai;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import butterknife.InjectView;
import butterknife.Views;

import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.Profile;
import yolu.weirenmai.model.ProfileContact;
import yolu.weirenmai.ui.WrmSimpleDialogFragment;
import yolu.weirenmai.ui.table.HaloEditTextTableItem;
import yolu.weirenmai.ui.table.HaloTableView;
import yolu.weirenmai.utils.WrmProfileCheckUtils;
import yolu.weirenmai.utils.WrmViewUtils;

/**
 * Edit basic Contact info of a profile
 */
public class ProfileEditContactActivity extends WrmActivity {
    /**
     * Intent extra keys for the serializable ProfileContact and Profile that onCreate reads.
     */
    public static final String contactKey = "contact";
    public static final String profileKey = "ProfileStr";
    @InjectView(R.id.layout_contact)
    HaloTableView layoutContact;
    private ProfileContact contact;
    /**
     * Baseline taken before any edits; hasUnsavedChanges compares contact to it with equals.
     */
    private ProfileContact originalContact;
    private HaloEditTextTableItem mobileItem;
    private HaloEditTextTableItem phoneItem;
    private HaloEditTextTableItem emailItem;
    private HaloEditTextTableItem weiboItem;
    private HaloEditTextTableItem qqItem;
    private HaloEditTextTableItem wechatItem;
    private HaloEditTextTableItem websiteItem;
    private Profile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contact);
        Views.inject(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        contact = (ProfileContact) getIntent().getSerializableExtra(contactKey);
        profile = (Profile) getIntent().getSerializableExtra(profileKey);

        if (contact != null) {
            // The copy is made only when the extra is present, but the row setup below reads
            // contact directly.
            originalContact = new ProfileContact(contact);
        }

        // The mobile row uses the longer constructor. readFieldsIntoContact never reads it, so its
        // text is not written to contact.
        mobileItem = new HaloEditTextTableItem(getString(R.string.profile_mobile),
                getString(R.string.wait_to_input), contact.getMobile(), null,
                null, 8, false, true).setSingleLine(true);
        phoneItem = new HaloEditTextTableItem(getString(R.string.profile_phone),
                getString(R.string.wait_to_input), contact.getPhone(), null, 8).setSingleLine(true);
        emailItem = new HaloEditTextTableItem(getString(R.string.profile_email),
                getString(R.string.wait_to_input), contact.getEmail(), null, 8).setSingleLine(true);

        // A weibo name stored on the contact takes precedence; otherwise the profile's bound weibo
        // name is used. Either is formatted through R.string.at. With neither, weiboItem stays
        // null.
        if (TextUtils.isEmpty(contact.getWeibo())) {
            if(profile.getWeiboInfo() != null && !TextUtils.isEmpty(profile.getWeiboInfo().getWbName())) {
                weiboItem = new HaloEditTextTableItem(getString(R.string.profile_weibo),
                        getString(R.string.wait_to_input), getString(R.string.at, profile.getWeiboInfo().getWbName()),
                        null, null, 8, false, true).setSingleLine(true);
            }
        } else {
            weiboItem = new HaloEditTextTableItem(getString(R.string.profile_weibo),
                    getString(R.string.wait_to_input), getString(R.string.at, contact.getWeibo()),
                    null, null, 8, false, true).setSingleLine(true);
        }

        qqItem = new HaloEditTextTableItem(getString(R.string.profile_qq),
                getString(R.string.wait_to_input), contact.getQq(), null, 8).setSingleLine(true);
        wechatItem = new HaloEditTextTableItem(getString(R.string.profile_wechat),
                getString(R.string.wait_to_input), contact.getWechat(), null, 8).setSingleLine(true);
        websiteItem = new HaloEditTextTableItem(getString(R.string.profile_website),
                getString(R.string.wait_to_input), contact.getWebsite(), null, 8).setSingleLine(true);

        // hasWeibo repeats the weibo row's creation condition, so a null weiboItem is never added
        // to the table.
        if (hasWeibo()) {
            layoutContact.addItem(mobileItem)
                    .addItem(phoneItem)
                    .addItem(emailItem)
                    .addItem(weiboItem)
                    .addItem(qqItem)
                    .addItem(wechatItem)
                    .addItem(websiteItem)
                    .refresh();
        } else {
            layoutContact.addItem(mobileItem)
                    .addItem(phoneItem)
                    .addItem(emailItem)
                    .addItem(qqItem)
                    .addItem(wechatItem)
                    .addItem(websiteItem)
                    .refresh();
        }
        phoneItem.focusInput();
    }

    private boolean hasWeibo() {
        // True when the contact has a weibo or the profile carries a non-empty weibo name.
        return !TextUtils.isEmpty(contact.getWeibo()) || (profile.getWeiboInfo() != null
                && !TextUtils.isEmpty(profile.getWeiboInfo().getWbName()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflates the save menu on top of whatever the superclass adds; returning true shows the
        // menu.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save and the up arrow are handled here, with up going through the unsaved-changes
        // prompt; anything else falls through to the superclass.
        boolean handled = true;
        if (item.getItemId() == R.id.save) {
            saveContact();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits, a dialog asks for confirmation. OK finishes without saving, and
        // Cancel leaves the user on the screen.
        if (hasUnsavedChanges()) {
            WrmSimpleDialogFragment.createWithTitle(getString(R.string.confirm_exit_edit))
                    .show(getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                        @Override
                        public void onOkClick() {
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

    /**
     * check if contact info has changed (unsaved)
     */
    private boolean hasUnsavedChanges() {
        // This reads the rows into contact first, so the comparison sees current input. The result
        // is false when both objects are null, and true when only one is null or equals reports a
        // difference.
        readFieldsIntoContact();
        return (this.originalContact != null || this.contact != null)
                && (this.originalContact == null || this.contact == null || !this.originalContact.equals(this.contact));
    }

    private void saveContact() {
        // The rows are read before validation because validateContact checks the fields on
        // contact, not the rows.
        readFieldsIntoContact();
        if (this.validateContact()) {
            final HaloProgressDialog progressDialog = new HaloProgressDialog(this);
            progressDialog.show();
            getSession().getProfileManager().updateContact(contact, new WrmRequestListener<Boolean>() {
                @Override
                public void onResult(Boolean isSucceeded, WrmError error) {
                    // The progress dialog is dismissed for every outcome. A null result counts as
                    // failure, and a failure without a message shows nothing.
                    progressDialog.dismiss();
                    if (isSucceeded != null && isSucceeded) {
                        finish();
                    } else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(ProfileEditContactActivity.this, error.getMessage());
                    }
                }
            });
        }
    }

    /**
     * read contents in fields into contact
     */
    private void readFieldsIntoContact() {
        // The read is skipped entirely if contact or any of the five read rows is null. Empty text
        // is stored as null, so a cleared field matches a contact that never had a value.
        if (this.phoneItem != null && this.emailItem != null && qqItem != null && wechatItem != null
                && websiteItem != null && this.contact != null) {
            String phone = (String) phoneItem.getItemField();
            String email = (String) emailItem.getItemField();
            String qq = (String) qqItem.getItemField();
            String wechat = (String) wechatItem.getItemField();
            String website = (String) websiteItem.getItemField();

            this.contact.setPhone(TextUtils.isEmpty(phone) ? null : phone);
            this.contact.setEmail(TextUtils.isEmpty(email) ? null : email);
            this.contact.setQq(TextUtils.isEmpty(qq) ? null : qq);
            this.contact.setWechat(TextUtils.isEmpty(wechat) ? null : wechat);
            this.contact.setWebsite(TextUtils.isEmpty(website) ? null : website);
        }
    }

    /**
     * validate contact infos, return true if contact is valid
     */
    private boolean validateContact() {
        // Checks phone, email, QQ, WeChat and website in that order, stopping at the first check
        // that fails. A null contact counts as valid.
        if (this.contact != null) {
            if (!WrmProfileCheckUtils.validateOptionalLandline(this, this.contact.getPhone())) {
                return false;
            } else if (!WrmProfileCheckUtils.validateEmail(this, this.contact.getEmail())) {
                return false;
            } else if (!WrmProfileCheckUtils.validateQq(this, this.contact.getQq())) {
                return false;
            } else if (!WrmProfileCheckUtils.validateWechat(this, this.contact.getWechat())) {
                return false;
            } else if (!WrmProfileCheckUtils.validateUrl(this, this.contact.getWebsite())) {
                return false;
            }
            return true;
        }
        return true;
    }
}
