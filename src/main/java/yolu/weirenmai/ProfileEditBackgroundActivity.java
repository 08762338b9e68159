/*
 * Lets the user create, edit or delete one occupation or education entry of a profile, picked by
 * an integer type extra, where 0 means occupation and 1 means education. onCreate builds a table
 * form from the serialized entry passed in, or from a fresh entry with id 0, and keeps a copy of
 * it for later comparison. The read*Form methods copy the widget values back into the working
 * entry. Save reads, validates and sends that entry to the profile manager, delete first asks for
 * confirmation, and both finish the activity on success. Back and up navigation read the form and
 * ask before discarding changes.
 */
package yolu.weirenmai;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import yolu.tools.utils.Pair;
import yolu.tools.utils.StringUtils;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.Degree;
import yolu.weirenmai.model.Location;
import yolu.weirenmai.model.ProfileEducation;
import yolu.weirenmai.model.ProfileOccupation;
import yolu.weirenmai.ui.WrmSimpleDialogFragment;
import yolu.weirenmai.ui.table.HaloDoublePickerTableItem;
import yolu.weirenmai.ui.table.HaloEditTextTableItem;
import yolu.weirenmai.ui.table.HaloSpinnerTableItem;
import yolu.weirenmai.ui.table.HaloTableView;
import yolu.weirenmai.utils.WrmProfileCheckUtils;
import yolu.weirenmai.utils.WrmViewUtils;

public class ProfileEditBackgroundActivity extends WrmActivity {

    /**
     * Intent extra key for the kind of entry: 0 builds the occupation form, 1 the education form;
     * with any other value no form is built and save, delete and the change check do nothing.
     */
    public static final String EXTRA_TYPE = "type";
    /**
     * Intent extra key for the Serializable entry to edit; if it is absent, a new entry with id 0
     * is created and the delete button is hidden.
     */
    public static final String EXTRA_CONTENT = "content";

    @InjectView(R.id.layout_contact) HaloTableView layoutContact;
    @InjectView(R.id.btn_delete) TextView btnDelete;

