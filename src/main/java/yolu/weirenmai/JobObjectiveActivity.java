/*
 * Edits the user's job objective: status, industries, location, title and salary. The presenter
 * loads the data and calls showJobObjective, which keeps the first object it receives plus a copy
 * and builds five table rows from it. Saving and leaving both first copy the rows back into the
 * objective with applyFormToObjective. Saving then validates and asks the presenter to save,
 * finishing on success. Leaving compares against the copy and asks for confirmation when they
 * differ.
 */
package yolu.weirenmai;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.InjectView;
import butterknife.Views;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.model.Industry;
import yolu.weirenmai.model.JobObjective;
import yolu.weirenmai.presenters.JobObjectivePresenter;
import yolu.weirenmai.ui.WrmSimpleDialogFragment;
import yolu.weirenmai.ui.table.HaloDoublePickerTableItem;
import yolu.weirenmai.ui.table.HaloEditTextTableItem;
import yolu.weirenmai.ui.table.HaloMultiSpinnerTableItem;
import yolu.weirenmai.ui.table.HaloSpinnerTableItem;
import yolu.weirenmai.ui.table.HaloTableView;
import yolu.weirenmai.utils.WrmProfileCheckUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.JobObjectiveView;

public class JobObjectiveActivity extends WrmActivity implements JobObjectiveView {

