/*
 * Renders a single table row of skill tags for filling in one's own skills. createItemView lays
 * out every industry skill as a tag, checked when a selected skill has the same name. It then adds
 * the selected skills that no industry skill matched and, for a viewer at distance at most 1, an
 * entry box for typing new tags. A typed name that passes validation becomes a new tag and is
 * reported through the CheckOverCountListener, which also caps how many can be added; the lists
 * themselves are not changed here. The edit area opens SkillsAndChoseActivity with the selected
 * list, and setListener must come before createItemView for the built tags to carry the listener.
 */
package yolu.weirenmai.ui.table;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import yolu.tools.utils.DimenUtils;
import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.R;
import yolu.weirenmai.SkillsAndChoseActivity;
import yolu.weirenmai.core.CheckOverCountListener;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.FunctionSkill;
import yolu.weirenmai.model.IndustryFunction;
import yolu.weirenmai.ui.FlowLayout;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.SkillViewForPerfect;
import yolu.weirenmai.utils.WrmProfileCheckUtils;
import yolu.weirenmai.utils.WrmViewUtils;

/**
 * 完善自己的能力时的Table
 */

public class HaloSkillPerfectTableItem implements HaloTableItem {

    /**
     * Candidate tags; each one is shown, and addSkill validates new names against them together
     * with existingSkills.
     */
    private List<FunctionSkill> industrySkills;
    /**
     * Only a copy is consumed in createItemView; the list itself is handed whole to the edit
     * screen.
     */
    private List<FunctionSkill> selectedSkills;
    private List<FunctionSkill> existingSkills;
    private BasicInfo basicInfo;
    @InjectView(R.id.ic_edit) LinearLayout icEdit;
    @InjectView(R.id.layout_flow) FlowLayout layoutFlow;
    @InjectView(R.id.is_completed)TextView completeView;
    @InjectView(R.id.lable_tv) TextView lableView;
    /**
     * Taken from the parent in createItemView; onEditClicked and addSkill use it, so they need a
     * built view first.
     */
    private Context context;
    /**
     * These three stay null unless createItemView built the entry box, which happens only at
     * distance at most 1.
     */
    private EditText skillNameEdit;
    private ImageView addIconView;
    private View addItemView;
    private boolean isCompleted;//是否完善了skill，没完善显示(未完善)
    private boolean showAddButton;//是否显示加号
    private boolean showLabel;//是否显示标签
    private boolean selected; //是否已经选择
    private boolean editable;//是否可以编辑


    /**
     * Defaults: completed, no add entry, label shown, tags not editable, unmatched selected tags
     * unchecked.
     */
    public  HaloSkillPerfectTableItem (List<FunctionSkill> industrySkills, List<FunctionSkill> selectedSkills, List<FunctionSkill> existingSkills, BasicInfo basicInfo) {
        this(industrySkills,selectedSkills,existingSkills,basicInfo,true,false,true,false,false);
    }

    public HaloSkillPerfectTableItem(List<FunctionSkill> industrySkills, List<FunctionSkill> selectedSkills, List<FunctionSkill> existingSkills, BasicInfo basicInfo,
                                     boolean isCompleted, boolean showAddButton, boolean showLabel, boolean editable, boolean selected) {

        this.industrySkills = industrySkills;
        this.selectedSkills = selectedSkills;
        this.existingSkills = existingSkills;
        this.basicInfo = basicInfo;

        this.isCompleted = isCompleted;
        this.showAddButton = showAddButton;
        this.showLabel = showLabel;
        this.editable = editable;
        this.selected = selected;
    }






    /**
     * No id, background, field value or header: this row only renders tags.
     */
    @Override
    public int getItemId(int position) {
        return 0;
    }

    @Override
    public int getBackground() {
        return 0;
    }

    @Override
    public Object getItemField() {
        return null;
    }

