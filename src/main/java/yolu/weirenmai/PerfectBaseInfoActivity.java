/*
 * Lets the user fill in and save required profile fields: gender, job title, location and industry
 * with function. onCreate takes a BasicInfo from the intent or else fetches the profile, keeps a
 * copy in originalInfo, and calls bindForm to build the table items from basicInfo.
 * collectFormInput writes the items' values back into basicInfo. saveProfile runs it after
 * validateForm passes, and hasUnsavedChanges runs it before comparing basicInfo with originalInfo
 * to decide whether leaving needs confirmation. Saving sends basicInfo to the profile manager,
 * finishes on success and otherwise shows the error message.
 */
package yolu.weirenmai;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.InjectView;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import yolu.tools.utils.MapUtils;
import yolu.tools.utils.Pair;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.Industry;
import yolu.weirenmai.model.IndustryFunction;
import yolu.weirenmai.model.Location;
import yolu.weirenmai.model.Profile;
import yolu.weirenmai.ui.WrmSimpleDialogFragment;
import yolu.weirenmai.ui.table.HaloDoublePickerTableItem;
import yolu.weirenmai.ui.table.HaloEditTextTableItemDel;
import yolu.weirenmai.ui.table.HaloIndustryTableItem;
import yolu.weirenmai.ui.table.HaloSpinnerTableItem;
import yolu.weirenmai.ui.table.HaloTableView;
import yolu.weirenmai.utils.WrmProfileCheckUtils;
import yolu.weirenmai.utils.WrmViewUtils;

/**
 * 个人资料填写页面：
 * 性别
 * 职位
 * 地区
 * 行业和职能
 * 填写页面均为必填项
 */
public class PerfectBaseInfoActivity extends WrmActivity {
	/**
	 * Intent key for a serializable BasicInfo to edit. Without it the profile is fetched instead.
	 */
	public static final String EXTRA_BASIC_INFO = "basic_info";

