/*
 * Profile-setup screen that prefills name, organisation and avatar from the account's stored info.
 * It lets the user pick an industry pair from a list loaded by the profile manager, then hands the
 * checked entries to LoginGuidePresenter. onCreate wires the views, focus tooltips and industry
 * picker. onViewClicked either submits after isInputValid passes or opens the avatar editor.
 * onActivityResult passes returned images to the presenter and uploads the cropped bitmap, and
 * avatarUrl is shared between these paths and the final submit.
 */
package yolu.weirenmai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;

import java.util.LinkedHashMap;
import java.util.List;

import yolu.tools.log.L;
import yolu.tools.utils.MapUtils;
import yolu.tools.utils.Pair;
import yolu.views.halo.HaloCheckBox;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.presenters.LoginGuidePresenter;
import yolu.weirenmai.ui.LocationPickerDialogFragment;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.utils.TextFilterFactory;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmProfileCheckUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.LoginAddProfileView;

/**
 * Implements LoginAddProfileView so the presenter can call back into this screen, and
 * getWrmActivity returns the activity itself.
 */
public class LoginAddProfile2Activity extends WrmActivity implements LoginAddProfileView {

    /**
     * Created in onCreate with this activity. It is detached on every destroy but set to null only
     * when the activity is finishing.
     */
    private LoginGuidePresenter guidePresenter;

    @InjectView(R.id.photo)
    ImageView photo;
    @InjectView(R.id.name)
    EditText nameEdit;
    @InjectView(R.id.industry)
    TextView industrySpinner;
    @InjectView(R.id.org)
    EditText orgEdit;
    @InjectView(R.id.checkbox_hunter)
    HaloCheckBox hunterCB;
    @InjectView(R.id.begin)
    TextView beginBtn;

    @InjectView(R.id.name_tooltip) ToolTipRelativeLayout nameToolTipRelativeLayout;
    @InjectView(R.id.org_tooltip) ToolTipRelativeLayout orgToolTipRelativeLayout;

    /**
     * A tooltip field is non-null only while its tooltip is showing. Both the focus listener and
     * the delayed removal check it and clear it.
     */
    private ToolTipView nameToolTip;
    private ToolTipView orgToolTip;
    /**
     * The URL sent with submitProfile. onCreate sets it from the stored pictures, and a successful
     * avatar upload clears it to null.
     */
    private String avatarUrl;