    @InjectView(R.id.layout_contact)
    HaloTableView layout;
    /**
     * Working object, set only by the first showJobObjective call and exposed through
     * getJobObjective.
     */
    private JobObjective objective;
    /**
     * Built from objective with the copy constructor at the same moment; equals against it decides
     * whether there are unsaved edits.
     */
    private JobObjective originalObjective;
    private JobObjectivePresenter presenter;
    private HaloSpinnerTableItem statusItem;
    private HaloMultiSpinnerTableItem industryItem;
    private HaloDoublePickerTableItem locationItem;
    private HaloEditTextTableItem salaryItem;
    private HaloEditTextTableItem titleItem;
    private List<String> industryNames;
    /**
     * Maps each industry name to its id in the order the presenter supplied; industryNames holds
     * the same keys as the spinner choices.
     */
    private LinkedHashMap<String, Integer> industryIds;
    private LinkedHashMap<String, List<String>> locationMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_job_objectivie);
        Views.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.menu_apply_intent));

        presenter = new JobObjectivePresenter(this);
        presenter.getJobObjective();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached on every destroy but dropped only when the activity is
        // finishing.
        presenter.detach();
        if (isFinishing()) {
            presenter = null;
        }
    }

    @Override
    public WrmActivity getWrmActivity() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A save tap refused by isNotFastClick falls through to the superclass.
        if (item.getItemId() == R.id.save && WrmViewUtils.isNotFastClick()) {
            // With no objective the form was never built, so there is nothing to save and the
            // screen just closes.
            if (objective == null) {
                finish();
                return true;
            }
            applyFormToObjective();
            if (validateForm()) {
                final HaloProgressDialog progressDialog = new HaloProgressDialog(this);
                progressDialog.show();
                // The dialog is dismissed on either outcome; on failure the screen stays open and
                // keeps the edits.
                presenter.saveJobObjective(new WrmPresenter.PresenterFunctionWithReturn() {
                    @Override
                    public void call(Boolean isSucess) {
                        progressDialog.dismiss();
                        if (isSucess) {
                            finish();
                        }
                    }
                });
            }
        } else if (item.getItemId() == android.R.id.home) {
            // The up button goes through onBackPressed so it also asks before dropping unsaved
            // edits.
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void showJobObjective(JobObjective object, LinkedHashMap<String, Integer> map) {
        // Clearing first lets repeated calls rebuild the rows without duplicates. objective is
        // kept across calls, so a later call does not replace the object being edited.
        layout.clear();
        if (objective == null) {
            if (object == null) {
                objective = new JobObjective();
            } else {
                objective = object;
            }
            originalObjective = new JobObjective(objective);
        }

        List<String> statusList = new ArrayList<String>(
                Arrays.asList(getResources().getStringArray(R.array.job_status)));
        // Status is stored 1-based, with 0 meaning none. Status 2 shows the second job_status
        // label, and 0 shows no current value.
        String currentStatus = objective.getStatus() > 0 ? statusList.get(objective.getStatus() - 1) : null;

        locationMap = getSession().getProfileManager().getLocationMap();
        industryIds = map;
        industryNames = new ArrayList<String>(map.keySet());

        String currentLocation = objective.getLocation() == null ? null : objective.getLocation().toString();

        List<Industry> currentIndustries = objective.getIndustry();
        // Current industries are joined with a comma and space, so industries named A and B give
        // "A, B", with no separator after the last name.
        StringBuilder sb = new StringBuilder();
        if (currentIndustries != null) {
            for (int i = 0; i < currentIndustries.size(); i++) {
                sb.append(currentIndustries.get(i).getName());
                if (i == currentIndustries.size() - 1) continue;
                sb.append(", ");
            }
        }

        statusItem = new HaloSpinnerTableItem(
                getString(R.string.job_status),
                getString(R.string.wait_to_choose),
                currentStatus,
                null,
                statusList,
                0
        );

        industryItem = new HaloMultiSpinnerTableItem(
                getString(R.string.job_industry), null, null, industryNames,
                0, sb.toString(), 3);

        locationItem = new HaloDoublePickerTableItem(
                getString(R.string.job_location),
                getString(R.string.wait_to_choose),
                currentLocation,
                null,
                0,
                locationMap,
                false,
                false
        );

        titleItem = new HaloEditTextTableItem(
                getString(R.string.job_title),
                getString(R.string.wait_to_input),
                objective.getTitle(),
                null,
                0).setSingleLine(true);

        // String.valueOf always shows the salary as a number, so a salary of 0 appears as "0"
        // rather than an empty field.
        salaryItem = new HaloEditTextTableItem(
                getString(R.string.job_salary),
                getString(R.string.wait_to_input),
                String.valueOf(objective.getSalary()),
                getString(R.string.yuan),
                null,
                0).setSingleLine(true);
        salaryItem.setInputType(InputType.TYPE_CLASS_NUMBER);

        layout
                .addItem(statusItem)
                .addItem(industryItem)
                .addItem(locationItem)
                .addItem(titleItem)
                .addItem(salaryItem)
                .refresh();
    }

    @Override
    public JobObjective getJobObjective() {
        return this.objective;
    }

    @Override
    public void onBackPressed() {
        // The dialog appears only when the rows differ from the copy. OK finishes without saving,
        // and cancel keeps the user editing.
        if (hasUnsavedChanges()) {
            WrmSimpleDialogFragment
                    .createWithTitle(getString(R.string.confirm_exit_edit))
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
     * The rows are applied first so edits not yet saved count. Both null means nothing was loaded;
     * exactly one null counts as a change; otherwise equals decides.
     */
    private boolean hasUnsavedChanges() {
        applyFormToObjective();
        if (objective == null && originalObjective == null) return false;
        return objective == null || originalObjective == null || !objective.equals(originalObjective);
    }

    /**
     * An empty row leaves the previous value in place, so a field can be changed here but not
     * cleared. A status label maps back to its 1-based position, so the third label sets status 3.
     * Industries are rebuilt from the selected names, each paired with its id from industryIds,
     * and a null selection keeps the old list.
     */
    private void applyFormToObjective() {
        if (objective != null) {
            List<String> statusList = new ArrayList<String>(
                    Arrays.asList(getResources().getStringArray(R.array.job_status)));
            String status = (String) statusItem.getItemField();
            if (!TextUtils.isEmpty(status)) {
                for (int i = 0; i < statusList.size(); i++) {
                    if (status.equals(statusList.get(i))) {
                        objective.setStatus(i + 1);
                    }
                }
            }

            List<String> checkedList = industryItem.getSelectedList();
            if (checkedList != null) {
                List<Industry> industries = new ArrayList<>();
                for (String s : checkedList) {
                    industries.add(new Industry(industryIds.get(s), s));
                }
                objective.setIndustry(industries);
            }

            String location = locationItem.getText();
            if (!TextUtils.isEmpty(location)) {
                objective.setLocation(getSession().getProfileManager().parseLocation(location));
            }

            String title = (String) titleItem.getItemField();
            if (!TextUtils.isEmpty(title)) objective.setTitle(title);

            String salary = (String) salaryItem.getItemField();
            if (!TextUtils.isEmpty(salary)) {
                try {
                    objective.setSalary(Long.parseLong(salary));
                } catch (NumberFormatException e) {
                    // Too long for a long: a value that validateSalary refuses, so saving shows its
                    // message instead of keeping the previous salary.
                    objective.setSalary(Long.MAX_VALUE);
                }
            }
        }
    }

    /**
     * Checks run in this order and stop at the first failure, which shows its own message: status,
     * at least one industry, location, then title and salary through the shared profile checks. A
     * status of 0 means none was chosen.
     */
    private boolean validateForm() {
        if (objective.getStatus() == 0) {
            WrmViewUtils.showCenterToast(getWrmActivity(), getString(R.string.job_status) + "不能为空");
            return false;
        }
        if (objective.getIndustry() == null || objective.getIndustry().size() == 0) {
            WrmViewUtils.showCenterToast(getWrmActivity(), getString(R.string.job_industry) + "不能为空");
            return false;
        }
        if (objective.getLocation() == null) {
            WrmViewUtils.showCenterToast(getWrmActivity(), getString(R.string.job_location) + "不能为空");
            return false;
        }

        if (!WrmProfileCheckUtils.validateJobTitle(this, objective.getTitle())) return false;

        if (!WrmProfileCheckUtils.validateSalary(this, String.valueOf(objective.getSalary()))) return false;

        return true;
    }
}
