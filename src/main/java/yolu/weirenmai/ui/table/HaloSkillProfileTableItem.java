/*
 * Renders a single table row showing a profile's skill tags, at most 15 of them. When the viewer
 * is at distance at most 1, an entry box follows the tags. A typed name is validated and sent to
 * the server through the profile manager, and the returned skill either replaces the entry with
 * the same skill or is appended, both in the skills list and in the flow. updateAddButton then
 * keeps the entry box present only while there are fewer than 15 skills. The edit icon shows only
 * on the signed-in user's own profile and opens ProfileEditSkillActivity with the list, which this
 * class changes in place.
 */
package yolu.weirenmai.ui.table;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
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
import java.util.List;

import yolu.tools.utils.DimenUtils;
import yolu.views.halo.HaloProgressDialog;
import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.ProfileEditSkillActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.ProfileSkill;
import yolu.weirenmai.ui.FlowLayout;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.SkillView;
import yolu.weirenmai.utils.WrmProfileCheckUtils;
import yolu.weirenmai.utils.WrmViewUtils;

public class HaloSkillProfileTableItem implements HaloTableItem {

    /**
     * Must not be null: createItemView reads its size.
     */
    private List<ProfileSkill> skills;
    private BasicInfo basicInfo;
    private boolean completed;
    @InjectView(R.id.ic_edit) ImageView icEdit;
    @InjectView(R.id.layout_flow) FlowLayout layoutFlow;
    @InjectView(R.id.is_completed)TextView completeView;
    private Context context;
    private EditText skillNameEdit;
    private ImageView addIconView;
    private View addItemView;

    /**
     * Defaults to completed, so the not-completed marker is hidden.
     */
    public  HaloSkillProfileTableItem (List<ProfileSkill> skills, BasicInfo basicInfo) {
        this(skills, basicInfo, true);
    }

    public HaloSkillProfileTableItem(List<ProfileSkill> skills, BasicInfo basicInfo, boolean completed) {
        this.skills = skills;
        this.basicInfo = basicInfo;
        this.completed = completed;
    }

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
        View v = layoutInflater.inflate(R.layout.item_skill, viewGroup, false);
        Views.inject(this, v);
        context = viewGroup.getContext();
        layoutFlow.removeAllViews();