    /**
     * Working entries that the form is read into; only the one matching type is set.
     */
    private ProfileOccupation occupation;
    private ProfileEducation education;
    /**
     * Copies taken in onCreate before any form read; hasUnsavedChanges compares the working entry
     * against them with equals.
     */
    private ProfileOccupation originalOccupation;
    private ProfileEducation originalEducation;
    private int type;
    /**
     * Form rows; the start, end and description rows are shared by both forms, the rest belong to
     * one form only.
     */
    private HaloEditTextTableItem companyItem;
    private HaloEditTextTableItem titleItem;
    private HaloDoublePickerTableItem locationItem;
    private HaloDoublePickerTableItem startTimePicker;
    private HaloDoublePickerTableItem endTimePicker;
    private HaloEditTextTableItem descItem;
    private HaloEditTextTableItem schoolItem;
    private HaloEditTextTableItem majorItem;
    private HaloEditTextTableItem departmentItem;
    private HaloSpinnerTableItem degreeItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_background);
        Views.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // A missing extra yields 0, so the occupation form is the default.
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        // Province-to-cities style two-level choices for the location picker, supplied by the
        // profile manager.
        LinkedHashMap<String, List<String>> locationMap = getSession().getProfileManager().getLocationMap();
        // Year-to-months choices for the start and end pickers; keys are added newest year first
        // and LinkedHashMap keeps that order.
        LinkedHashMap<String, List<String>> yearAndMonthMap = new LinkedHashMap<String, List<String>>();
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        // Covers 100 years: for a current year of 2020 the keys run from 2020 down to 1921.
        for (int i = currentYear; i > currentYear - 100; i--) {
            // A fresh list is built for each year because the current year's entry is cut with
            // subList, which is a view of the list it comes from.
            List<String> months = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.month)));
            if (i == currentYear) {
                // Calendar.MONTH counts from 0, hence the +1 above; in May currentMonth is 5 and
                // only the first five month labels are kept, so no future month can be picked.
                months = months.subList(0, currentMonth);
            }
            yearAndMonthMap.put(String.valueOf(i), months);
        }

        switch (type) {
            case 0:
                // 设置标题
                getSupportActionBar().setTitle(R.string.title_edit_occupation);

                // 获取传递过来的资料信息
                occupation = (ProfileOccupation) getIntent().getSerializableExtra(EXTRA_CONTENT);
                // No entry was passed, so this is a new occupation; delete is hidden because there
                // is nothing stored to delete.
                if (occupation == null) {
                    btnDelete.setVisibility(View.GONE);
                    occupation = new ProfileOccupation();
                    occupation.setOccupationId(0);
                } else {
                    btnDelete.setVisibility(View.VISIBLE);
                }
                if (occupation != null) {
                    // The copy constructor snapshots the entry before any form read, so later
                    // edits to occupation do not change the baseline.
                    originalOccupation = new ProfileOccupation(occupation);
                }

                // 准备资料
                String location = occupation.getLocation() == null ? null : occupation.getLocation().toString();
                // Start year and month are joined with ", ", the same separator readOccupationForm
                // splits on, so 2012 and 3 give "2012, 3"; if either part is 0 the picker starts
                // with no value.
                String startTime = occupation.getStartYear() == 0 || occupation.getStartMonth() == 0 ? null : StringUtils.join(", ", String.valueOf(occupation.getStartYear()), String.valueOf(occupation.getStartMonth()));
                // An entry marked as not ended gets no end text, whatever end year and month it
                // stores.
                String endTime = occupation.isNotEnd() ? null : occupation.getEndYear() == 0 || occupation.getEndMonth() == 0 ? null : StringUtils.join(", ", String.valueOf(occupation.getEndYear()), String.valueOf(occupation.getEndMonth()));

                // 初始化表单
                companyItem = new HaloEditTextTableItem(getString(R.string.profile_org), getString(R.string.wait_to_input), occupation.getCompany(), null, 0)
                    .setSingleLine(true);
                titleItem = new HaloEditTextTableItem(getString(R.string.profile_title), getString(R.string.wait_to_input), occupation.getTitle(), null, 0)
                    .setSingleLine(true);
                locationItem = new HaloDoublePickerTableItem(getString(R.string.profile_location), null, location, null, 0, locationMap, false, false);
                startTimePicker = new HaloDoublePickerTableItem(getString(R.string.profile_start_time), null, startTime, null, 0, yearAndMonthMap, false, false);
                // The end picker alone gets true for the first flag and the entry's not-ended
                // state for the second; readOccupationForm reads that state back as the Boolean
                // first element of the picker's Pair.
                endTimePicker = new HaloDoublePickerTableItem(getString(R.string.profile_end_time), null, endTime, null, 0, yearAndMonthMap, true, occupation.isNotEnd());
                descItem = new HaloEditTextTableItem(getString(R.string.profile_desc), getString(R.string.wait_to_input), occupation.getDesc(), null, 4);
                // Clears existing rows so the form holds only the rows added below.
                layoutContact.clear();
                layoutContact
                    .addItem(companyItem)
                    .addItem(titleItem)
                    .addItem(locationItem)
                    .addItem(startTimePicker)
                    .addItem(endTimePicker)
                    .addItem(descItem)
                    .refresh();
                // Puts input focus on the first row.
                companyItem.focusInput();
                break;
            case 1:
                // 设置标题
                getSupportActionBar().setTitle(R.string.title_edit_education);

                // Same flow as the occupation branch: a missing entry becomes a new one with id 0
                // and the delete button is hidden.
                education = (ProfileEducation) getIntent().getSerializableExtra(EXTRA_CONTENT);
                if (education == null) {
                    btnDelete.setVisibility(View.GONE);
                    education = new ProfileEducation();
                    education.setEducationId(0);
                } else {
                    btnDelete.setVisibility(View.VISIBLE);
                }
                if (education != null) {
                    originalEducation = new ProfileEducation(education);
                }

                // Spinner labels; readEducationForm maps the chosen label back to a code through
                // Degree.fromLabel.
                List<String> degrees = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.degree)));
                String degree = null;
                // Degree code 0 means no degree chosen, so the spinner starts without a selected
                // label.
                if (education.getDegree() != 0) {
                    degree = Degree.fromCode(education.getDegree()).getLabel();
                }
                // The placeholder is shown only when no degree label is selected.
                String degreeDefault = degree == null ? getString(R.string.wait_to_choose) : null;

                // 准备资料
                String start = education.getStartYear() == 0 || education.getStartMonth() == 0 ? null : StringUtils.join(", ", String.valueOf(education.getStartYear()), String.valueOf(education.getStartMonth()));
                String end = education.isNotEnd() ? null : education.getEndYear() == 0 || education.getEndMonth() == 0 ? null : StringUtils.join(", ", String.valueOf(education.getEndYear()), String.valueOf(education.getEndMonth()));

                schoolItem = new HaloEditTextTableItem(getString(R.string.profile_school), getString(R.string.wait_to_input), education.getSchool(), null, 0)
                    .setSingleLine(true);
                departmentItem = new HaloEditTextTableItem(getString(R.string.profile_department), getString(R.string.wait_to_input), education.getDepartment(), null, 4)
                    .setSingleLine(true);
                majorItem = new HaloEditTextTableItem(getString(R.string.profile_major), getString(R.string.wait_to_input), education.getMajor(), null, 0)
                    .setSingleLine(true);
                degreeItem = new HaloSpinnerTableItem(getString(R.string.profile_degree), degreeDefault, degree, null, degrees, 0);
                startTimePicker = new HaloDoublePickerTableItem(getString(R.string.profile_start_time), null, start, null, 0, yearAndMonthMap, false, false);
                endTimePicker = new HaloDoublePickerTableItem(getString(R.string.profile_end_time), null, end, null, 0, yearAndMonthMap, true, education.isNotEnd());
                descItem = new HaloEditTextTableItem(getString(R.string.profile_desc), getString(R.string.wait_to_input), education.getDesc(), null, 4);

                layoutContact.clear();
                layoutContact
                    .addItem(schoolItem)
                    .addItem(departmentItem)
                    .addItem(majorItem)
                    .addItem(degreeItem)
                    .addItem(startTimePicker)
                    .addItem(endTimePicker)
                    .addItem(descItem)
                    .refresh();
                schoolItem.focusInput();
                break;
        }
    }

    /**
     * Runs from the delete button, which is visible only when an existing entry was passed in; the
     * delete request is sent only after the user confirms, and cancel does nothing.
     */
    @OnClick(R.id.btn_delete)
    void onDeleteClick(View btnDelete) {
        switch (type) {
            case 0:
                WrmSimpleDialogFragment.createWithTitle(getString(R.string.confirm_delete_occupation)).show(getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onOkClick() {
                        deleteOccupation();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                break;
            case 1:
                WrmSimpleDialogFragment.createWithTitle(getString(R.string.confirm_delete_education)).show(getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onOkClick() {
                        deleteEducation();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Adds the save action, which onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Save runs the save method for the current type; with any other type the click is still
        // reported as handled.
        if (item.getItemId() == R.id.save) {
            switch (type) {
                case 0:
                    saveOccupation();
                    break;
                case 1:
                    saveEducation();
                    break;
            }
        } else if (item.getItemId() == android.R.id.home) {
            // Up navigation goes through onBackPressed so it gets the same unsaved-changes prompt.
            onBackPressed();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // hasUnsavedChanges reads the form into the working entry as a side effect.
        if (hasUnsavedChanges()) {
            WrmSimpleDialogFragment.createWithTitle(getString(R.string.confirm_exit_edit)).show(getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                @Override
                public void onOkClick() {
                    // Calls finish directly rather than super.onBackPressed, so the change check
                    // is not repeated.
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
     * Reads the current form into the working entry, then compares it with the copy taken in
     * onCreate; the result is true only when they differ by equals, and false for any other type.
     */
    private boolean hasUnsavedChanges() {
        boolean hasUnsavedChanges = false;
        switch (type) {
            case 0:
                readOccupationForm();
                // Both entries are set once onCreate has run, so in practice this is an equals
                // check; the empty branch means unchanged.
                if ((originalOccupation == null && occupation == null) || ((originalOccupation != null && occupation != null) && originalOccupation.equals(occupation))) {
                } else {
                    hasUnsavedChanges = true;
                }
                break;
            case 1:
                readEducationForm();
                if ((originalEducation == null && education == null) || ((originalEducation != null && education != null) && originalEducation.equals(education))) {
                } else {
                    hasUnsavedChanges = true;
                }
                break;
        }
        return hasUnsavedChanges;
    }

    /**
     * Edit-text rows return their text as a String; picker rows return a Pair whose second element
     * is the chosen text and, for the end picker, whose first element is the not-ended flag.
     */
    private void readOccupationForm() {
        String company = (String) companyItem.getItemField();
        String title = (String) titleItem.getItemField();
        String inputLocation = (String) ((Pair) locationItem.getItemField()).getSecond();
        Location location = null;
        // An empty location leaves null; otherwise the profile manager turns the picker text into
        // a Location.
        if (!TextUtils.isEmpty(inputLocation)) {
            location = getSession().getProfileManager().parseLocation(inputLocation);
        }
        String startTimeStr = (String) ((Pair) startTimePicker.getItemField()).getSecond();
        int startYear = 0;
        int startMonth = 0;
        if (!TextUtils.isEmpty(startTimeStr)) {
            // "2014, 7" splits into two parts and gives year 2014 and month 7; any other shape
            // leaves both at 0, which validateStartDate then receives.
            String[] split = startTimeStr.split(", ");
            if (split.length == 2) {
                // A part that is not a number is printed and ignored, so year or month stays 0.
                try {
                    startYear = Integer.parseInt(split[0]);
                    startMonth = Integer.parseInt(split[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Pair endTimePickerField = (Pair) endTimePicker.getItemField();
        boolean isNotEnd = (Boolean) endTimePickerField.getFirst();
        String endTimeStr = null;
        int endMonth = 0;
        int endYear = 0;
        // End text is parsed only when the entry is not marked as not ended and some text was
        // picked.
        if (!(Boolean) endTimePickerField.getFirst() && !TextUtils.isEmpty((CharSequence) endTimePickerField.getSecond())) {
            endTimeStr = (String) endTimePickerField.getSecond();
            String[] split = endTimeStr.split(", ");
            if (split.length == 2) {
                // Unlike the start date, these parses have no catch, so a non-numeric part throws
                // NumberFormatException to the caller.
                endYear = Integer.parseInt(split[0]);
                endMonth = Integer.parseInt(split[1]);
            }
        }
        String desc = (String) descItem.getItemField();

        // Empty strings are stored as null so an untouched empty field still equals the null it
        // started from.
        occupation.setCompany(TextUtils.isEmpty(company) ? null : company);
        occupation.setTitle(TextUtils.isEmpty(title) ? null : title);
        occupation.setLocation(location);
        occupation.setStartYear(startYear);
        occupation.setStartMonth(startMonth);
        occupation.setNotEnd(isNotEnd);
        // A not-ended entry always stores 0 for end year and month, which matches how onCreate
        // ignores them.
        if (!isNotEnd) {
            occupation.setEndYear(endYear);
            occupation.setEndMonth(endMonth);
        } else {
            occupation.setEndYear(0);
            occupation.setEndMonth(0);
        }
        occupation.setDesc(TextUtils.isEmpty(desc) ? null : desc);
    }

    /**
     * Mirrors readOccupationForm, with school, department, major and degree in place of company,
     * title and location.
     */
    private void readEducationForm() {
        String school = (String) schoolItem.getItemField();
        String department = (String) departmentItem.getItemField();
        String major = (String) majorItem.getItemField();
        String degreeStr = (String) degreeItem.getItemField();
        // The chosen label is turned into a degree code; the code is what is stored and validated.
        int degree = Degree.fromLabel(degreeStr).getCode();

        String startTimeStr = (String) ((Pair) startTimePicker.getItemField()).getSecond();
        int startYear = 0;
        int startMonth = 0;
        // Same "year, month" parse as the occupation start date, with failures leaving 0.
        if (!TextUtils.isEmpty(startTimeStr)) {
            String[] split = startTimeStr.split(", ");
            if (split.length == 2) {
                try {
                    startYear = Integer.parseInt(split[0]);
                    startMonth = Integer.parseInt(split[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Pair endTimePickerField = (Pair) endTimePicker.getItemField();
        boolean isNotEnd = (Boolean) endTimePickerField.getFirst();
        String endTimeStr = null;
        int endMonth = 0;
        int endYear = 0;
        // Same end-date rule as for occupations, again with no catch around the parse.
        if (!(Boolean) endTimePickerField.getFirst() && !TextUtils.isEmpty((CharSequence) endTimePickerField.getSecond())) {
            endTimeStr = (String) endTimePickerField.getSecond();
            String[] split = endTimeStr.split(", ");
            if (split.length == 2) {
                endYear = Integer.parseInt(split[0]);
                endMonth = Integer.parseInt(split[1]);
            }
        }

        String desc = (String) descItem.getItemField();

        // Blank text becomes null, keeping the comparison in hasUnsavedChanges consistent.
        education.setSchool(TextUtils.isEmpty(school) ? null : school);
        education.setDepartment(TextUtils.isEmpty(department) ? null : department);
        education.setMajor(TextUtils.isEmpty(major) ? null : major);
        education.setDegree(degree);
        education.setStartYear(startYear);
        education.setStartMonth(startMonth);
        education.setNotEnd(isNotEnd);
        // A not-ended entry has its end reset to 0 and 0.
        if (!isNotEnd) {
            education.setEndYear(endYear);
            education.setEndMonth(endMonth);
        } else {
            education.setEndYear(0);
            education.setEndMonth(0);
        }
        education.setDesc(TextUtils.isEmpty(desc) ? null : desc);
    }

    /**
     * Reads the form first so validation and the request use what is on screen; a failed check
     * sends nothing and leaves the form open.
     */
    private void saveOccupation() {
        readOccupationForm();
        if (validateOccupationForm()) {
            final HaloProgressDialog progressDialog = new HaloProgressDialog(this);
            progressDialog.show();
            getSession().getProfileManager().updateOccupation(occupation, new WrmRequestListener<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean, WrmError error) {
                    progressDialog.dismiss();
                    if (aBoolean != null && aBoolean) {
                        finish();
                    } else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(ProfileEditBackgroundActivity.this, error.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Same read, validate and update flow as saveOccupation, for the education entry.
     */
    private void saveEducation() {
        readEducationForm();
        if (validateEducationForm()) {
            final HaloProgressDialog progressDialog = new HaloProgressDialog(this);
            progressDialog.show();
            getSession().getProfileManager().updateEducation(education, new WrmRequestListener<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean, WrmError error) {
                    progressDialog.dismiss();
                    if (aBoolean != null && aBoolean) {
                        finish();
                    } else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(ProfileEditBackgroundActivity.this, error.getMessage());
                    }
                }
            });
        }
    }

    /**
     * The checks run left to right and stop at the first false one, so the date range is checked
     * only after the start and end dates each pass.
     */
    private boolean validateOccupationForm() {
        return WrmProfileCheckUtils.validateCompanyName(this, occupation.getCompany())
            && WrmProfileCheckUtils.validateJobTitle(this, occupation.getTitle())
            && WrmProfileCheckUtils.validateLocation(this, occupation.getLocation())
            && WrmProfileCheckUtils.validateStartDate(this, occupation.getStartYear(), occupation.getStartMonth())
            && WrmProfileCheckUtils.validateEndDate(this, occupation.isNotEnd(), occupation.getEndYear(), occupation.getEndMonth())
            && WrmProfileCheckUtils.validateDateRange(this, occupation.getStartYear(), occupation.getStartMonth(), occupation.isNotEnd(), occupation.getEndYear(), occupation.getEndMonth())
            && WrmProfileCheckUtils.validateSummaryLength(this, occupation.getDesc());
    }

    /**
     * Same short-circuit order as the occupation checks, with the degree code checked before the
     * dates.
     */
    private boolean validateEducationForm() {
        return WrmProfileCheckUtils.validateSchool(this, education.getSchool())
            && WrmProfileCheckUtils.validateDepartment(this, education.getDepartment())
            && WrmProfileCheckUtils.validateMajor(this, education.getMajor())
            && WrmProfileCheckUtils.validateEducation(this, education.getDegree())
            && WrmProfileCheckUtils.validateStartDate(this, education.getStartYear(), education.getStartMonth())
            && WrmProfileCheckUtils.validateEndDate(this, education.isNotEnd(), education.getEndYear(), education.getEndMonth())
            && WrmProfileCheckUtils.validateDateRange(this, education.getStartYear(), education.getStartMonth(), education.isNotEnd(), education.getEndYear(), education.getEndMonth())
            && WrmProfileCheckUtils.validateSummaryLength(this, education.getDesc());
    }

    /**
     * Sends the id of the entry passed in; this runs only after the user confirms in
     * onDeleteClick.
     */
    private void deleteOccupation() {
        final HaloProgressDialog progressDialog = new HaloProgressDialog(this);
        progressDialog.show();
        getSession().getProfileManager().deleteOccupation(occupation.getOccupationId(), new WrmRequestListener<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean, WrmError error) {
                progressDialog.dismiss();
                // Success finishes the activity; an error message is shown as a toast and the
                // activity stays open.
                if (aBoolean != null && aBoolean) {
                    finish();
                } else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    WrmViewUtils.showCenterToast(ProfileEditBackgroundActivity.this, error.getMessage());
                }
            }
        });
    }

    /**
     * Same delete flow as deleteOccupation, using the education entry's id.
     */
    private void deleteEducation() {
        final HaloProgressDialog progressDialog = new HaloProgressDialog(this);
        progressDialog.show();
        getSession().getProfileManager().deleteEducation(education.getEducationId(), new WrmRequestListener<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean, WrmError error) {
                progressDialog.dismiss();
                if (aBoolean != null && aBoolean) {
                    finish();
                } else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    WrmViewUtils.showCenterToast(ProfileEditBackgroundActivity.this, error.getMessage());
                }
            }
        });
    }
}
