/*
 * Shows the profile skills passed in the intent as SkillView chips in a flow layout, and removes
 * one when a DeleteProfileSkillEvent arrives. populateSkills adds one view per list entry in list
 * order. The event handler relies on that order to remove the view at the same index as the skill
 * it drops from the list.
 */
package yolu.weirenmai;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.Views;

import java.util.List;

import yolu.tools.utils.DimenUtils;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.event.DeleteProfileSkillEvent;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.ProfileSkill;
import yolu.weirenmai.ui.FlowLayout;
import yolu.weirenmai.ui.SkillView;

public class ProfileEditSkillActivity extends WrmActivity {

    public static final String EXTRA_SKILL_LIST = "skill_list";
    public static final String EXTRA_BASIC_INFO = "basic_info";

    @InjectView(R.id.layout_flow)
    FlowLayout layoutFlow;
    private List<ProfileSkill> skills;
    private BasicInfo basicInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_skill);
        Views.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // populateSkills iterates this list without a null check, so the extra must be present.
        skills = (List<ProfileSkill>) getIntent().getSerializableExtra(EXTRA_SKILL_LIST);
        basicInfo = (BasicInfo) getIntent().getSerializableExtra(EXTRA_BASIC_INFO);

        populateSkills();
    }

    private void populateSkills() {
        // Clearing first keeps a repeated call from duplicating chips.
        layoutFlow.removeAllViews();
        for(ProfileSkill skill: skills) {
            SkillView skillView = new SkillView(this, layoutFlow, skill, basicInfo, true, false);
            // Each chip is as wide as its content and 35dp tall, converted to pixels for the
            // current screen.
            layoutFlow.addView(skillView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(this, 35f)));
        }
    }

    /**
     * Finds the first skill with the event's id and removes it at the same index from both the
     * list and the layout, keeping the two aligned. When no skill matches, index stays -1 and
     * nothing changes.
     */
    public void onEventMainThread(DeleteProfileSkillEvent event) {
        int index = -1;
        int skillId = event.getSkillId();
        if(skills != null) {
            for(int i = 0; i < skills.size(); i++) {
                if(skills.get(i).getSkillId() == skillId) {
                    index = i;
                    break;
                }
            }
        }
        if(index != -1) {
            skills.remove(index);
            layoutFlow.removeViewAt(index);
        }
    }
}
