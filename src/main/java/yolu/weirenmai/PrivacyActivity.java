/*
 * A settings screen whose only switch is tied to the session's isPhoneShown and setAskShowPhone
 * calls. It loads the current value behind a progress dialog, sets the switch, and only then
 * attaches the saver listener. Each later toggle sends the new value. If that request fails, the
 * switch is put back and any error message is shown as a toast.
 */
package yolu.weirenmai;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.InjectView;
import butterknife.Views;

import yolu.tools.log.L;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.utils.WrmViewUtils;

/**
 * 隐私设置activity
 */
public class PrivacyActivity extends WrmScrollableActivity {
    @InjectView(R.id.switcher)
    Switch switcher;
    private HaloProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        Views.inject(this);
        getSupportActionBar().setTitle(getString(R.string.privacy));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Switch.OnCheckedChangeListener saver = new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                L.getLogger().debug("check--" + isChecked, new Object[0]);
                // Captured because inside the request listener below, this refers to that
                // listener, and the revert needs to reattach the saver.
                final Switch.OnCheckedChangeListener self = this;
                progressDialog.show();
                getSession().getRenmaiManager().setAskShowPhone(isChecked, new WrmRequestListener<Boolean>() {
                    @Override
                    public void onResult(Boolean result, WrmError error) {
                        progressDialog.dismiss();
                        if (error != null) {
                            // The switch is detached while it is reverted, so setting it back does
                            // not fire another save request.
                            buttonView.setOnCheckedChangeListener(null);
                            buttonView.setChecked(!isChecked);
                            buttonView.setOnCheckedChangeListener(self);
                        }
                        if(error != null && !TextUtils.isEmpty(error.getMessage())){
                            WrmViewUtils.showCenterToast(getApp(),error.getMessage());
                        }
                    }
                });
            }
        };
        // Created before the first request and before the saver is attached, so the dialog already
        // exists whenever the saver shows it.
        progressDialog = new HaloProgressDialog(this);
        progressDialog.show();
        getSession().getRenmaiManager().isPhoneShown(new WrmRequestListener<Boolean>() {
            @Override
            public void onResult(Boolean result, WrmError error) {
                // A null result leaves the switch as the layout set it. The saver is attached
                // either way, including when the load failed.
                if (result != null) {
                    switcher.setChecked(result);
                }
                // Listening only from here on, the loaded value is not sent back as a change.
                switcher.setOnCheckedChangeListener(saver);
                progressDialog.dismiss();
            }
        });
    }
}
