/*
 * A one-row profile table item that sums up a person's work and education history as a nested list
 * of text rows, with an edit icon and an incomplete marker. createItemView inflates the row and
 * rebinds the fields. It then adds one text item per occupation and then one per education, each
 * with an optional date range, and shows the edit icon only when the profile's uid is the current
 * session user. Tapping any entry or the edit icon opens ProfileBackgroundActivity with both
 * lists, the two completion flags, and the profile's uid and name. The item also serves as the
 * select listener of its own text rows.
 */
package yolu.weirenmai.ui.table;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import java.io.Serializable;
import java.util.List;

import yolu.tools.utils.StringUtils;
import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.ProfileBackgroundActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.Degree;
import yolu.weirenmai.model.ProfileEducation;
import yolu.weirenmai.model.ProfileOccupation;

public class HaloBackgroundProfileTableItem implements HaloTableItem, HaloTextTableItem.OnHaloTableItemSelectListener {

    @InjectView(R.id.layout_contact)
    HaloTableView layoutContact;
    @InjectView(R.id.ic_edit)
    ImageView icEdit;
    @InjectView(R.id.is_completed)
    TextView isCompletedTxt;
    private Context context;
    private List<ProfileOccupation> occupations;
    private List<ProfileEducation> educations;
    private BasicInfo basicInfo;
    //教育背景是否已经完成
    private boolean educationComplete;
    //工作背景是否已经完成
    private boolean occupationComplete;
    //是否已经完成
    private boolean completed;

    /**
     * completed is always the AND of the two flags. The three-argument constructor treats both as
     * complete, which hides the marker.
     */
    public HaloBackgroundProfileTableItem(List<ProfileOccupation> occupations, List<ProfileEducation> educations, BasicInfo basicInfo,boolean educationComplete,boolean occupationComplete) {
        this.occupations=occupations;
        this.educations = educations;
        this.basicInfo = basicInfo;
        this.educationComplete=educationComplete;
        this.occupationComplete=occupationComplete;
        this.completed=educationComplete&&occupationComplete;
    }
    public HaloBackgroundProfileTableItem(List<ProfileOccupation> occupations, List<ProfileEducation> educations, BasicInfo basicInfo) {
        this(occupations,educations,basicInfo,true,true);
    }
    @Override
    public int getBackground() {
        return 0;
    }

    @Override
    public int getItemId(int row) {
        return 0;
    }

    @Override
    public Object getItemField() {
        return null;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent, int row) {
        View view = inflater.inflate(R.layout.item_background_profile, parent, false);
        Views.inject(this, view);
        context = parent.getContext();
        layoutContact.removeAllViews();
        // Tracks the last text item across both loops, so only the very last row has its line
        // removed: the final education, or the final occupation when there are no educations.
        HaloTextTableItem haloTextTableItem=null;
        // Both lists are iterated directly, so both must be non-null; an empty list adds no rows.
        for (ProfileOccupation occupation : occupations) {
            String subTitle= StringUtils.join(",", occupation.getCompany(), occupation.getTitle());
            String right=null;
            // A date range appears only when the start year and month are nonzero and the entry
            // either has a nonzero end year and month or is marked not ended. Months are not
            // zero-padded. Example: start year Y with month 3 and end year Z with month 11 gives
            // "Y.3-Z.11". With the not-ended flag the end part is the not_end string. A start
            // month of 0 gives no right text.
            if(occupation.getStartYear() != 0 && occupation.getStartMonth() != 0 && ((occupation.getEndYear() != 0 && occupation.getEndMonth() != 0)||occupation.isNotEnd())) {
                right = occupation.getStartYear() + "." + occupation.getStartMonth() + "-" + (occupation.isNotEnd()?context.getString(R.string.not_end) : (occupation.getEndYear() + "." + occupation.getEndMonth()));
            }
            // The profile_occupation id tag is what lets onItemSelect recognize this row.
            haloTextTableItem=new HaloTextTableItem(R.id.profile_occupation,null,subTitle,null,right,View.GONE,this);
            layoutContact.addItem(haloTextTableItem);
        }

        for (ProfileEducation education : educations) {
            String s = null;
            // A degree code of 0 means no degree label; any other code takes its label from
            // Degree.fromCode.
            if (education.getDegree() != 0) {
                s = Degree.fromCode(education.getDegree()).getLabel();
            }
            String subTitle = StringUtils.join(",", education.getSchool(),s);
            String right=null;
            if(education.getStartYear() != 0 && education.getStartMonth() != 0 && ((education.getEndYear() != 0 && education.getEndMonth() != 0)|| education.isNotEnd())) {
                right = education.getStartYear() + "." + education.getStartMonth() + "-" + (education.isNotEnd()?context.getString(R.string.not_end) : (education.getEndYear() + "." + education.getEndMonth()));
            }
            haloTextTableItem = new HaloTextTableItem(R.id.profile_education, null, subTitle, null, right, View.GONE, this);
            layoutContact.addItem(haloTextTableItem);
        }
        if (haloTextTableItem != null) {
            haloTextTableItem.removeLine();
        }
        layoutContact.refresh();
        // basicInfo must be non-null here, because its uid decides whether the edit icon is shown.
        if (WrmApplication.from(parent.getContext()).getSession().isCurrentUid(basicInfo.getUid())) {
            icEdit.setVisibility(View.VISIBLE);
        } else {
            icEdit.setVisibility(View.GONE);
        }
        updateCompletedState();
        return view;
    }
    /**
     * The arguments come in the order occupation then education, the reverse of the constructor's.
     * The method recomputes completed and updates the marker at once, so a view must already have
     * been created.
     */
    public void setCompletion(boolean occupationComplete,boolean educationComplete){
        this.occupationComplete=occupationComplete;
        this.educationComplete=educationComplete;
        this.completed=this.occupationComplete&&this.educationComplete;
        updateCompletedState();
    }
    private void updateCompletedState(){
        if(completed){
            isCompletedTxt.setVisibility(View.GONE);
        }else{
            isCompletedTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tap on any occupation or education row opens the same editor as the edit icon. Other ids
     * are ignored.
     */
    @Override
    public void onItemSelect(int id, Object data) {
        switch (id) {
            case R.id.profile_education:
            case R.id.profile_occupation:
                startEditActivity();
                break;
        }
    }

    /**
     * Called through the click listener that the view injector sets on ic_edit.
     */
    @OnClick(R.id.ic_edit)
    void onEditClick(View view) {
        startEditActivity();
    }

    /**
     * Uses the context saved in createItemView, so a view must have been created first. The
     * Serializable casts throw ClassCastException if the runtime list types do not implement
     * Serializable.
     */
    private void startEditActivity() {
        Intent intent = new Intent(context, ProfileBackgroundActivity.class);
        intent.putExtra("occupationList", (Serializable) occupations);
        intent.putExtra("educationList", (Serializable) educations);
        intent.putExtra("educationComplete",educationComplete);
        intent.putExtra("occupationComplete",occupationComplete);
        intent.putExtra("uid", basicInfo.getUid());
        intent.putExtra("name",basicInfo.getName());
        context.startActivity(intent);
    }
}
