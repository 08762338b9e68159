/*
 * Either the intent starts the upload at once or the button does; uploadWithPermission uploads
 * when contacts may be read and otherwise asks, the answer arriving in onRequestPermissionsResult.
 * uploadContacts runs one upload at a time behind the uploading flag and the progress dialog. On
 * success it saves the setting and chains into refreshStatusAndGoOn, which closes the dialog,
 * opens RecommendContact2Activity with "recommend_first" and finishes; on failure it resets the
 * flag, closes the dialog and shows a toast so the user can try again.
 */
package yolu.weirenmai;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

import yolu.tools.utils.Pair;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.CheckStatus;
import yolu.weirenmai.utils.WrmViewUtils;

/**
 * Uploads the address book after sign-up or log-in, marks the account as having done so (the
 * "has_updatacontacts" setting InitActivity checks, and a refreshed check status), then opens the
 * first-run recommendations. With "needAddressAuthority" false the upload starts at once;
 * otherwise the user starts it, and the contacts permission is asked for when missing.
 */
public class ExpandRelationShipActivity extends WrmActivity {

    /**
     * Matched in onRequestPermissionsResult to tell this request from others.
     */
    private static final int REQUEST_CONTACTS = 1;

    private HaloProgressDialog progressDialog;
    /**
     * True from the start of an upload until it fails, so a second tap or permission answer does
     * not start another.
     */
    private boolean uploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand_relation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.expand_relation_title));

        progressDialog = new HaloProgressDialog(this);
        findViewById(R.id.expand_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWithPermission();
            }
        });

        // The null check keeps a recreated screen, after a rotation, from starting again; a
        // missing extra defaults to true and waits for the user.
        if (savedInstanceState == null && !getIntent().getBooleanExtra("needAddressAuthority", true)) {
            uploadWithPermission();
        }
    }

    private void uploadWithPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            uploadContacts();
        } else {
            // The answer comes back later in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS) {
            // An empty result, as when the request is interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                uploadContacts();
            } else {
                WrmViewUtils.showToast(this, R.string.expand_relation_no_permission);
            }
        }
    }

    private void uploadContacts() {
        if (uploading) {
            return;
        }
        uploading = true;
        progressDialog.show();
        getSession().getProfileManager().uploadVcard(new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                // Success is judged by a non-null result alone; the error is not examined then.
                if (result != null) {
                    getApp().getAccountSetting().putBoolean("has_updatacontacts", true);
                    refreshStatusAndGoOn();
                } else {
                    // Reset so the button can start a new attempt.
                    uploading = false;
                    progressDialog.dismiss();
                    // A message from the server is preferred, shown centred; otherwise a generic
                    // failure text.
                    if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(ExpandRelationShipActivity.this, error.getMessage());
                    } else {
                        WrmViewUtils.showToast(ExpandRelationShipActivity.this, R.string.expand_relation_fail);
                    }
                }
            }
        });
    }

    /**
     * Refreshes the stored check status so that the routing of the other entry screens sees the
     * upload, then moves on whatever the answer.
     */
    private void refreshStatusAndGoOn() {
        getSession().getProfileManager().checkStatus(new WrmRequestListener<Pair<CheckStatus, BasicInfo>>() {
            @Override
            public void onResult(Pair<CheckStatus, BasicInfo> result, WrmError error) {
                progressDialog.dismiss();
                Intent intent = new Intent(ExpandRelationShipActivity.this, RecommendContact2Activity.class);
                intent.putExtra("recommend_first", true);
                startActivity(intent);
                // Finishing removes this screen, so Back from the recommendations does not return
                // to the upload.
                finish();
            }
        });
    }
}
