/*
 * Renders one profile skill as a pill built from skill_view with up to three parts: the name, a
 * praise count and a tool button. The constructor inflates the layout and picks a binding by
 * owner. The signed-in user's own skill gets a delete button in edit mode. Another user's skill
 * gets a praise toggle, unless their distance is 3 or more. Praise and unpraise responses update
 * the ProfileSkill model in place, animate the count and rebind the view, and getEditResult
 * reports the enabled flag and the shown name.
 */
package yolu.weirenmai.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import yolu.tools.utils.DimenUtils;
import yolu.tools.utils.Pair;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import yolu.weirenmai.ContactActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.core.Wrms;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.ProfileSkill;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;

public class SkillView extends LinearLayout {

    private TextView nameView;
    private LinearLayout countLayout;
    private TextView countText;
    private LinearLayout toolLayout;
    private ImageView toolImage;

    /**
     * Horizontal padding of 10dp in pixels, reapplied after every setBackgroundResource call,
     * since a background drawable can replace the view's padding with its own.
     */
    private int padding;

    private boolean editMode;
    /**
     * When false, taps on the praise count do nothing.
     */
    private boolean canOpenContact = true;
    /**
     * Never changed in this class, so getEditResult returns true in edit mode.
     */
    private boolean enabled = true;

    /**
     * parent is only passed to the inflater for layout params; the inflated content is added to
     * this view.
     */
    public SkillView(Context context, ViewGroup parent, ProfileSkill skill, BasicInfo basicInfo, boolean editMode, boolean canOpenContact) {
        super(context);
        this.editMode = editMode;
        this.canOpenContact = canOpenContact;
        setupView(context, parent, skill, basicInfo);
    }

