/*
 * Screen where a user fills in avatar, name, gender, industry, company and job title, then submits
 * them through LoginGuidePresenter. onCreate prefills the widgets from the account's BasicInfo,
 * and text watchers show or hide each field's delete icon. The industry spinner's listener keeps
 * selectedIndustryIndex current, and validateInput and the begin click read it. Avatar pick and
 * crop results come back through onActivityResult, which hands them to the presenter and uploads
 * the cropped bitmap. avatarUrl is set while prefilling, cleared once an upload succeeds, and sent
 * along with the profile on submit.
 */
package yolu.weirenmai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yolu.tools.log.L;
import yolu.views.halo.HaloCheckBox;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.Industry;
import yolu.weirenmai.presenters.LoginGuidePresenter;
import yolu.weirenmai.ui.MultiSpinner;
import yolu.weirenmai.utils.TextFilterFactory;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmProfileCheckUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.LoginAddProfileView;

public class LoginAddProfileActivity extends WrmActivity implements LoginAddProfileView {

    @InjectView(R.id.photo)
    ImageView photo;
    @InjectView(R.id.name)
    EditText nameEdit;
    @InjectView(R.id.gender)
    Spinner genderText;
    @InjectView(R.id.industry)
    MultiSpinner industrySpinner;
    @InjectView(R.id.org)
    EditText orgEdit;
    @InjectView(R.id.title)
    EditText titleEdit;
    @InjectView(R.id.checkbox_hunter)
    HaloCheckBox hunterCB;
    @InjectView(R.id.begin)
    TextView beginBtn;
    @InjectView(R.id.title_del_icon)
    ImageView titleDelIcon;
    @InjectView(R.id.org_del_icon)
    ImageView orgDelIcon;
    @InjectView(R.id.name_del_icon)
    ImageView nameDelIcon;