	private BasicInfo basicInfo;
	/**
	 * Built with new BasicInfo(basicInfo) before any input is collected. hasUnsavedChanges
	 * compares against it with equals.
	 */
	private BasicInfo originalInfo;
	@InjectView(R.id.layout_base_contact)
	HaloTableView layoutContact;
	private HaloSpinnerTableItem genderItem;
	private HaloEditTextTableItemDel titleItem;
	private HaloDoublePickerTableItem locationItem;
	private HaloIndustryTableItem industryItem;
	private long userId;
	private LinkedHashMap<String, Integer> industryMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_baseinfo);
		Views.inject(this);
		getSupportActionBar().setTitle(getString(R.string.perfect_baseinfo_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		basicInfo = (BasicInfo) getIntent().getSerializableExtra(EXTRA_BASIC_INFO);
		if (basicInfo != null) {
			originalInfo = new BasicInfo(basicInfo);
		}

		userId = getAccountManager().getSession().getUid();
		// When fetching, the form is bound only in the callback. If no profile comes back,
		// basicInfo stays null, so saveProfile returns early and hasUnsavedChanges reports false.
		if (basicInfo != null) {
			bindForm();
		} else {
			getSession().getProfileManager().getProfile(userId, new WrmRequestListener<Profile>() {
				@Override
				public void onResult(Profile profile, WrmError error) {
					if (profile != null) {
						basicInfo = profile.getBasicInfo();
						if (basicInfo != null) {
							originalInfo = new BasicInfo(basicInfo);
						}
						bindForm();
					} else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
						WrmViewUtils.showCenterToast(PerfectBaseInfoActivity.this, error.getMessage());
					}
				}
			});
		}
	}

	public void bindForm() {
		// Clearing first keeps a repeated bind from adding the rows twice.
		layoutContact.clear();
		// Gender code 1 shows the male label. Every other code, including 0, shows the female
		// label.
		String male = basicInfo.getGender() == 1 ? getString(R.string.male) : getString(R.string.female);
		ArrayList<String> genderList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.gender)));
		// A null location leaves the picker with no preset value.
		String location = basicInfo.getLocation() == null ? null : basicInfo.getLocation().toString();
		LinkedHashMap<String, List<String>> locationMap = getSession().getProfileManager().getLocationMap();

		genderItem = new HaloSpinnerTableItem(getString(R.string.profile_gender),
				getString(R.string.perfect_must_chose), male,
				null, genderList, 8
		);

		locationItem = new HaloDoublePickerTableItem(
				getString(R.string.profile_location), getString(R.string.perfect_must_chose), location,
				null, 8, locationMap, false, false);
		titleItem = new HaloEditTextTableItemDel(getString(R.string.profile_title), getString(R.string.perfect_must_input),
				basicInfo.getTitle(), null, 8)
				.setSingleLine(true);
		// Starts empty. Its text is filled in once the industry map loads.
		industryItem = new HaloIndustryTableItem(getString(R.string.industry_function), getString(R.string.wait_to_choose), null, null, false, false);

		layoutContact.addItem(genderItem).addItem(titleItem).addItem(locationItem).addItem(industryItem)
				.refresh();

		titleItem.focusInput();
		// Loaded asynchronously. basicInfo holds only the industry id, so the callback finds its
		// name by searching the map's values with getKeyByValue.
		getSession().getProfileManager().loadIndustryMap(new WrmRequestListener<LinkedHashMap<String, Integer>>() {
			@Override
			public void onResult(LinkedHashMap<String, Integer> industryMap, WrmError error) {
				if (industryMap != null) {
					LinkedHashMap<String, Integer> tempMap = new LinkedHashMap<String, Integer>(industryMap);
					String industryStr = null, functionStr = null;
					if (basicInfo != null && basicInfo.getIndustry() != null) {
						// look up the industry name by its id
						industryStr = (String) MapUtils.getKeyByValue(tempMap, basicInfo.getIndustry().getId());
						if (basicInfo.getIndustryFunction() != null) {
							functionStr = basicInfo.getIndustryFunction().getName();
						}

						String industryText = null;
						// Text is set only when both names are known, as "industry, function".
						// Otherwise null is set. collectFormInput splits this same ", " format.
						if (!TextUtils.isEmpty(industryStr) && !TextUtils.isEmpty(functionStr)) {
							industryText = industryStr + ", " + functionStr;
						}

						industryItem.setText(industryText);
					}
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Save and home both consume the event. Other items go to super.
		if (item.getItemId() == R.id.save) {
			saveProfile();
		} else if (item.getItemId() == android.R.id.home) {
			// Routing home through onBackPressed applies the unsaved-changes check to the up
			// button too.
			onBackPressed();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Confirmation is asked only when the form differs. OK finishes; cancel stays on the page.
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

	private boolean hasUnsavedChanges() {
		// Collecting first makes the comparison see the current form values. It is skipped when
		// basicInfo is null, since there is nothing to write into.
		if (basicInfo != null) {
			collectFormInput();
		}
		// Changed when exactly one side is null or they differ by equals. Both null counts as
		// unchanged.
		if (basicInfo != null || originalInfo != null) {
			if (basicInfo == null || originalInfo == null || !basicInfo.equals(originalInfo))
				return true;
		}

		return false;
	}

	private void hideKeyboard() {
		// A failure while hiding the keyboard is only printed, so saving goes on.
		try {
			if(getCurrentFocus() != null) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
						hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveProfile() {
		// With nothing loaded, save does nothing.
		if (basicInfo == null) return;

		if (validateForm()) {
			// Input is copied only after validation passes, so a failed check leaves basicInfo
			// untouched.
			collectFormInput();
			hideKeyboard();
			final HaloProgressDialog progressDialog = new HaloProgressDialog(this);
			progressDialog.show();
			getSession().getProfileManager().updateBasicInfo(basicInfo, new WrmRequestListener<Boolean>() {
				@Override
				public void onResult(Boolean aBool, WrmError error) {
					// The dialog is dismissed first, on both outcomes.
					progressDialog.dismiss();
					// A null result counts as failure.
					if (aBool != null && aBool) {
						MobclickAgent.onEvent(PerfectBaseInfoActivity.this, "finish_fill_up_profile");
						finish();
					} else {
						if (error != null && !TextUtils.isEmpty(error.getMessage())) {
							WrmViewUtils.showCenterToast(PerfectBaseInfoActivity.this, error.getMessage());
						}
					}
				}
			});

		}

	}

	/**
	 * 从UI上收集用户输入
	 */
	private void collectFormInput() {
		String gender = (String) genderItem.getItemField();
		// The picker items return a Pair whose second element is the chosen display text.
		String location = (String) ((Pair) locationItem.getItemField()).getSecond();
		String jobTitle = (String) titleItem.getItemField();
		ArrayList<String> genderList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.gender)));
		// Gender is stored as the 1-based position in R.array.gender, e.g. the second entry gives
		// 2. Unmatched text leaves the gender unchanged.
		int genderIndex = genderList.indexOf(gender);
		if (genderIndex != -1) {
			basicInfo.setGender(genderIndex + 1);
		}

		// An empty location keeps the previous value.
		if (!TextUtils.isEmpty(location)) {
			Location loc = getSession().getProfileManager().parseLocation(location);
			basicInfo.setLocation(loc);
		}
		// An empty title is stored as null.
		basicInfo.setTitle(TextUtils.isEmpty(jobTitle) ? null : jobTitle);

		String industryFunction = (String) ((Pair) industryItem.getItemField()).getSecond();
		// Ids are looked up from the "industry, function" text. validateForm treats -1 in either
		// one as not chosen.
		Pair<Integer, Integer> pairResult = getSession().getProfileManager().getIndustryFunctionIds(industryFunction);
		if (!TextUtils.isEmpty(industryFunction)) {
			IndustryFunction function = new IndustryFunction();
			// "A, B" gives industry name A and function name B. If the text does not split into
			// exactly two parts, the function name stays unset and the first part names the
			// industry.
			String[] industryFunctionStr = industryFunction.split(", ");
			if (industryFunctionStr.length == 2) {
				function.setName(industryFunctionStr[1]);
			}
			function.setId(pairResult.getSecond());
			basicInfo.setIndustryFunction(function);
			Industry industry = new Industry(pairResult.getFirst(), industryFunctionStr[0]);
			basicInfo.setIndustry(industry);
		}

	}

	private boolean validateForm() {
		// Checks run in a fixed order and stop at the first failure. Each shows its own toast, so
		// one message appears per attempt.
		boolean result = true;
		String industryFunction = (String) ((Pair) industryItem.getItemField()).getSecond();
		Pair<Integer, Integer> pairResult = getSession().getProfileManager().getIndustryFunctionIds(industryFunction);
		String location = (String) ((Pair) locationItem.getItemField()).getSecond();
		if (TextUtils.isEmpty((String) genderItem.getItemField())) {
			WrmViewUtils.showCenterToast(PerfectBaseInfoActivity.this, getString(R.string.choose_gender));
			result = false;
		} else if (!WrmProfileCheckUtils.validateJobTitle(PerfectBaseInfoActivity.this, (String) titleItem.getItemField())) {
			WrmViewUtils.showCenterToast(PerfectBaseInfoActivity.this, getString(R.string.position_emputy));
			result = false;
		} else if (TextUtils.isEmpty(location)) {
			WrmViewUtils.showCenterToast(PerfectBaseInfoActivity.this, getString(R.string.location_never_emputy));
			result = false;
		} else if (!getSession().getProfileManager().hasCity(location)) {
			WrmViewUtils.showCenterToast(PerfectBaseInfoActivity.this, getString(R.string.location_city_never_emputy));
			result = false;
		} else if ((pairResult.getFirst() == -1 || pairResult.getSecond() == -1)) {
			WrmViewUtils.showCenterToast(PerfectBaseInfoActivity.this, getString(R.string.function_industry_emputy));
			result = false;
		}
		return result;
	}
}
