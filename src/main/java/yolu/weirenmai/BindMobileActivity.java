/*
 * Lets the user pick a country and enter a mobile number, then asks the profile manager to send a
 * verification code and moves on to VerifyMobileActivity. onCreate builds a two-row table from the
 * profile manager's country maps, and choosing a spinner row swaps the dial code shown as the
 * number row's title. sendVerifyCode reads both rows. The pair last used to reach the next screen
 * is kept in fields and in the saved state, so a repeat tap with the same pair can skip sending.
 */
package yolu.weirenmai;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import yolu.tools.log.L;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.FinishBindMobileActivityEvent;
import yolu.weirenmai.ui.table.HaloEditTextTableItem;
import yolu.weirenmai.ui.table.HaloSpinnerTableItem;
import yolu.weirenmai.ui.table.HaloTableView;
import yolu.weirenmai.utils.WrmProfileCheckUtils;
import yolu.weirenmai.utils.WrmViewUtils;

/**
 * 绑定手机号activity
 */
public class BindMobileActivity extends WrmActivity implements AdapterView.OnItemSelectedListener {
    @InjectView(R.id.edit_table_view)
    HaloTableView editTableView;

    /**
     * Last pair used to reach the verification screen, set after a successful send or on the skip
     * branch; empty until then, and compared against new input in sendVerifyCode.
     */
    private String mobile;
    private String countryCode;
    private HaloEditTextTableItem mobileItem;
    private LinkedHashMap<String, Integer> countryMap;  // 国家名->代号map
    private LinkedHashMap<String, String> countryTelMap; // 国家名称->区号map
    private List<String> countryNames;  // 国家名称
    private HaloSpinnerTableItem countrySpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        // Injection must run before editTableView is used below.
        Views.inject(this);
        MobclickAgent.onEvent(this, "Loudou_Register_FillHunter");

        countryMap = getSession().getProfileManager().getCountryMap();
        countryTelMap = getSession().getProfileManager().getCountryTelMap();
        // Names come out in the map's insertion order, which is the order the spinner shows and
        // the index onItemSelected uses.
        countryNames = new ArrayList<>(countryMap.keySet());
        countrySpinner = new HaloSpinnerTableItem(
                getString(R.string.country_area), null, null, countryNames, 8, this);
        // The number row starts titled with China's dial code, looked up by the localized name.
        mobileItem = new HaloEditTextTableItem(countryTelMap.get(getString(R.string.china)),
                null, null, null, 8);
        mobileItem.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTableView.addItem(countrySpinner).addItem(mobileItem).refresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the skip check in sendVerifyCode still works after the activity is recreated.
        outState.putString("mobile", mobile);
        outState.putString("countryCode", countryCode);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mobile = savedInstanceState.getString("mobile");
        countryCode = savedInstanceState.getString("countryCode");
    }

    @OnClick(R.id.next)
    void sendVerifyCode(View v) {
        final String mobile = (String) mobileItem.getItemField();
        // The spinner yields a country name, which is mapped to its dial code.
        final String countryCode = countryTelMap.get(countrySpinner.getItemField());
        // Reduces to: skip sending only when a pair was stored, both new values equal it, and the
        // profile manager's last-second value is above zero. Example: stored 86 and 13800000000,
        // same input, value 30 gives resend false; value 0, or any changed digit, gives true.
        final boolean resend = !(!TextUtils.isEmpty(BindMobileActivity.this.mobile) && !TextUtils.isEmpty(BindMobileActivity.this.countryCode) &&
                (TextUtils.isEmpty(BindMobileActivity.this.mobile) || BindMobileActivity.this.mobile.equals(mobile)) &&
                (TextUtils.isEmpty(BindMobileActivity.this.countryCode) || BindMobileActivity.this.countryCode.equals(countryCode)) &&
                !(!TextUtils.isEmpty(BindMobileActivity.this.mobile) && BindMobileActivity.this.mobile.equals(mobile) &&
                        !TextUtils.isEmpty(BindMobileActivity.this.countryCode) && BindMobileActivity.this.countryCode.equals(countryCode)
                        && getSession().getProfileManager().getLastSecond() <= 0));
        // Nothing happens at all unless validateMobilePhone accepts the pair.
        if (WrmProfileCheckUtils.validateMobilePhone(this, countryCode, mobile)) {
            if (resend) {
                L.getLogger().debug("BindMobileActivity send code to : " + mobile, new Object[0]);
                getSession().getProfileManager().sendVerifyCode(countryCode, mobile, new WrmRequestListener<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean, WrmError error) {
                        if (aBoolean != null && aBoolean) {
                            // 发送验证码成功
                            BindMobileActivity.this.mobile = mobile;
                            BindMobileActivity.this.countryCode = countryCode;
                            Intent intent = new Intent(BindMobileActivity.this, VerifyMobileActivity.class);
                            intent.putExtra("extra_country_code", BindMobileActivity.this.countryCode);
                            intent.putExtra("extra_mobile", BindMobileActivity.this.mobile);
                            // Tells the next screen whether a new code was just requested.
                            intent.putExtra("extra_resend", resend);
                            startActivityTracked(intent, "Loudou140_Register_FillMobile");
                        } else if (!TextUtils.isEmpty(error.getMessage())) {
                            WrmViewUtils.showCenterToast(BindMobileActivity.this, error.getMessage());
                        }
                    }
                });
            } else {
                // Skip branch: no request is made; go straight to verification with the same pair.
                this.mobile = mobile;
                this.countryCode = countryCode;
                L.getLogger().debug("BindMobileActivity no need to send code to : " + this.mobile, new Object[0]);
                Intent intent = new Intent(this, VerifyMobileActivity.class);
                intent.putExtra("extra_country_code", this.countryCode);
                intent.putExtra("extra_mobile", this.mobile);
                intent.putExtra("extra_resend", resend);
                startActivity(intent);
            }
        }
    }

    /**
     * Closes this screen when a FinishBindMobileActivityEvent is delivered on the main thread.
     */
    public void onEventMainThread(FinishBindMobileActivityEvent event) {
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes countryNames, the same list the spinner was built from, so the
        // title shows the chosen country's dial code.
        mobileItem.setTitle(countryTelMap.get(countryNames.get(position)));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