    private LoginGuidePresenter guidePresenter;
    /**
     * A LinkedHashMap keeps resource order, so the i-th entry lines up with position i in the
     * industry list shown by the spinner.
     */
    private Map<Integer, String> industryMap;
    /**
     * Stays -1 while no industry is chosen; otherwise it is a position in industryMap's iteration
     * order.
     */
    private int selectedIndustryIndex = -1; // 记录用户选中的行业在列表中的位置
    private BasicInfo basicInfo;
    /**
     * Passed to submitProfileDetail; it stays null if neither the account nor the profile supplies
     * a picture, and it is set to null after an upload succeeds.
     */
    private String avatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_add_profile);
        // Must follow setContentView so the injected ids resolve against this layout.
        Views.inject(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        guidePresenter = new LoginGuidePresenter(this);
        basicInfo = getAccountManager().getBasicInfo();

        // 头像，资料中没有头像时使用账号的头像
        if (basicInfo == null || (TextUtils.isEmpty(basicInfo.getPictureThumbnail()) && TextUtils.isEmpty(basicInfo.getPicture()))) {
            avatarUrl = getAccountManager().getUserPic();
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageLoader.getInstance().displayImage(avatarUrl, photo, WrmImageViewUtils.avatarOptions);
            }
        }

        // 姓名
        if (basicInfo != null && !TextUtils.isEmpty(basicInfo.getName())) {
            nameEdit.setText(basicInfo.getName());
        }

        // 用户已有头像时使用其缩略图
        if (basicInfo != null && !TextUtils.isEmpty(basicInfo.getPicture())) {
            // Runs after the fallback above, so a profile with a picture overwrites avatarUrl with
            // its thumbnail, even if that thumbnail is empty.
            avatarUrl = basicInfo.getPictureThumbnail();
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageLoader.getInstance().displayImage(avatarUrl, photo, WrmImageViewUtils.avatarOptions);
            }
        }

        // 性别
        final String[] genderArray = getResources().getStringArray(R.array.gender);
        // 可选项设置
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_guide_spinner) {
            @Override
            public int getCount() {
                return super.getCount() - 1;   // 去掉提示项
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textview = (TextView) super.getView(position, convertView, parent);
                // Inside the adapter, getCount() is already one less than the real size, so it
                // equals the prompt's index. With two genders that is index 2.
                if (position == getCount()) {
                    // 提示项以 hint 形式显示
                    textview.setText("");
                    textview.setHint(getItem(getCount()));
                }
                return textview;
            }
        };
        adapter.setDropDownViewResource(R.layout.item_guide_dropdown_spinner);
        adapter.addAll(genderArray);
        adapter.add(getString(R.string.choose_gender)); // 添加一个隐藏的提示项
        genderText.setAdapter(adapter);
        // Selects the prompt index, which is 2 with two genders, so the spinner starts by showing
        // the hint.
        genderText.setSelection(adapter.getCount()); // 将初始状态设置为提示

        // Gender 1 maps to position 0 and any other non-zero value to position 1. This is the
        // inverse of the mapping used on submit.
        if (basicInfo != null && basicInfo.getGender() != 0) {
            // 用户设置了性别
            genderText.setSelection(basicInfo.getGender() == 1 ? 0 : 1);
        }

        // 行业
        initIndustrySpinner();

        // 公司名称
        if (basicInfo != null) {
            if (!TextUtils.isEmpty(basicInfo.getOrg())) {
                orgEdit.setText(basicInfo.getOrg());
                orgDelIcon.setVisibility(View.VISIBLE);
            }
            // 职位
            if (!TextUtils.isEmpty(basicInfo.getTitle())) {
                titleEdit.setText(basicInfo.getTitle());
                titleDelIcon.setVisibility(View.VISIBLE);
            }
        }

        // set touch listener to dismiss keyboard
        genderText.setOnTouchListener(new HideKeyboardListener());
        industrySpinner.setOnTouchListener(new HideKeyboardListener());

        // The three watchers below keep each delete icon visible only while its field has text,
        // including text set from code such as clearing on a delete click.
        orgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    orgDelIcon.setVisibility(View.GONE);
                } else {
                    orgDelIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    titleDelIcon.setVisibility(View.GONE);
                } else {
                    titleDelIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    nameDelIcon.setVisibility(View.GONE);
                } else {
                    nameDelIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached on every destroy, but the reference is dropped only when the
        // activity is really finishing.
        guidePresenter.detach();

        if (isFinishing()) {
            guidePresenter = null;
        }
    }

    /**
     * Builds the id-to-name map from two parallel resource arrays, pairing them only up to the
     * shorter length; a repeated id keeps its first position but takes the later name. It then
     * marks the profile's current industry as preselected.
     */
    private void initIndustrySpinner() {
        this.industryMap = new LinkedHashMap<>();
        int[] indusId = getResources().getIntArray(R.array.industry_id);
        String[] indusName = getResources().getStringArray(R.array.industry);
        for (int i = 0; i < Math.min(indusId.length, indusName.length); i++) {
            this.industryMap.put(indusId[i], indusName[i]);
        }

        List<String> industries = new ArrayList<String>(industryMap.values());
        String allText = getString(R.string.now_industry);

        String industryName = null;
        Industry targetIndustry = (basicInfo != null) ? basicInfo.getIndustry() : null;
        if (targetIndustry != null) {
            industryName = this.industryMap.get(targetIndustry.getId());
        }

        boolean[] selected = new boolean[industries.size()];
        // The name is split on ", " and compared with every list entry. selectedIndustryIndex ends
        // at the last matching position, for example 3 if the profile's id maps to the fourth
        // name.
        if (!TextUtils.isEmpty(industryName)) {
            String[] selectedNames = industryName.split(", ");
            if (selectedNames.length > 0) {
                for (int i = 0; i < industries.size(); i++) {
                    String industry = industries.get(i);
                    for (String name : selectedNames) {
                        if (name.equals(industry)) {
                            selected[i] = true;
                            this.selectedIndustryIndex = i;
                            break;
                        }
                    }
                }
            }
        }

        industrySpinner.setItems(industries, allText, selected, 1);
        industrySpinner.setMultiSpinnerListener(new MultiSpinner.MultiSpinnerListener() {
            @Override
            public void onSelectionChanged(boolean[] selected) {
                boolean flag = false;
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        selectedIndustryIndex = i;
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    selectedIndustryIndex = -1;
                }
            }
        });

        // 点击选择行业时需要隐藏键盘
        industrySpinner.setOnTouchListener(new HideKeyboardListener());
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view;
     * any exception is only printed.
     */
    private void hideKeyboard() {
        // hide soft keyboard
        try {
            if (getCurrentFocus() != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.name_del_icon, R.id.begin, R.id.photo, R.id.org_del_icon, R.id.title_del_icon})
    void handleClick(View view) {
        switch (view.getId()) {
            case R.id.name_del_icon:
                nameEdit.setText("");
                break;
            case R.id.begin:
                if (validateInput()) {
                    L.getLogger().debug("name:%s", TextFilterFactory.normalizeSpaces(String.valueOf(nameEdit.getText())));
                    L.getLogger().debug("org:%s", TextFilterFactory.normalizeSpaces(String.valueOf(orgEdit.getText())));
                    L.getLogger().debug("title:%s", TextFilterFactory.normalizeSpaces(String.valueOf(titleEdit.getText())));

                    String name = TextFilterFactory.normalizeSpaces(String.valueOf(nameEdit.getText()));
                    // validateInput has already rejected the prompt position, so position 0 sends
                    // 1 and position 1 sends 2.
                    int gender = genderText.getSelectedItemPosition() == 0 ? 1 : 2;
                    // Copies the entries into a list so they can be indexed. Because the map
                    // iterates in the same order as the spinner's list, selectedIndustryIndex 2
                    // gives the key of the third entry.
                    List<Map.Entry<Integer, String>> entries = new ArrayList<>(industryMap.entrySet());
                    int industryId = 0;
                    if (selectedIndustryIndex != -1) {
                        Map.Entry<Integer, String> entry = entries.get(selectedIndustryIndex);
                        if (entry != null)
                            industryId = entry.getKey();
                    }
                    // Company and title are normalized here just as they were for logging above,
                    // so the values sent match what was logged.
                    String company = TextFilterFactory.normalizeSpaces(String.valueOf(orgEdit.getText()));
                    String title = TextFilterFactory.normalizeSpaces(String.valueOf(titleEdit.getText()));
                    boolean isHunter = hunterCB.isChecked();

                    guidePresenter.submitProfileDetail(name, gender, company, title, industryId, isHunter, avatarUrl);
                }
                break;
            case R.id.photo:
                guidePresenter.showAvatarEditDialog();
                break;
            case R.id.org_del_icon:
                orgEdit.setText("");
                break;

            case R.id.title_del_icon:
                titleEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: name, then gender, then industry, then
     * company and title. Any gender position other than 0 or 1 means the hidden prompt is still
     * selected.
     */
    private boolean validateInput() {
      // 检查用户输入是否有效
        boolean valid = false;
        if (WrmProfileCheckUtils.validateName(this, String.valueOf(nameEdit.getText()))) {
            if (genderText.getSelectedItemPosition() != 0 && genderText.getSelectedItemPosition() != 1) {
                WrmViewUtils.showCenterToast(this, "请选择性别");
            } else if (selectedIndustryIndex == -1) {
                WrmViewUtils.showCenterToast(this, "请选择行业");
            } else if (WrmProfileCheckUtils.validateCompanyName(this, String.valueOf(orgEdit.getText())) &&
                    WrmProfileCheckUtils.validateJobTitle(this, String.valueOf(titleEdit.getText()))) {
                valid = true;
            }
        }
        return valid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other result codes are ignored. The first two request codes hand the returned intent to
        // the presenter for cropping, and the third reads the cropped bitmap.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    guidePresenter.cropAvatarFromPick(data);
                    break;
                case 101:
                    guidePresenter.cropAvatarFromResult(data);
                    break;
                case 6709:
                    Bitmap bitmap = guidePresenter.getCropResultBitmap(resultCode, data);

                    if (bitmap != null) {
                        // The preview shows at once, before the upload result is known.
                        this.photo.setImageBitmap(bitmap);
                        guidePresenter.uploadAvatarBitmap(bitmap, new WrmPresenter.PresenterFunctionWithReturn() {
                            @Override
                            public void call(Boolean result) {
                                // On failure the preview goes back to the default avatar. On
                                // success avatarUrl is cleared, so a later submit passes null
                                // instead of the earlier URL.
                                if (!result) {
                                    WrmViewUtils.showCenterToast(getWrmActivity(), "头像上传失败");
                                    photo.setImageResource(R.drawable.ic_default_avatar);
                                } else {
                                    avatarUrl = null;
                                }
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public WrmActivity getWrmActivity() {
        return this;
    }

    /**
     * Returns false so the touch still reaches the spinner and it opens as usual after the
     * keyboard is hidden.
     */
    private class HideKeyboardListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideKeyboard();
            return false;
        }
    }
}