    @Override
    public View createHeaderView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, ViewGroup viewGroup, int position) {
        View v = layoutInflater.inflate(R.layout.item_skill_perfect, viewGroup, false);
        Views.inject(this, v);
        context = viewGroup.getContext();
        layoutFlow.removeAllViews();

        // Matches are taken out of a copy, so selectedSkills stays whole for the next build and
        // for the edit screen.
        List<FunctionSkill> leftSkills = selectedSkills == null ? null : new ArrayList<FunctionSkill>(selectedSkills);
        if(industrySkills != null && leftSkills != null) {//如果selected里面有标签已经变绿
            for(int i = 0;i < industrySkills.size();i++) {
                boolean isCheck = false;
                // Every selected skill with this name is removed, not only the first; j-- steps
                // back so the element shifted into slot j is still checked. Example: industry [A,
                // B] and selected [B, C, B] give A unchecked, B checked and leftovers [C].
                for(int j = 0;j < leftSkills.size();j++) {
                    if(industrySkills.get(i).getName().equals(leftSkills.get(j).getName())) {
                        isCheck = true;
                        leftSkills.remove(j);
                        j--;
                    }
                }
                // The match result becomes the tag's checked state; editable comes from the
                // constructor.
                SkillViewForPerfect skillView = new SkillViewForPerfect(viewGroup.getContext(),layoutFlow,industrySkills.get(i).getName(), basicInfo, false,editable,isCheck);
                skillView.setListener(overCountListener);
                // Every tag is wrap-content wide and 30dp high.
                layoutFlow.addView(skillView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(context, 30)));
            }
        }
        // When industrySkills is null, every selected skill lands here; these tags take their
        // checked state from the selected flag rather than from a match.
        if(leftSkills != null) {//剩余未匹配的已选标签
            for (FunctionSkill skill : leftSkills) {
                SkillViewForPerfect skillView = new SkillViewForPerfect(viewGroup.getContext(),layoutFlow,skill.getName(), basicInfo, false,editable, selected);
                skillView.setListener(overCountListener);
                layoutFlow.addView(skillView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(context, 30)));
            }
        }
        // Viewers at a distance greater than 1 get no entry box, so addItemView and skillNameEdit
        // stay null.
        if (basicInfo.getDistance() <= 1) {
            initAddSkillView();
        }

        // Run after the tags exist; refreshVisibility copes with a missing entry box.
        refreshCompleteState();
        refreshVisibility();

        return v;
    }


    /**
     * Sends selectedSkills. The cast needs a Serializable list implementation, or a
     * ClassCastException is thrown.
     */
    @OnClick(R.id.ic_edit)
    void onEditClicked(View view) {
        Intent intent = new Intent(context, SkillsAndChoseActivity.class);
        intent.putExtra("skill_list", (Serializable) this.selectedSkills);
        intent.putExtra("basic_info", basicInfo);
        context.startActivity(intent);
    }
    @Override
    public int getCount() {
        return 1;
    }

    /**
     * Tags read the listener when they are created, so a listener set after createItemView reaches
     * only tags added later through addSkill; the over-count check reads the field at click time.
     */
    public void setListener(CheckOverCountListener overCountListener) {
        this.overCountListener = overCountListener;
    }
    private CheckOverCountListener overCountListener;

    private void refreshVisibility() {
        if (addItemView != null) {
            addItemView.setVisibility(showAddButton ? View.VISIBLE : View.GONE);
        }
        // With showLabel off the edit area loses its background and stops taking taps, so
        // onEditClicked can't be reached.
        lableView.setVisibility(showLabel ? View.VISIBLE : View.GONE);
        icEdit.setBackgroundResource(showLabel ? R.drawable.spinner_background_holo_light : 0);
        icEdit.setClickable(showLabel);

    }

    /**
     * Adds a typed tag to the view only: the tag is editable and checked, and the new skill goes
     * to the listener, but none of the three lists is updated.
     */
    private void addSkill(String name) {
        if (WrmProfileCheckUtils.validateSkillTag(this.context, name, this.existingSkills, this.industrySkills)) {
            skillNameEdit.setText("");

            if (name != null) {
                SkillViewForPerfect skillView = new SkillViewForPerfect(context, layoutFlow, name, basicInfo, false, true, true);
                skillView.setListener(overCountListener);

                FunctionSkill newFunctionSkill = new FunctionSkill();
                newFunctionSkill.setName(name);
                // Inserted before the last child, which is the entry box. Example: three tags plus
                // the box make 4 children, so the new tag goes to index 3 and the box stays last.
                layoutFlow.addView(skillView, layoutFlow.getChildCount() - 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(context, 30)));
                setCheckType(newFunctionSkill);


                // Hides the keyboard and drops focus; the cast needs an Activity context, and any
                // failure, a failed cast included, is only printed.
                try {
                    if (((Activity) context).getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                ((Activity) context).getCurrentFocus().getWindowToken(), 0);
                        ((Activity) context).getCurrentFocus().clearFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Does nothing when no listener is set.
     */
    public void setCheckType(FunctionSkill newFunctionSkill) {
        if (overCountListener != null) {
            overCountListener.onSkillChosen(newFunctionSkill);
        }
    }

    private void refreshCompleteState() {
        // The not-completed marker shows only when isCompleted is false.
        completeView.setVisibility(isCompleted ? View.GONE:View.VISIBLE);
    }


    private void initAddSkillView() {
        // Inflated against layoutFlow for its layout params but not attached; it joins the flow
        // only when showAddButton is set.
        addItemView = LayoutInflater.from(context).inflate(R.layout.item_skill_add,
                layoutFlow, false);
        addIconView = (ImageView) addItemView.findViewById(R.id.skill_add);
        skillNameEdit = (EditText) addItemView.findViewById(R.id.skill_name);
        skillNameEdit.setHint(context.getString(R.string.add_function_skill));
        skillNameEdit.setPadding(DimenUtils.dpToPx(context, 10), 0, DimenUtils.dpToPx(context, 10), 0);
        if (showAddButton) {
            layoutFlow.addView(addItemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(context, 30)));
        }

        skillNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // An empty box leaves the add icon without a listener and not clickable.
                if (editable.length() == 0) {
                    addIconView.setOnClickListener(null);
                    addIconView.setClickable(false);
                } else {
                    addIconView.setClickable(true);
                    // A fresh listener replaces the previous one on each text change.
                    addIconView.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {

                            // Without a listener there is no count cap; with one, reaching the cap
                            // shows a toast instead of adding.
                            if (overCountListener == null || !overCountListener.isOverCount()) {
                                // Surrounding spaces are trimmed before validation.
                                addSkill(editable.toString().trim());
                            } else{
                                WrmViewUtils.showCenterToast(context,context.getResources().getString(R.string.perfect_skills_countover));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Changes the shared BasicInfo only; the tags already shown are not rebuilt.
     */
    public void setIndustryFunction(IndustryFunction industryFunction) {
        basicInfo.setIndustryFunction(industryFunction);
    }
}
