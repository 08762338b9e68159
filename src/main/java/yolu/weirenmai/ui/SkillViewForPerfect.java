/*
 * Shows a skill name as a selectable chip built from skill_view, with its count and tool parts
 * hidden. The constructor inflates the chip, truncates the name and applies the start style
 * through updateStyle. Tapping the name toggles selection when selectable is true, restyles the
 * chip and reports a FunctionSkill built from the name to the CheckOverCountListener given by
 * setListener. Selecting is refused with a toast while that listener reports the count as over.
 */
package yolu.weirenmai.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import yolu.tools.utils.DimenUtils;
import yolu.weirenmai.R;
import yolu.weirenmai.core.CheckOverCountListener;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.FunctionSkill;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;

public class SkillViewForPerfect extends LinearLayout {

    private Context context;
    private TextView nameView;
    private LinearLayout countLayout;
    private LinearLayout toolLayout;

    private int padding;

    private boolean selectable = true;
    private boolean selected = true;
    private boolean leftRounded;

    /**
     * Null until setListener; both setCheckType and the over-count check skip it while null.
     */
    private CheckOverCountListener overCountListener;

    public SkillViewForPerfect(Context context, ViewGroup parent, String skillName, BasicInfo basicInfo, boolean rounded, boolean selectable, boolean selected) {
        super(context);
        this.leftRounded = rounded;
        this.selectable = selectable;
        this.selected = selected;
        this.context = context;
        setupView(context, parent, skillName, basicInfo);
    }

    private void setupView(Context context, ViewGroup parent, String name, BasicInfo info) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.skill_view, parent, false);
        nameView = (TextView) contentView.findViewById(R.id.skill_name);
        countLayout = (LinearLayout) contentView.findViewById(R.id.skill_count);
        toolLayout = (LinearLayout) contentView.findViewById(R.id.skill_tool);
        countLayout.setVisibility(GONE);
        toolLayout.setVisibility(GONE);
        padding = DimenUtils.dpToPx(context, 10.0f);

        // Names longer than 10 by getWordCount are truncated, and the short name is both shown and
        // reported on clicks.
        if (name != null && WrmStringUtils.getWordCount(name) > 10) {
            String sub = WrmStringUtils.truncate(name, 10);
            name = sub;
        }
        nameView.setText(name);
        nameView.setOnClickListener(new SelectKillListener(name));
        addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        updateStyle();
    }

    public void setListener(CheckOverCountListener listener) {
        this.overCountListener = listener;
    }

    /**
     * The leftRounded background is applied first, then replaced by functionskillbg_p when
     * selected, so the rounded choice only shows on unselected chips.
     */
    public void updateStyle() {
        if (leftRounded) {
            nameView.setBackgroundResource(R.drawable.bg_skill_left);
            nameView.setPadding(padding, 0, padding, 0);
        } else {
            nameView.setBackgroundResource(R.drawable.functionskill_whole_nullbg);
            nameView.setPadding(padding, 0, padding, 0);
        }

        if (selected) {
            nameView.setBackgroundResource(R.drawable.functionskillbg_p);
            nameView.setTextColor(getResources().getColor(R.color.wrm_bg_white));
            nameView.setPadding(padding, 0, padding, 0);
        }
    }
    /**
     * Called for both select and deselect with the same skill and no flag, so the listener is not
     * told which way the chip toggled.
     */
    public void setCheckType(FunctionSkill skill){
        if(overCountListener!=null){
            overCountListener.onSkillChosen(skill);
        }
    }

    private class SelectKillListener extends OnSingleClickListener {
        private String skillName;
         private SelectKillListener(String skillName) {
            this.skillName = skillName;
        }

        @Override
        public void onSingleClick(View view) {
            // Each click builds a new FunctionSkill holding only the name.
            FunctionSkill skill = new FunctionSkill();
            skill.setName(skillName);
            if (selectable) {
                // Deselecting uses bg_skill_whole and the skill_text colour, whatever leftRounded
                // is.
                if (selected) {

                    nameView.setBackgroundResource(R.drawable.bg_skill_whole);
                    nameView.setPadding(padding, 0, padding, 0);
                    nameView.setTextColor(getResources().getColor(R.color.skill_text));
                    selected=false;
                    setCheckType(skill);
                } else {

                    // With no listener, selecting is never blocked. With one, isOverCount is
                    // checked before each select but not before a deselect, and setCheckType runs
                    // only when the state actually changes.
                    if (overCountListener!=null&&overCountListener.isOverCount()) {
                        WrmViewUtils.showCenterToast(context, getResources().getString(R.string.perfect_skills_countover));
                    } else {
                        nameView.setBackgroundResource(R.drawable.functionskillbg_p);
                        nameView.setPadding(padding, 0, padding, 0);
                        nameView.setTextColor(getResources().getColor(R.color.wrm_bg_white));
                        selected=true;
                        setCheckType(skill);
                    }
                }
            }

        }
    }
}