    private BasicInfo basicInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_add_profile2);
        Views.inject(this);

        // keep the soft keyboard hidden on start
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // init data
        guidePresenter = new LoginGuidePresenter(this);

        // setup components with basicInfo if is not null.
        basicInfo = getAccountManager().getBasicInfo();
        // With no stored info, or with neither picture nor thumbnail, it falls back to the
        // account's user picture URL and shows it if non-empty.
        if(basicInfo == null || (TextUtils.isEmpty(basicInfo.getPictureThumbnail()) && TextUtils.isEmpty(basicInfo.getPicture())) ) {
            avatarUrl = getAccountManager().getUserPic();
            if(!TextUtils.isEmpty(avatarUrl)) {
                ImageLoader.getInstance().displayImage(avatarUrl, photo, WrmImageViewUtils.avatarOptions);
            }
        }
        if(basicInfo != null && !TextUtils.isEmpty(basicInfo.getName())) {
            nameEdit.setText(basicInfo.getName());
        }
        // A non-empty full picture makes the thumbnail URL the one shown and submitted. If the
        // thumbnail is empty, avatarUrl becomes empty and the photo is left unchanged.
        if(basicInfo!=null && !TextUtils.isEmpty(basicInfo.getPicture())) {
            avatarUrl = basicInfo.getPictureThumbnail();
            if(!TextUtils.isEmpty(avatarUrl))
                ImageLoader.getInstance().displayImage(avatarUrl, photo, WrmImageViewUtils.avatarOptions);
        }
        if(basicInfo != null && !TextUtils.isEmpty(basicInfo.getOrg())) {
            orgEdit.setText(basicInfo.getOrg());
        }

        // tool tip listener
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus toggles the tooltip: it is shown with removal scheduled after 2000
                // ms when none is up, or the showing one is removed. Losing focus does nothing.
                if(hasFocus) {
                    if(nameToolTip == null) {
                        nameToolTip = nameToolTipRelativeLayout.showToolTipForView(new ToolTip()
                                .withText(R.string.name_tooltip)
                                .withColor(getResources().getColor(R.color.tooltip))
                                .withTextColor(getResources().getColor(R.color.pure_white)), nameEdit);

                        // The delayed task re-checks the field, because a later focus change may
                        // already have removed the tooltip and nulled it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(nameToolTip != null) {
                                    nameToolTip.remove();
                                    nameToolTip = null;
                                }
                            }
                        }, 2000);
                    } else {
                        nameToolTip.remove();
                        nameToolTip = null;
                    }
                }
            }
        });

        // The same focus toggle as the name field, using the organisation's own tooltip field and
        // layout.
        orgEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    if(orgToolTip == null) {
                        orgToolTip = orgToolTipRelativeLayout.showToolTipForView(new ToolTip()
                                .withText(R.string.org_tooltip)
                                .withColor(getResources().getColor(R.color.tooltip))
                                .withTextColor(getResources().getColor(R.color.pure_white)), orgEdit);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(orgToolTip != null) {
                                    orgToolTip.remove();
                                    orgToolTip = null;
                                }
                            }
                        }, 2000);
                    } else {
                        orgToolTip.remove();
                        orgToolTip = null;
                    }
                }
            }
        });

        // One dialog covers the initial industry-map load and is shown again for every list load
        // in the click listener below. Each callback dismisses it.
        final HaloProgressDialog progressDialog = new HaloProgressDialog(this);
        progressDialog.show();

        getSession().getProfileManager().loadIndustryMap(new WrmRequestListener<LinkedHashMap<String, Integer>>() {
            @Override
            public void onResult(LinkedHashMap<String, Integer> result, WrmError err) {
                progressDialog.dismiss();

                String industryName = null;
                if(basicInfo != null && basicInfo.getIndustry() != null) {
                    // The map goes from name to id, so the stored industry id is looked up in
                    // reverse to find its text. When no name is found, the view text stays as it
                    // was.
                    industryName = MapUtils.getKeyByValue(result, basicInfo.getIndustry().getId());
                }
                if(!TextUtils.isEmpty(industryName))
                    industrySpinner.setText(industryName);
            }
        });

        // The picker is created once and reused on every click, so selections set on it carry over
        // between openings.
        final LocationPickerDialogFragment locationPicker = LocationPickerDialogFragment.newInstance("title");
        industrySpinner.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                progressDialog.show();
                getSession().getProfileManager().loadIndustries(new WrmRequestListener<LinkedHashMap<String, List<String>>>() {
                    @Override
                    public void onResult(LinkedHashMap<String, List<String>> result, WrmError err) {
                        progressDialog.dismiss();
                        if (result != null) {
                            // The text is split back on the ", " that onLocationPicked joins with.
                            // For example, "A, B" preselects both parts and "A" preselects only
                            // the first.
                            String str = industrySpinner.getText().toString();
                            if (!TextUtils.isEmpty(str)) {
                                String[] strings = str.split(", ");
                                if (strings.length == 2)
                                    locationPicker.setSelection(strings[0], strings[1]);
                                else if (strings.length == 1)
                                    locationPicker.setSelectedProvince(strings[0]);
                            }

                            locationPicker.show(getSupportFragmentManager(), new LocationPickerDialogFragment.LocationPickerListener() {
                                @Override
                                public void onLocationPicked(String value1, String value2) {
                                    // This "first, second" text is what getIndustryFunctionIds
                                    // later turns into the industry and location ids.
                                    industrySpinner.setText(String.format("%s, %s", value1, value2));
                                }
                            }, result);
                        } else {
                            // A null list shows a failure toast and no picker.
                            WrmViewUtils.showCenterToast(LoginAddProfile2Activity.this, "行业获取失败, 请稍后再试！");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        guidePresenter.detach();
        if(isFinishing())
            guidePresenter = null;

    }

    /**
     * Reached through the listeners the view injector attaches to the begin and photo views.
     */
    @OnClick({R.id.begin, R.id.photo})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.begin:
                if(isInputValid()) {
                    L.getLogger().debug("name:%s", TextFilterFactory.normalizeSpaces(String.valueOf(nameEdit.getText())));
                    L.getLogger().debug("org:%s", TextFilterFactory.normalizeSpaces(String.valueOf(orgEdit.getText())));

                    // Name and organisation are space-normalised before submitting, while
                    // isInputValid checks the raw text.
                    String name = TextFilterFactory.normalizeSpaces(String.valueOf(nameEdit.getText()));
                    String industryLocation = industrySpinner.getText().toString();
                    // The ids are derived from the picker text again here. isInputValid has
                    // already rejected -1 in either half, so neither is -1 when submitProfile
                    // runs.
                    Pair<Integer, Integer> pair = getSession().getProfileManager().getIndustryFunctionIds(industryLocation);
                    int industryId = pair.getFirst().intValue();
                    int locationId = pair.getSecond().intValue();
                    String org = TextFilterFactory.normalizeSpaces(String.valueOf(orgEdit.getText()));
                    boolean hunter = hunterCB.isChecked();
                    guidePresenter.submitProfile(name, org, industryId, locationId, hunter, avatarUrl);
                }
                break;

            case  R.id.photo:
                guidePresenter.showAvatarEditDialog();
                break;

            default:
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure: name, then the industry pair, then
     * company name. Only the pair check shows a toast directly, and the others receive this
     * activity as their context.
     */
    private boolean isInputValid() {
        String industryLocation = industrySpinner.getText().toString();
        Pair<Integer, Integer> pair = getSession().getProfileManager().getIndustryFunctionIds(industryLocation);
        boolean isInputValide;
        if (!WrmProfileCheckUtils.validateName(this, String.valueOf(nameEdit.getText()))) {
            isInputValide = false;
        } else if (pair.getFirst() == -1 || pair.getSecond() == -1) {
            WrmViewUtils.showCenterToast(this, "请正确的选择行业和职能");
            isInputValide = false;
        } else if (!WrmProfileCheckUtils.validateCompanyName(this, String.valueOf(orgEdit.getText())))
            isInputValide = false;
        else
            isInputValide = true;
        return isInputValide;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, but for a crop error, whose message is shown.
        if (resultCode != RESULT_OK && !(requestCode == 6709 && resultCode == Crop.RESULT_ERROR))
            return;
        // Codes 100 and 101 pass the returned intent to the presenter for cropping. 6709 reads the
        // cropped bitmap, and the result code is passed along so the presenter can act on a crop
        // error.
        switch (requestCode) {
            case 100:
                guidePresenter.cropAvatarFromPick(data);
                break;

            case 101:
                guidePresenter.cropAvatarFromResult(data);
                break;

            case 6709: {
                Bitmap bitmap = guidePresenter.getCropResultBitmap(resultCode, data);
                if(bitmap != null) {
                    // The bitmap is shown before the upload completes. On failure the default
                    // avatar replaces it; on success avatarUrl is cleared, so a later submit
                    // passes null instead of the earlier URL.
                    photo.setImageBitmap(bitmap);

                    guidePresenter.uploadAvatarBitmap(bitmap
                            , new WrmPresenter.PresenterFunctionWithReturn() {
                        @Override
                        public void call(Boolean arg) {
                            if (!arg) {
                                WrmViewUtils.showCenterToast(getWrmActivity(), "头像上传失败");
                                photo.setImageResource(R.drawable.ic_default_avatar);
                            } else {
                                avatarUrl = null;
                            }
                        }
                    }
                    );
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Supplies the activity to the presenter and to the upload callback's toast.
     */
    @Override
    public WrmActivity getWrmActivity() {
        return this;
    }

}
