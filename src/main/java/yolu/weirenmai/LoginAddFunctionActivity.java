/*
 * Lets the user submit an industry and function choice, read from a text view, to the profile
 * manager, after showing the avatar from a BasicInfo passed in the intent. Both validation and
 * submission turn the text into an id pair with getIndustryFunctionIds, where -1 in either slot
 * marks an unrecognised choice. After a successful update the account is marked as having a
 * function, and the check status decides whether the user goes to mobile binding, relationship
 * expansion or the main screen. This screen then finishes.
 */
package yolu.weirenmai;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import com.nostra13.universalimageloader.core.ImageLoader;

import yolu.tools.utils.Pair;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.CheckStatus;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;

@Deprecated
public class LoginAddFunctionActivity extends WrmActivity {

    @InjectView(R.id.photo)
    ImageView photo;
    @InjectView(R.id.industry)
    TextView industrySpinner;
    @InjectView(R.id.begin)
    TextView beginBtn;

    private BasicInfo basicInfo;

    /**
     * Callers must put a Serializable BasicInfo under this key for the avatar to appear.
     */
    public static final String BASIC_INFO_KEY = "basic_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_add_function);
        Views.inject(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // A missing extra gives null, and the check below then skips the avatar.
        basicInfo = (BasicInfo) getIntent().getSerializableExtra(BASIC_INFO_KEY);
        // Checks that the full picture is non-empty but loads the thumbnail URL.
        if (basicInfo != null && !TextUtils.isEmpty(basicInfo.getPicture())) {
            ImageLoader.getInstance().displayImage(basicInfo.getPictureThumbnail(), photo, WrmImageViewUtils.avatarOptions);
        }
    }

    @OnClick(R.id.begin)
    void onBeginClick(View v) {
        switch (v.getId()) {
            case R.id.begin:
                // An invalid choice shows a toast inside the check, and nothing is sent.
                if (isIndustryAndFunctionValid()) {
                    final String industryFunction = industrySpinner.getText().toString();
                    // The ids are looked up again from the same text that validation just checked.
                    Pair<Integer, Integer> industryFunctionIds = getSession().getProfileManager().getIndustryFunctionIds(industryFunction);
                    final int industryId = industryFunctionIds.getFirst();
                    final int functionId = industryFunctionIds.getSecond();
                    getSession().getProfileManager().updateIndustryFunction(industryId, functionId, new WrmRequestListener<Boolean>() {
                        @Override
                        public void onResult(Boolean result, WrmError error) {
                            // Only a non-null true result moves on; on any other result the error
                            // is ignored and the user stays on this screen.
                            if (result != null && result) {
                                getAccountManager().setHasFunction();
                                Intent intent;
                                CheckStatus checkStatus = getAccountManager().getCheckStatus();
                                // Routing order: an unbound mobile wins first. A bound mobile with
                                // no uploaded contacts and an empty Weibo name goes to
                                // ExpandRelationShipActivity, and the extra there is then always
                                // true. Every other case opens MainActivity.
                                if (!checkStatus.isHasBindMobile()) {
                                    intent = new Intent(LoginAddFunctionActivity.this, BindMobileActivity.class);
                                    startActivity(intent);
                                } else if (!checkStatus.isHasUpdataContacts() && TextUtils.isEmpty(checkStatus.getWeiboname())) {
                                    intent = new Intent(LoginAddFunctionActivity.this, ExpandRelationShipActivity.class);
                                    intent.putExtra("needAddressAuthority", !checkStatus.isHasUpdataContacts());
                                    startActivity(intent);
                                } else if (checkStatus.isHasBindMobile() && (checkStatus.isHasUpdataContacts() || !TextUtils.isEmpty(checkStatus.getWeiboname()))) {
                                    intent = new Intent(LoginAddFunctionActivity.this, MainActivity.class);
                                    startActivity(intent);
                                } else {
                                    intent = new Intent(LoginAddFunctionActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                                // Finishes in every success branch, so Back does not return to
                                // this form.
                                finish();
                            }
                        }
                    });
                }

                break;
        }
    }

    private boolean isIndustryAndFunctionValid() {
        String industryFunction = industrySpinner.getText().toString();
        Pair<Integer, Integer> industryFunctionIds = getSession().getProfileManager().getIndustryFunctionIds(industryFunction);
        int industryId = industryFunctionIds.getFirst();
        int functionId = industryFunctionIds.getSecond();
        // Example: text that matches no known industry gives -1 for one or both ids, shows the
        // toast and returns false.
        if (industryId == -1 || functionId == -1) {
            WrmViewUtils.showCenterToast(this, "请正确的选择行业和职能");
            return false;
        }
        return true;
    }


}
