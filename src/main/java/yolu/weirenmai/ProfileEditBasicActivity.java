/*
 * Lets the user edit the BasicInfo passed in the intent, shown as a table of editable rows.
 * onCreate keeps an untouched copy of the incoming info as a baseline and seeds a skill cache from
 * it, and populateTable rebuilds every row from basicInfo. readFieldsIntoInfo copies the row
 * values back into basicInfo. It runs before the baseline comparison on back, after validation on
 * save, and before the table is rebuilt when a skill event arrives. The industry row's text is
 * filled in later, once the profile manager's industry map loads. Saving sends basicInfo through
 * the profile manager and finishes the activity on success.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import yolu.tools.utils.MapUtils;
import yolu.tools.utils.Pair;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.UpdataBasicInfoInSkillItemListener;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.UpdatePerfectSkillEvent;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.BasicInfoSkill;
import yolu.weirenmai.model.FunctionSkill;
import yolu.weirenmai.model.Industry;
import yolu.weirenmai.model.IndustryFunction;
import yolu.weirenmai.model.Location;
import yolu.weirenmai.ui.WrmSimpleDialogFragment;
import yolu.weirenmai.ui.table.HaloDatePickerTableItem;
import yolu.weirenmai.ui.table.HaloDoublePickerTableItem;
import yolu.weirenmai.ui.table.HaloEditTextTableItemDel;
import yolu.weirenmai.ui.table.HaloIndustryTableItem;
import yolu.weirenmai.ui.table.HaloSkillPerfectTableItem;
import yolu.weirenmai.ui.table.HaloSpinnerTableItem;
import yolu.weirenmai.ui.table.HaloTableView;
import yolu.weirenmai.utils.WrmProfileCheckUtils;
import yolu.weirenmai.utils.WrmViewUtils;

/**
 * Edit basic info of a profile
 */
public class ProfileEditBasicActivity extends WrmActivity {
    /**
     * Intent extra key under which the caller passes a serializable BasicInfo; onCreate reads it
     * back with getSerializableExtra.
     */
    public static final String basicInfoKey = "basic_info";
    private BasicInfo basicInfo;
    /**
     * Baseline taken in onCreate before any edits; hasUnsavedChanges compares basicInfo against it
     * with equals, so edits must go into basicInfo and never into this copy.
     */
    private BasicInfo originalBasicInfo;

    @InjectView(R.id.layout_contact)
    HaloTableView layoutContact;

    private HaloEditTextTableItemDel nameItem;

    private HaloSpinnerTableItem genderItem;
    private HaloSpinnerTableItem marriageItem;

    private HaloDatePickerTableItem birthdayItem;
    private HaloDoublePickerTableItem locationItem;
    private HaloIndustryTableItem industryItem;
    private HaloEditTextTableItemDel orgItem;
    private HaloSkillPerfectTableItem skillItem;
    private HaloEditTextTableItemDel titleItem;