    private void setupView(Context context, ViewGroup parent, ProfileSkill skill, BasicInfo info) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.skill_view, parent, false);
        nameView = (TextView) contentView.findViewById(R.id.skill_name);
        countLayout = (LinearLayout) contentView.findViewById(R.id.skill_count);
        countText = (TextView) contentView.findViewById(R.id.skill_count_text);
        toolLayout = (LinearLayout) contentView.findViewById(R.id.skill_tool);
        toolImage = (ImageView) contentView.findViewById(R.id.skill_tool_img);
        // Computed before the bind methods below, which read padding.
        padding = DimenUtils.dpToPx(context, 10.0f);

        // Names longer than 10 by WrmStringUtils.getWordCount are cut with truncate. setSkill writes
        // the short name back into the model, so getEditResult and the delete dialog title see it
        // too.
        if (skill.getSkill() != null && WrmStringUtils.getWordCount(skill.getSkill()) > 10) {
            String sub = WrmStringUtils.truncate(skill.getSkill(), 10);
            skill.setSkill(sub);
        }
        nameView.setText(skill.getSkill());

        // 是否为自己的
        if (WrmApplication.from(context).getSession().isCurrentUid(info.getUid())) {
            bindOwnSkill(skill, info.getUid());
        }
        // 别人的
        else {
            // A distance of 3 or more makes both name and tool clicks show a toast instead of
            // praising; a distance of 2 still allows praise.
            bindOtherSkill(skill, info.getUid(), info.getDistance() >= 3);
        }

        addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void bindOwnSkill(ProfileSkill skill, long uid) {
        if (editMode) {
            // 自己的，并且可以编辑，可以删除
            if (skill.getPraiseCount() > 0) {
                countLayout.setVisibility(VISIBLE);
                countText.setText(String.valueOf(skill.getPraiseCount()));
                countLayout.setOnClickListener(new GotoContactActivityListener(skill.getSkillId(), uid));
                nameView.setBackgroundResource(R.drawable.bg_skill_middle);
                nameView.setPadding(padding, 0, padding, 0);
            } else {
                countLayout.setVisibility(GONE);
                nameView.setBackgroundResource(R.drawable.bg_skill_left);
                nameView.setPadding(padding, 0, padding, 0);
            }
            // The tool part becomes the delete button, which opens a confirmation dialog through
            // DeleteSkillListener.
            toolImage.setImageResource(R.drawable.ic_delete_blue);
            toolLayout.setBackgroundResource(R.drawable.bg_skill_right);
            toolLayout.setOnClickListener(new DeleteSkillListener(skill, uid));
        } else {
            // Outside edit mode the tool part is hidden, so the name takes bg_skill_right next to
            // a count, or bg_skill_whole when it stands alone.
            if (skill.getPraiseCount() > 0) {
                countLayout.setVisibility(VISIBLE);
                countText.setText(String.valueOf(skill.getPraiseCount()));
                countLayout.setOnClickListener(new GotoContactActivityListener(skill.getSkillId(), uid));
                nameView.setBackgroundResource(R.drawable.bg_skill_right);
                nameView.setPadding(padding, 0, padding, 0);
            } else {
                countLayout.setVisibility(GONE);
                nameView.setBackgroundResource(R.drawable.bg_skill_whole);
                nameView.setPadding(padding, 0, padding, 0);
            }
            toolLayout.setVisibility(GONE);
            toolImage.setImageResource(R.drawable.ic_right);
        }
    }

    /**
     * Also called by the praise callbacks to redraw after the count changes, with isDistance3
     * false. Each call builds fresh listeners for the current model state.
     */
    private void bindOtherSkill(ProfileSkill skill, long uid, boolean isDistance3) {
        // 别人的，不能删除
        if (skill.getPraiseCount() > 0) {
            countLayout.setVisibility(VISIBLE);
            countText.setText(String.valueOf(skill.getPraiseCount()));
            countLayout.setOnClickListener(new GotoContactActivityListener(skill.getSkillId(), uid));
            nameView.setBackgroundResource(R.drawable.bg_skill_middle);
            nameView.setPadding(padding, 0, padding, 0);
        } else {
            countLayout.setVisibility(GONE);
            nameView.setBackgroundResource(R.drawable.bg_skill_left);
            nameView.setPadding(padding, 0, padding, 0);
        }
        // The tool icon follows isPraised, so after a rebind it shows the state of the last
        // successful toggle.
        if (skill.isPraised()) {
            toolImage.setImageResource(R.drawable.ic_right_blue_solid);
        } else {
            toolImage.setImageResource(R.drawable.ic_add_blue_solid);
        }
        toolLayout.setBackgroundResource(R.drawable.bg_skill_right);
        toolLayout.setOnClickListener(new PraiseSkillListener(skill, uid));
        nameView.setOnClickListener(new PraiseSkillListener(skill, uid));
        // Replaces the praise listeners set just above, so a distance-3 skill never sends a praise
        // request from this view.
        if (isDistance3) {
            nameView.setOnClickListener(new Distance3ClickListener());
            toolLayout.setOnClickListener(new Distance3ClickListener());
        }

    }

    public interface OnSkillSelectedListener {
        boolean onSkillSelected(String skill, boolean selected);
    }

    /**
     * Sends the praise request. On a non-null count, it stores that count and praised=true in the
     * model, pulses the count text and rebinds. A null count with a non-empty error message shows
     * the message as a toast, and with no message nothing changes.
     */
    public void praiseSkill(final ProfileSkill skill, final long uid) {
        WrmApplication app = WrmApplication.from(getContext());
        app.getSession().getProfileManager().praiseSkill(skill.getSkillId(), uid, new WrmRequestListener<Integer>() {
            @Override
            public void onResult(Integer count, WrmError error) {
                if (count != null) {
                    skill.setPraiseCount(count);
                    skill.setPraised(true);
                    // Two 500 ms phases. This set scales countText from 1x to 3x, and when it ends
                    // the listener starts a second set from 3x back to 1x, so the pulse lasts
                    // about one second.
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(500L);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            AnimatorSet scaleSmallerAnman = new AnimatorSet();
                            scaleSmallerAnman.setDuration(500L);
                            scaleSmallerAnman.setInterpolator(new DecelerateInterpolator());
                            scaleSmallerAnman.playTogether(ObjectAnimator.ofFloat(countText, "scaleX", 3.0f, 1.0f),
                                    ObjectAnimator.ofFloat(countText, "scaleY", 3.0f, 1.0f));
                            scaleSmallerAnman.start();
                        }
                    });
                    animatorSet.playTogether(ObjectAnimator.ofFloat(countText, "scaleX", 1.0f, 3.0f), ObjectAnimator.ofFloat(countText, "scaleY", 1.0f, 3.0f));
                    animatorSet.start();
                    // The rebind reads the updated model. A count going from 0 to 1 makes the
                    // count part visible and switches the name to bg_skill_middle.
                    bindOtherSkill(skill, uid, false);
                } else {
                    if (error != null) {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            WrmViewUtils.showCenterToast(getContext(), error.getMessage());
                        }
                    }
                }
            }
        });
    }


    /**
     * Same flow as praiseSkill with praised=false, except that a null count is ignored without a
     * toast.
     */
    private void unpraiseSkill(final ProfileSkill skill, final long uid) {
        WrmApplication app = WrmApplication.from(getContext());
        app.getSession().getProfileManager().cancelPraiseSkill(skill.getSkillId(), uid, new WrmRequestListener<Integer>() {
            @Override
            public void onResult(Integer count, WrmError error) {
                if (count != null) {
                    skill.setPraiseCount(count);
                    skill.setPraised(false);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(500L);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            AnimatorSet scaleSmallerAnman = new AnimatorSet();
                            scaleSmallerAnman.setDuration(500L);
                            scaleSmallerAnman.setInterpolator(new DecelerateInterpolator());
                            scaleSmallerAnman.playTogether(ObjectAnimator.ofFloat(countText, "scaleX", 3.0f, 1.0f),
                                    ObjectAnimator.ofFloat(countText, "scaleY", 3.0f, 1.0f));
                            scaleSmallerAnman.start();
                        }
                    });
                    animatorSet.playTogether(ObjectAnimator.ofFloat(countText, "scaleX", 1.0f, 3.0f), ObjectAnimator.ofFloat(countText, "scaleY", 1.0f, 3.0f));
                    animatorSet.start();
                    // A count dropping to 0 hides the count part and puts the name back on
                    // bg_skill_left.
                    bindOtherSkill(skill, uid, false);
                }
            }
        });
    }

    /**
     * Outside edit mode the first value is always false; the second is the shown name, which may
     * already be truncated.
     */
    public Pair<Boolean, String> getEditResult() {
        if (editMode) {
            return Pair.create(Boolean.valueOf(enabled), nameView.getText().toString());
        } else {
            return Pair.create(Boolean.valueOf(false), nameView.getText().toString());
        }
    }

    /**
     * Chooses the request from isPraised at click time, and that flag changes only when a response
     * with a count arrives.
     */
    private class PraiseSkillListener extends OnSingleClickListener {

        private ProfileSkill skill;
        private long uid;

        private PraiseSkillListener(ProfileSkill skill, long uid) {
            this.skill = skill;
            this.uid = uid;
        }

        @Override
        public void onSingleClick(View view) {
            if (skill.isPraised()) {
                unpraiseSkill(skill, uid);
            } else {
                praiseSkill(skill, uid);
            }
        }
    }

    private class DeleteSkillListener extends OnSingleClickListener {

        private ProfileSkill skill;
        private long uid;

        private DeleteSkillListener(ProfileSkill skill, long uid) {
            this.skill = skill;
            this.uid = uid;
        }

        @Override
        public void onSingleClick(View view) {
            // The dialog title formats the skill name into title_delete_skill; the dialog is shown
            // only when the context is a WrmActivity, otherwise the click has no effect.
            WrmSimpleDialogFragment dialogFragment = WrmSimpleDialogFragment.createWithButtons(getContext().getString(R.string.title_delete_skill, skill.getSkill()), null,
                    getContext().getString(R.string.cancel), getContext().getString(R.string.confirm_delete));
            Context context = getContext();
            if (context instanceof WrmActivity) {
                dialogFragment.show(((WrmActivity) context).getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onOkClick() {
                        WrmApplication app = WrmApplication.from(getContext());
                        app.getSession().getProfileManager().deleteSkill(skill.getSkillId(), new WrmRequestListener<Boolean>() {
                            @Override
                            public void onResult(Boolean aBoolean, WrmError error) {
                                // Only failures are handled; a non-null result leaves this view as
                                // it is.
                                if (aBoolean == null) {
                                    if (error != null) {
                                        if (!TextUtils.isEmpty(error.getMessage())) {
                                            WrmViewUtils.showCenterToast(getContext(), error.getMessage());
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
            }
        }
    }

    /**
     * feedId receives the skill id. When canOpenContact is true, a click opens ContactActivity
     * with the skill-praise type, title, id and uid, then logs the check_profile_tag event.
     */
    private class GotoContactActivityListener extends OnSingleClickListener {

        private long feedId;
        private long uid;

        private GotoContactActivityListener(long feedId, long uid) {
            this.feedId = feedId;
            this.uid = uid;
        }

        @Override
        public void onSingleClick(View view) {
            if (canOpenContact) {
                Intent intent = new Intent(view.getContext(), ContactActivity.class);
                intent.putExtra("activityType", Wrms.ActivityType.SKILL_PRAISE.getId());
                intent.putExtra("activityTitle", view.getContext().getString(R.string.title_skill_praise));
                intent.putExtra("feedId", feedId);
                intent.putExtra("uid", uid);
                view.getContext().startActivity(intent);
                MobclickAgent.onEvent(getContext(), "check_profile_tag");
            }
        }
    }

    /**
     * Used instead of the praise listeners when the profile's distance is 3 or more.
     */
    private class Distance3ClickListener extends OnSingleClickListener {
        @Override
        public void onSingleClick(View view) {
            WrmViewUtils.showCenterToast(view.getContext(), view.getContext().getString(R.string.skill_error_distance3));
        }
    }
}
