/*
 * Runs the phone verification step for a number and country code passed in the launch intent, and
 * it also lets the user request a new code after a countdown. ProfileManager owns the countdown
 * and calls back every tick to switch the second sub-label between a waiting message and a resend
 * link. A submitted code goes to verifyMobile, and a code can also be filled in from an incoming
 * SMS and submitted automatically. On success the account is marked as bound and the activity
 * moves on to a screen chosen by contacts permission, account type and suggested users.
 */
package yolu.weirenmai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import yolu.tools.log.L;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.FinishBindMobileActivityEvent;
import yolu.weirenmai.manager.ProfileManager;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.utils.CheckAuthorityUtil;
import yolu.weirenmai.utils.WrmViewUtils;

public class VerifyMobileActivity extends WrmActivity{

    /**
     * Intent extra keys read in onCreate; a missing EXTRA_RESEND defaults to false before being
     * handed to startCountdown.
     */
    public static final String EXTRA_MOBILE = "extra_mobile";
    public static final String EXTRA_COUNTRY_CODE = "extra_country_code";
    public static final String EXTRA_RESEND = "extra_resend";
    private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    @InjectView(R.id.sub_detail1)
    TextView subText1;
    @InjectView(R.id.sub_detail2)
    TextView subText2;
    @InjectView(R.id.edit)
    EditText editText;
    @InjectView(R.id.sumbit)
    TextView sumbitTV;


    /**
     * Copied from the launch intent in onCreate and reused for the resend request, the verify
     * request and the sub-label.
     */
    private String countryCode;
    private String mobile;
    /**
     * One dialog shared by the submit request and the navigation that follows, so whichever step
     * finishes the flow has to dismiss it.
     */
    private HaloProgressDialog progressDialog;
    private SMSBroadcastReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Views.inject(this);
        countryCode = getIntent().getStringExtra(EXTRA_COUNTRY_CODE);
        mobile = getIntent().getStringExtra(EXTRA_MOBILE);
        // Passed through to startCountdown, which decides how the countdown begins; its effect
        // isn't visible here.
        boolean mResend = getIntent().getBooleanExtra(EXTRA_RESEND, false);