        // Only the first 15 skills get tags; the rest stay in the list.
        if(skills.size() > 15) {
            for(ProfileSkill skill : skills.subList(0, 15)) {
                SkillView skillView = new SkillView(viewGroup.getContext(),layoutFlow,skill, basicInfo,false,true);
                layoutFlow.addView(skillView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(context, 30)));
            }
        } else {
            for(ProfileSkill skill : skills) {
                SkillView skillView = new SkillView(viewGroup.getContext(),layoutFlow,skill, basicInfo,false,true);
                layoutFlow.addView(skillView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(context, 30)));
            }
        }
        // initAddSkillView only builds the entry box; updateAddButton decides whether it joins the
        // flow.
        if (basicInfo.getDistance() <= 1) {
            initAddSkillView();
            updateAddButton();
        }
        //根据是不是自己显示编辑按钮
        if((WrmApplication.from(viewGroup.getContext())).getSession().isCurrentUid(basicInfo.getUid())) {
            icEdit.setVisibility(View.VISIBLE);
        } else {
            icEdit.setVisibility(View.GONE);
        }


        refreshCompleteState();

        return v;
    }

    @OnClick(R.id.ic_edit)
    void onEditClicked(View view) {
        Intent intent = new Intent(context, ProfileEditSkillActivity.class);
        intent.putExtra("skill_list", (Serializable) this.skills);
        intent.putExtra("basic_info", basicInfo);
        context.startActivity(intent);
    }

    @Override
    public int getCount() {
        return 1;
    }
    /**
     * validateTag checks the name against the current skills before any request is made.
     */
    private void addSkill(String name) {
        if (WrmProfileCheckUtils.validateTag(context, name, this.skills)) {
            {
                // The dialog stays up until the server answers.
                final HaloProgressDialog progressDialog = new HaloProgressDialog(context);
                progressDialog.show();

                // skill added
                WrmApplication.from(context).getSession().getProfileManager().addSkill(basicInfo.getUid(), name, new WrmRequestListener<ProfileSkill>() {
                    @Override
                    public void onResult(ProfileSkill skill, WrmError error) {
                        progressDialog.dismiss();
                        // The box is cleared whether or not the add succeeded.
                        skillNameEdit.setText("");
                        if (skill != null) {


                            // The loop doesn't stop at a match, so the last entry with the same
                            // skill wins; -1 means none.
                            int overrideIdx = -1;
                            for (int i = 0; i < skills.size(); i++) {
                                ProfileSkill oldSkill = skills.get(i);
                                if (oldSkill.getSkill() != null && oldSkill.getSkill().equals(skill.getSkill())) {
                                    overrideIdx = i;
                                }
                            }

                            SkillView skillView = new SkillView(context, layoutFlow, skill,basicInfo,false,true);

                            if (overrideIdx != -1) {
                                skills.set(overrideIdx, skill);

                                // Replacing at the same index relies on tag order matching list
                                // order, as tags were added in list order.
                                layoutFlow.removeViewAt(overrideIdx);
                                layoutFlow.addView(skillView, overrideIdx, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(context, 30)));
                            } else {
                                skills.add(skill);
                                // Inserted before the last child, the entry box. Example: 14 tags
                                // plus the box make 15 children, so the tag lands at 14; skills
                                // reaches 15 and updateAddButton then removes the box.
                                layoutFlow.addView(skillView, layoutFlow.getChildCount() - 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(context, 30)));
                            }

                            updateAddButton();
                        } else {
                            if (error != null) {
                                // Code 406 gets a fixed message about emoji text; other errors
                                // show their own message when it isn't empty, and a null error
                                // shows nothing.
                                if (error.getCode() == 406) {
                                    WrmViewUtils.showCenterToast(context, context.getString(R.string.error_skill_emoji_text));
                                } else if (!TextUtils.isEmpty(error.getMessage())) {
                                    WrmViewUtils.showCenterToast(context, error.getMessage());
                                }
                            }
                        }
                    }
                });
            }

            // Same keyboard hiding as in the perfect-skill row: it needs an Activity context, and
            // any failure is only printed.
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
    /**
     * Keeps the entry box last in the flow while fewer than 15 skills exist, and removes it at 15
     * or more.
     */
    private void updateAddButton() {

        if (skills.size() >= 15) {
            // With 15 tags plus the box, child 15 is the box and is removed; anything at 15 that
            // isn't a tag, or nothing there, leads to the removal call.
            if (!(layoutFlow.getChildAt(15) instanceof SkillView)) {
                layoutFlow.removeView(addItemView);
            }
        } else {
            // The box is appended only when the last child is a tag, which keeps it from being
            // added twice, and not for a helper profile; an empty flow gets the box even for a
            // helper.
            if (layoutFlow.getChildAt(layoutFlow.getChildCount() - 1) instanceof SkillView && !basicInfo.isHelper()) {
                layoutFlow.addView(addItemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(context, 30)));
            } else if (layoutFlow.getChildCount() == 0) {
                layoutFlow.addView(addItemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(context, 30)));
            }
        }
    }

    /**
     * Needs createItemView first, since completeView is set by injection.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
        refreshCompleteState();
    }

    private void refreshCompleteState() {
        completeView.setVisibility(completed ? View.GONE:View.VISIBLE);
    }


    private void initAddSkillView() {
        // Built but not attached here; updateAddButton places it.
        addItemView = LayoutInflater.from(context).inflate(R.layout.item_skill_add,
                layoutFlow, false);
        addIconView = (ImageView) addItemView.findViewById(R.id.skill_add);
        skillNameEdit = (EditText) addItemView.findViewById(R.id.skill_name);
        skillNameEdit.setPadding(DimenUtils.dpToPx(context, 10), 0, DimenUtils.dpToPx(context, 10), 0);

        skillNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Empty text leaves the add icon unclickable; any text installs a fresh listener
                // that adds the trimmed text, with no count cap in this row.
                if (editable.length() == 0) {
                    addIconView.setOnClickListener(null);
                    addIconView.setClickable(false);
                } else {
                    addIconView.setClickable(true);
                    addIconView.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            addSkill(editable.toString().trim());
                        }
                    });
                }
            }
        });
    }
}
