/*
 * Lets the user choose skills, starting from a list passed in the intent and, when the profile's
 * basic info has an industry function, from the skill names fetched for that function.
 * setupSkillTable builds a single table item that receives the industry, initial and selected
 * lists. It must therefore run only after industrySkills is filled, which is why the fetch path
 * calls it from the request callback. OverCountListener toggles entries in selectedSkills, and
 * saving posts that same list on the app event bus before finishing.
 */
package yolu.weirenmai;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager.LayoutParams;

import butterknife.InjectView;
import butterknife.Views;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.CheckOverCountListener;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.UpdatePerfectSkillEvent;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.FunctionSkill;
import yolu.weirenmai.ui.table.HaloSkillPerfectTableItem;
import yolu.weirenmai.ui.table.HaloTableView;

public class SkillsAndChoseActivity extends WrmActivity{

    @InjectView(R.id.layout_base_contact)
    HaloTableView selectSkillsLayout;
    /**
     * The working selection: it starts as a copy of initialSkills, is edited by OverCountListener
     * and is the list posted on save.
     */
    private List<FunctionSkill> selectedSkills;
    private List<FunctionSkill> initialSkills;
    private List<FunctionSkill> industrySkills;
    private BasicInfo basicInfo;
    private HaloSkillPerfectTableItem skillTable;

    public static final String EXTRA_SKILL_LIST = "skill_list";
    public static final String EXTRA_BASIC_INFO = "basic_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skills_chose);
        Views.inject(this);

        getSupportActionBar().setTitle(getString(R.string.selcet_skills_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Both extras are read without checks: the copy below needs a non-null list here, and the
        // industry check needs basicInfo to be non-null.
        initialSkills = (List<FunctionSkill>) getIntent().getSerializableExtra(EXTRA_SKILL_LIST);
        basicInfo = (BasicInfo) getIntent().getSerializableExtra(EXTRA_BASIC_INFO);
        // A separate copy, so toggling selections leaves initialSkills unchanged for the table
        // item.
        selectedSkills = new ArrayList<>(initialSkills);
        industrySkills = new ArrayList<>();

        // Without an industry function, the table is built at once with an empty industry list.
        if (basicInfo.getIndustryFunction() != null){
            final HaloProgressDialog progressDialog = new HaloProgressDialog(this);
            progressDialog.show();
            getSession().getProfileManager().getFunctionSkills(basicInfo.getIndustryFunction().getId(), new WrmRequestListener<LinkedHashMap<Integer, String>>() {
                @Override
                public void onResult(LinkedHashMap<Integer, String> industryFunctions, WrmError error) {
                    progressDialog.dismiss();
                    // On a null result the industry list stays empty but the table is still built;
                    // the dialog is dismissed either way, and the error is not used.
                    if (industryFunctions != null) {
                        for (Map.Entry<Integer, String> entry : industryFunctions.entrySet()) {
                            // Only the map values become skills: the integer keys are dropped, and
                            // the map's insertion order is kept.
                            FunctionSkill skill = new FunctionSkill();
                            skill.setName(entry.getValue());
                            industrySkills.add(skill);
                        }
                    }
                    setupSkillTable();
                }
            });
        }
        else setupSkillTable();

    }

    private void setupSkillTable(){
        // Clears any earlier content so that a rebuild does not stack a second table item.
        selectSkillsLayout.removeAllViews();
        skillTable = new HaloSkillPerfectTableItem(industrySkills, initialSkills, selectedSkills, basicInfo, true,true,false,true,true);
        skillTable.setListener(new OverCountListener());
        selectSkillsLayout.addItem(skillTable).refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.save, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Posts the live selectedSkills list rather than a copy of it.
        if (item.getItemId() == R.id.save) {
            getApp().getEventBus().post(new UpdatePerfectSkillEvent(selectedSkills));
            finish();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else
            return super.onOptionsItemSelected(item);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class OverCountListener implements CheckOverCountListener{

        @Override
        public boolean isOverCount() {
            // Five is the cap: with four selected this returns false, and with five it returns
            // true.
            return selectedSkills.size() >= 5;
        }

        @Override
        public void onSkillChosen(FunctionSkill skill) {
            // Toggles by name. The first selected skill whose name equals the chosen one is
            // removed; otherwise the chosen skill is appended. A null skill changes nothing, and
            // the cap is not checked here.
            boolean skillsContainsSkill = false;
            int index = 0;

            if (skill != null) {
                if (selectedSkills.size() > 0) {
                    for (int i = 0; i < selectedSkills.size(); i++) {
                        if (selectedSkills.get(i).getName().equals(skill.getName())) {
                            skillsContainsSkill = true;
                            index = i;
                            break;
                        }
                    }
                }
            }

            if (skillsContainsSkill) {
                selectedSkills.remove(index);
            } else {
                if (skill != null) {
                    selectedSkills.add(skill);
                }
            }
        }
    }

}