    // cache the perfect skill list
    private List<FunctionSkill> functionSkills;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_basic);
        Views.inject(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The keyboard starts hidden, even though populateTable later focuses the name input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        basicInfo = (BasicInfo) getIntent().getSerializableExtra(basicInfoKey);
        functionSkills = new ArrayList<FunctionSkill>();
        if (basicInfo != null) {
            // The copy is made here, before populateTable or any read-back, so the baseline is
            // exactly what the caller sent.
            originalBasicInfo = new BasicInfo(basicInfo);
            if (basicInfo.getFunctionSkills() != null) {
                // Each BasicInfoSkill becomes a FunctionSkill carrying only its skill name;
                // readFieldsIntoInfo does the reverse conversion.
                for (BasicInfoSkill skill : basicInfo.getFunctionSkills()) {
                    FunctionSkill functionSkill = new FunctionSkill();
                    functionSkill.setName(skill.getSkill());
                    functionSkills.add(functionSkill);
                }
            }
        }
        populateTable();
    }

    /**
     * Clears the table and recreates every row from the current basicInfo and skill cache,
     * replacing the item fields. Any edits not yet read back into basicInfo are therefore lost,
     * which is why onEventMainThread reads the fields first.
     */
    public void populateTable() {
        layoutContact.clear();
        String gender = null;
        // Gender code 1 shows the male string and 2 the female string. Any other code leaves
        // gender null, so the spinner shows its placeholder.
        if (basicInfo.getGender() == 1) {
            gender = getString(R.string.male);
        } else if (basicInfo.getGender() == 2) {
            gender = getString(R.string.female);
        }
        ArrayList<String> genderList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(
                R.array.gender)));
        String marriage = null;
        if (basicInfo.getMarriage() != 0) {
            // Marriage is a 1-based index into R.array.marriage, with 0 meaning unset. For
            // example, code 2 shows element [1]; readFieldsIntoInfo reverses this with indexOf +
            // 1.
            marriage = getResources().getStringArray(R.array.marriage)[basicInfo.getMarriage() - 1];
        }
        ArrayList<String> marriageList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(
                R.array.marriage)));

        String birthday = null;
        // A birthday of -1 means none is set, and the row then shows its placeholder.
        if (basicInfo.getBirthday() != -1) {
            // The birthday is stored in seconds; casting to long before multiplying by 1000 keeps
            // the millisecond product from overflowing an int.
            Date date = new java.util.Date((long) basicInfo.getBirthday() * 1000);
            // Shown as the GMT+8 day, the zone that the parse in readFieldsIntoInfo uses. For
            // example, 86400 seconds shows as 1970-01-02.
            TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
            Calendar calendar = Calendar.getInstance(timeZone);
            calendar.setTime(date);
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            sf.setTimeZone(timeZone);
            birthday = sf.format(calendar.getTimeInMillis());
        }

        String location = basicInfo.getLocation() == null ? null : basicInfo.getLocation().toString();
        // Two-level choice data for the location picker, keyed by first-level name and keeping the
        // profile manager's order.
        LinkedHashMap<String, List<String>> locationList = getSession().getProfileManager().getLocationMap();

        nameItem = new HaloEditTextTableItemDel(getString(R.string.profile_name),
                getString(R.string.wait_to_input), basicInfo.getName(),
                null, 8).setSingleLine(true);
        genderItem = new HaloSpinnerTableItem(getString(R.string.profile_gender),
                getString(R.string.wait_to_choose), gender, null,
                genderList, 8);
        marriageItem = new HaloSpinnerTableItem(getString(R.string.profile_marriage),
                getString(R.string.wait_to_choose), marriage,
                null, marriageList, 8);
        birthdayItem = new HaloDatePickerTableItem(getString(R.string.profile_birth),
                getString(R.string.wait_to_choose), birthday, null, 8);
        locationItem = new HaloDoublePickerTableItem(getString(R.string.profile_location),
                getString(R.string.wait_to_choose), location,
                null, 8, locationList, false, false);

        // Created with no text; the loadIndustryMap callback below fills it in once the industry
        // map arrives.
        industryItem = new HaloIndustryTableItem(getString(R.string.industry_function),
                getString(R.string.wait_to_choose), null, null, false, false);
        // Forwards each industry function picked in this row to the skill row (see
        // UpdataSkillItemListener).
        industryItem.setListener(new UpdataSkillItemListener());

        orgItem = new HaloEditTextTableItemDel(getString(R.string.profile_org),
                getString(R.string.wait_to_input), basicInfo.getOrg(),
                null, 8).setSingleLine(true);
        titleItem = new HaloEditTextTableItemDel(getString(R.string.profile_title),
                getString(R.string.wait_to_input), basicInfo.getTitle(),
                null, 8).setSingleLine(true);

        // The two constructions differ only in the fifth argument, which is true only when the
        // skill cache holds at least one skill.
        if (functionSkills != null && functionSkills.size() > 0) {
            skillItem = new HaloSkillPerfectTableItem(null, functionSkills, null, basicInfo, true, false, true, false, true);
        } else {
            skillItem = new HaloSkillPerfectTableItem(null, functionSkills, null, basicInfo, false, false, true, false, true);
        }
        // The order of the addItem calls is the order of rows on screen; refresh is called once,
        // after all rows are added.
        layoutContact.addItem(nameItem)
                .addItem(genderItem)
                .addItem(marriageItem)
                .addItem(birthdayItem)
                .addItem(locationItem)
                .addItem(industryItem)
                .addItem(skillItem)
                .addItem(orgItem)
                .addItem(titleItem)
                .refresh();
        nameItem.focusInput();

        // Asynchronous: the callback maps basicInfo's industry id back to its name by looking up
        // the key for that value. If a function name exists, it is appended after ", " (for
        // example "IT" and "Dev" become "IT, Dev"). This is the same separator that
        // readFieldsIntoInfo splits on. If the id has no name, the row text is set to null.
        getSession().getProfileManager().loadIndustryMap(new WrmRequestListener<LinkedHashMap<String, Integer>>() {
            @Override
            public void onResult(LinkedHashMap<String, Integer> industryLinkedHashMap, WrmError error) {
                if (industryLinkedHashMap != null) {
                    LinkedHashMap<String, Integer> industryMap = new LinkedHashMap<String, Integer>(
                            industryLinkedHashMap);
                    if (basicInfo != null && basicInfo.getIndustry() != null) {
                        String industryValue = (String) MapUtils.getKeyByValue(industryMap,
                                basicInfo.getIndustry().getId());
                        String functionValue = null;
                        if (basicInfo.getIndustryFunction() != null) {
                            functionValue = basicInfo.getIndustryFunction().getName();
                        }
                        if (!TextUtils.isEmpty(industryValue)) {
                            if (!TextUtils.isEmpty(functionValue)) {
                                industryValue += ", " + functionValue;
                            }
                        } else {
                            industryValue = null;
                        }
                        // industryItem is read from the field when the callback runs, so after a
                        // rebuild it writes to the newest row.
                        industryItem.setText(industryValue);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the save menu on top of whatever the superclass adds; returning true shows the
        // menu.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save and the up arrow are handled here. Up goes through onBackPressed so it gets the
        // same unsaved-changes prompt, and any other item falls through to the superclass.
        boolean handled = true;
        if (item.getItemId() == R.id.save) {
            saveBasicInfo();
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
     * check if basic info has changed (unsaved)
     */
    private boolean hasUnsavedChanges() {
        // This reads the rows into basicInfo first, so checking for changes also changes
        // basicInfo. The result is false when both objects are null, and true when only one is
        // null or when equals reports a difference.
        readFieldsIntoInfo();
        return (this.basicInfo != null || this.originalBasicInfo != null)
                && (this.basicInfo == null || this.originalBasicInfo == null || !this.basicInfo.equals(this.originalBasicInfo));
    }

    private void saveBasicInfo() {
        // Validation reads the rows directly, so it runs before readFieldsIntoInfo. Nothing
        // happens when basicInfo is null or any check fails.
        if (this.basicInfo != null && validateInput()) {
            readFieldsIntoInfo();
            hideKeyboard();
            final HaloProgressDialog progressDialog = new HaloProgressDialog(this);
            progressDialog.show();
            getSession().getProfileManager().updateBasicInfo(basicInfo, new WrmRequestListener<Boolean>() {
                @Override
                public void onResult(Boolean isSucceeded, WrmError error) {
                    // The progress dialog is dismissed for every outcome. A null result counts as
                    // failure, and a failure without a message shows nothing.
                    progressDialog.dismiss();
                    if (isSucceeded != null && isSucceeded) {
                        finish();
                    } else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(ProfileEditBasicActivity.this, error.getMessage());
                    }
                }
            });
        }
    }

    private void hideKeyboard() {
        // Any exception while hiding the keyboard is printed and ignored, so saving carries on.
        try {
            if (getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * read contents in fields into info
     */
    private void readFieldsIntoInfo() {
        // Text rows return a String. The date, location and industry rows return a Pair whose
        // second element holds the displayed text.
        String name = (String) nameItem.getItemField();
        String gender = (String) genderItem.getItemField();
        String marriage = (String) marriageItem.getItemField();
        Pair<String, String> birthday = (Pair<String, String>) birthdayItem.getItemField();
        String location = ((Pair<String, String>) locationItem.getItemField()).getSecond();
        String org = (String) orgItem.getItemField();
        String title = (String) titleItem.getItemField();

        // Empty name, org and title are stored as null rather than as empty strings.
        basicInfo.setName(TextUtils.isEmpty(name) ? null : name);

        int item = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.gender)))
                .indexOf(gender);
        // A gender that is not found in the resource array gives -1 and leaves the stored code
        // unchanged. Otherwise the code is the index + 1, so the first entry gives 1.
        if (item != -1) {
            basicInfo.setGender(item + 1);
        }

        int mar = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.marriage)))
                .indexOf(marriage);

        if (mar != -1) {
            basicInfo.setMarriage(mar + 1);
        }

        // Parses yyyy-MM-dd as midnight in GMT+8 and stores whole seconds. For example,
        // "1970-01-02" becomes 16:00 UTC on 1970-01-01, which is 57600. A parse error is printed
        // and leaves the birthday unchanged.
        if (!TextUtils.isEmpty(birthday.getSecond())) {
            TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
            Calendar calendar = Calendar.getInstance(timeZone);
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            sf.setTimeZone(timeZone);
            try {
                calendar.setTime(sf.parse(birthday.getSecond()));
                int birthdayTimestamp = (int) (calendar.getTimeInMillis() / 1000);
                basicInfo.setBirthday(birthdayTimestamp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty location leaves the stored location unchanged; a non-empty one is parsed into a
        // Location by the profile manager.
        if (!TextUtils.isEmpty(location)) {
            Location locationObject = getSession().getProfileManager().parseLocation(location);
            basicInfo.setLocation(locationObject);
        }

        String function = ((Pair<String, String>) industryItem.getItemField()).getSecond();

        // The id lookup uses the full "industry, function" text and runs even when that text is
        // empty. The first id is the industry and the second is the function, matching how
        // validateInput checks both for -1.
        Pair<Integer, Integer> id = getSession().getProfileManager().getIndustryFunctionIds(function);
        if (!TextUtils.isEmpty(function)) {
            IndustryFunction industryFunction = new IndustryFunction();
            // Only a two-part split sets the function name. temp[0] is used as the industry name,
            // and the looked-up ids are stored either way.
            String[] temp = function.split(", ");
            if (temp.length == 2) {
                industryFunction.setName(temp[1]);
            }
            industryFunction.setId(id.getSecond());
            basicInfo.setIndustryFunction(industryFunction);
            basicInfo.setIndustry(new Industry(id.getFirst(), temp[0]));
        }

        basicInfo.setOrg(TextUtils.isEmpty(org) ? null : org);
        basicInfo.setTitle(TextUtils.isEmpty(title) ? null : title);

        // An empty skill cache is stored as null, not as an empty list.
        if (functionSkills.size() > 0) {
            List<BasicInfoSkill> basicInfoSkills = new ArrayList<BasicInfoSkill>();
            for (FunctionSkill skill : functionSkills) {
                BasicInfoSkill basicInfoSkill = new BasicInfoSkill();
                basicInfoSkill.setSkill(skill.getName());
                basicInfoSkills.add(basicInfoSkill);
            }
            basicInfo.setFunctionSkills(basicInfoSkills);
        } else {
            basicInfo.setFunctionSkills(null);
        }
    }

    /**
     * validate input fields, return true if input is valid
     */
    private boolean validateInput() {
        // Checks run in order and stop at the first failure: name, gender, birthday, location, a
        // city within the location, both industry ids, company, then title. Marriage is not
        // checked. The explicit branches show a toast before returning false.
        Pair<String, String> billthday = (Pair<String, String>) birthdayItem.getItemField();
        String function = ((Pair<String, String>) industryItem.getItemField()).getSecond();
        Pair<Integer, Integer> id = getSession().getProfileManager().getIndustryFunctionIds(function);
        String location = ((Pair<String, String>) locationItem.getItemField()).getSecond();
        if (!WrmProfileCheckUtils.validateName(this, (String) nameItem.getItemField())) {
            return false;
        } else if (TextUtils.isEmpty((String) genderItem.getItemField())) {
            WrmViewUtils.showCenterToast(this, getString(R.string.choose_gender));
            return false;
        } else if (TextUtils.isEmpty(billthday.getSecond())) {
            WrmViewUtils.showCenterToast(this, getString(R.string.birthday_never_emputy));
            return false;
        } else if (TextUtils.isEmpty(location)) {
            WrmViewUtils.showCenterToast(this, getString(R.string.location_never_emputy));
            return false;
        } else if (!getSession().getProfileManager().hasCity(location)) {
            WrmViewUtils.showCenterToast(this, getString(R.string.location_city_never_emputy));
            return false;
        } else if (id.getFirst() == -1 || id.getSecond() == -1) {
            WrmViewUtils.showCenterToast(this, getString(R.string.function_industry_emputy));
            return false;
        } else if (!WrmProfileCheckUtils.validateCompanyName(this, (String) orgItem.getItemField())) {
            return false;
        } else if (!WrmProfileCheckUtils.validateJobTitle(this, (String) titleItem.getItemField())) {
            return false;
        }
        return true;
    }

    /**
     * Current edits are read into basicInfo before the skill list is replaced, because
     * populateTable rebuilds every row from basicInfo. A null event is ignored.
     */
    public void onEventMainThread(UpdatePerfectSkillEvent event) {
        if (event != null) {
            readFieldsIntoInfo();
            functionSkills = event.getPerfectSkillList();
            populateTable();
        }
    }

    /**
     * Handed to the industry row, this passes each non-null industry function to the skill row so
     * that row follows the chosen function.
     */
    public class UpdataSkillItemListener implements UpdataBasicInfoInSkillItemListener {
        @Override
        public void onIndustryFunctionUpdated(IndustryFunction industryFunction) {
            if (industryFunction != null) {
                skillItem.setIndustryFunction(industryFunction);
            }
        }
    }
}