        ProfileManager.VerifySecondListener secondListener = new ProfileManager.VerifySecondListener() {
            @Override
            public void onTick(int mCount) {
                // At zero or below the label becomes an underlined blue resend link; any positive
                // count shows the remaining time and drops the link again.
                if (mCount <= 0) {
                    subText2.setText(getString(R.string.resend_sms_verify_code));
                    subText2.setPaintFlags(subText2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    subText2.setTextColor(getResources().getColor(R.color.wrm_blue));
                    // A single-click listener keeps a quick double tap from sending two resend
                    // requests.
                    subText2.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            MobclickAgent.onEvent(VerifyMobileActivity.this, "click_resend_phone_code");
                            getSession().getProfileManager().sendVerifyCode(countryCode, mobile, new WrmRequestListener<Boolean>() {
                                @Override
                                public void onResult(Boolean aBoolean, WrmError wrmError) {
                                    if (wrmError != null && !TextUtils.isEmpty(wrmError.getMessage())) {
                                        WrmViewUtils.showCenterToast(VerifyMobileActivity.this, wrmError.getMessage());
                                    }
                                }
                            });
                            // The countdown restarts at once, without waiting for the resend
                            // result, so a failed request still locks the link until the next zero
                            // tick.
                            getSession().getProfileManager().restartCountdown();
                        }
                    });
                } else {
                    // The count is formatted into the string resource, for example 42 gives the
                    // waiting text with 42 in it.
                    subText2.setText(getString(R.string.not_receive_sms, mCount));
                    subText2.setTextColor(getResources().getColor(R.color.text2));
                    // ANDing with the complement clears only the underline bit, for example flags
                    // 0x0B become 0x03 and other paint flags are kept.
                    subText2.setPaintFlags(subText2.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                    // Removing the listener means the label can't trigger a resend while the count
                    // is still positive.
                    subText2.setOnClickListener(null);
                }
            }

        };
        // Ticks arrive through secondListener, which updates subText2 above.
        getSession().getProfileManager().startCountdown(secondListener, mResend);

        subText1.setText(getString(R.string.verify_sub_detail) + " " + countryCode + " " + mobile);


        //监听接收短信广播
        smsReceiver = new SMSBroadcastReceiver();
        // Created here but shown only when a code is submitted.
        progressDialog = new HaloProgressDialog(this);


        //注册广播接收短信
        IntentFilter intentFilter = new IntentFilter(SMSBroadcastReceiver.SMS_RECEIVED_ACTION);
        // The highest priority places this receiver as early as possible among ordered receivers
        // of the SMS broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        // Registration here pairs with unregisterReceiver in onDestroy, so the receiver lives
        // exactly as long as the activity.
        registerReceiver(smsReceiver, intentFilter);
    }


    @OnClick(R.id.sumbit)
    void onSubmitClick(View view) {
        String verifyCode = editText.getText().toString();
        // An empty field only shows a toast, and no request is sent.
        if (TextUtils.isEmpty(verifyCode)) {
            WrmViewUtils.showCenterToast(this, "验证码不能为空");
        } else {
            // On success the dialog stays up until navigateAfterVerify or loadRecommendContacts
            // dismisses it.
            progressDialog.show();
            getSession().getProfileManager().verifyMobile(mobile, verifyCode, new WrmRequestListener<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean, WrmError wrmError) {
                    // Success is judged by a non-null result, not its value, so even Boolean.FALSE
                    // takes this branch.
                    if (aBoolean != null) {
                        getAccountManager().setHasBindMobile();
                        // Subscribers to this event are notified that mobile binding is finished.
                        getEventBus().post(new FinishBindMobileActivityEvent());
                        MobclickAgent.onEvent(VerifyMobileActivity.this, "Loudou140_Register_CheckMobile");
                        VerifyMobileActivity.this.navigateAfterVerify();
                    } else {
                        progressDialog.dismiss();
                        // The field is cleared only when the error carries a message; otherwise
                        // the entered code stays.
                        if (wrmError != null && !TextUtils.isEmpty(wrmError.getMessage())) {
                            WrmViewUtils.showCenterToast(VerifyMobileActivity.this, wrmError.getMessage());
                            editText.setText("");
                        }
                    }
                }
            });
        }
    }

    //验证成功后，进入下一个界面。
    private void navigateAfterVerify() {
        // With contacts permission the vcard is uploaded and account type 2 goes straight to
        // ExpandRelationShipActivity, while other types load suggested users. Without permission
        // ExpandRelationShipActivity is opened and asked to request it.
        boolean isAllow = CheckAuthorityUtil.hasContactsPermission(this);
        if (isAllow) {
            // The upload runs without being awaited and its result is only logged, so navigation
            // continues at once.
            uploadVcardInfo();
            if (getSession().getCurrentAccount().getType() == 2) {
                progressDialog.dismiss();
                Intent intent = new Intent(this, ExpandRelationShipActivity.class);
                intent.putExtra("needAddressAuthority", false); //不需要获取通讯录权限
                startActivity(intent);
                finish();
            } else {
                loadRecommendContacts();
            }

        } else {
            progressDialog.dismiss();
            Intent intent = new Intent(this, ExpandRelationShipActivity.class);
            intent.putExtra("needAddressAuthority", true); //需要获取通讯录权限
            startActivity(intent);
            finish();
        }
    }


    //获取通讯录推荐好友
    private void loadRecommendContacts() {

        // The dialog is closed when this callback runs, whatever the result.
        WrmApplication.from(this).getSession().getRenmaiManager().getSuggestedUsers(new WrmRequestListener<List<UserInfo>>() {
            @Override
            public void onResult(List<UserInfo> user, WrmError wrmError) {

                progressDialog.dismiss();
                if (user != null) {
                    // A copy of the returned list is what gets put into the intent extra.
                    List<UserInfo> recommendlist = new ArrayList<UserInfo>(user);
                    if (recommendlist == null) {
                        recommendlist = new ArrayList<UserInfo>();
                    }

                    // An empty suggestion list goes straight to MainActivity, and a non-empty one
                    // opens RecommendContact2Activity with the list attached.
                    if (recommendlist.size() == 0) {
                        MobclickAgent.onEvent(VerifyMobileActivity.this, "Loudou140_Register_BindWeiboAndContacts");
                        Intent intent = new Intent(VerifyMobileActivity.this, MainActivity.class);
                        startActivity(intent);
                        MobclickAgent.onEvent(VerifyMobileActivity.this, "Loudou140_Register_AddRecommend");
                        VerifyMobileActivity.this.finish();
                    } else {//有通讯录好友
                        MobclickAgent.onEvent(VerifyMobileActivity.this, "Loudou140_Register_BindWeiboAndContacts");
                        Intent intent = new Intent();
                        intent.setClass(VerifyMobileActivity.this, RecommendContact2Activity.class);
                        // ArrayList is Serializable, which makes this cast valid; the UserInfo
                        // elements also have to be serializable when the intent is delivered.
                        intent.putExtra("recommend_data", (Serializable) recommendlist);

                        intent.putExtra("recommend_first", true);

                        startActivity(intent);
                        VerifyMobileActivity.this.finish();
                    }
                } else {//服务器错误
                    // A failed request (null list) still opens RecommendContact2Activity, only
                    // without the recommend_data extra.
                    MobclickAgent.onEvent(VerifyMobileActivity.this, "Loudou140_Register_BindWeiboAndContacts");
                    Intent intent = new Intent(VerifyMobileActivity.this, RecommendContact2Activity.class);
                    intent.putExtra("recommend_first", true);
                    startActivity(intent);
                    VerifyMobileActivity.this.finish();
                }

            }

        });
    }


    // 去掉所有非数字字符
    private String filterDigits(String input) {
        // Every non-digit is removed and the remaining digits are joined, for example "Code
        // 123456, valid 5 min" becomes "1234565".
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(input);
        return matcher.replaceAll("").trim();

    }

    // 上传名片信息
    private void uploadVcardInfo() {
        // The result only goes to the debug log, and neither outcome changes the UI.
        getSession().getProfileManager().uploadVcard(new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonObject, WrmError wrmError) {
                if (jsonObject != null) {
                    L.getLogger().debug("vcard", "success");
                } else {
                    L.getLogger().debug("vcard", "error");
                }
            }
        });
    }

    /**
     * An inner, non-static class, which lets it reach the enclosing activity's editText, sumbitTV
     * and filterDigits.
     */
    public class SMSBroadcastReceiver extends BroadcastReceiver {

        public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals(SMS_RECEIVED_ACTION)) {// 自动输入短信验证码
                if (intent.getExtras() != null) {
                    try {
                        // Each PDU in the "pdus" extra is one SMS segment, and bodies are appended
                        // in order so a multi-part message is read as one text.
                        Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                        StringBuilder body = new StringBuilder();
                        for (Object p : pdus) {
                            byte[] pdu = (byte[]) p;
                            SmsMessage msg = SmsMessage.createFromPdu(pdu);
                            String msgbody = msg.getDisplayMessageBody();
                            body.append(msgbody);
                        }
                        String code = filterDigits(body.toString());
                        // The field is overwritten even when no digits were found, which leaves it
                        // empty.
                        editText.setText(code);
                        if (!TextUtils.isEmpty(code)) {
                            // The button click goes through the ButterKnife binding to
                            // onSubmitClick, so a received code is verified without user input.
                            sumbitTV.performClick();
                        }
                    } catch (Exception e) {
                        // Any failure while reading the message is printed and ignored, leaving
                        // the field for manual entry.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
    }


}
