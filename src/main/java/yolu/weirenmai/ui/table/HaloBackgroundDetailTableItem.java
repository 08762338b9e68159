/*
 * A one-row table item that shows a titled block of a profile's background, with a nested
 * HaloTableView holding one occupation or education item per entry. Each createItemView call
 * inflates a fresh layout, rebinds the fields to it, rebuilds the nested list, and updates the add
 * icon and the incomplete marker. The add icon appears only when uid is the session's current
 * user; it opens ProfileEditBackgroundActivity with the type. setCompleted can change the marker
 * after the view exists.
 */
package yolu.weirenmai.ui.table;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import java.util.List;

import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.ProfileEditBackgroundActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.model.ProfileEducation;
import yolu.weirenmai.model.ProfileOccupation;
import yolu.weirenmai.ui.OnSingleClickListener;

public class HaloBackgroundDetailTableItem implements HaloTableItem{
    @InjectView(R.id.layout_contact)
    HaloTableView layoutContact;
    @InjectView(R.id.ic_add)
    ImageView icAdd;
    @InjectView(R.id.title)
    TextView titleView;
    @InjectView(R.id.divider)
    View divider;
    @InjectView(R.id.is_completed)
    TextView isCompletedTxt;
    private Context context;
    /**
     * Types 0 and 1 choose the divider rule and the add-icon action. Any other value leaves the
     * divider as inflated, and the add icon then does nothing on click.
     */
    private int type;
    private String title;
    private List<ProfileOccupation> occupations;
    private List<ProfileEducation> educations;
    private long uid;
    private boolean completed;

    /**
     * When completed is false, the is_completed label is shown. The five-argument constructor
     * passes true, which hides it.
     */
    public HaloBackgroundDetailTableItem(int type, String title, List<ProfileOccupation> occupations, List<ProfileEducation> educations,long uid,boolean completed) {
        this.type = type;
        this.title = title;
        this.occupations = occupations;
        this.educations = educations;
        this.uid = uid;
        this.completed=completed;
    }
    public HaloBackgroundDetailTableItem(int type, String title, List<ProfileOccupation> occupations, List<ProfileEducation> educations,long uid) {
        this(type, title, occupations, educations,uid,true);
    }
    /**
     * These methods fix the HaloTableItem contract: no background resource, id 0, no field object,
     * exactly one row and no header.
     */
    @Override
    public int getBackground() {
        return 0;
    }

    @Override
    public int getItemId(int position) {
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
    public View createHeaderView(LayoutInflater inflater, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup viewGroup, int i) {
        // With attachToRoot false, the parent only supplies layout params and the caller adds the
        // returned view.
        View view = inflater.inflate(R.layout.item_bgdetail_profile, viewGroup, false);
        Views.inject(this, view);
        context = viewGroup.getContext();
        layoutContact.clear();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Type 0 shows the divider only when there is at least one occupation, so an empty or null
        // list hides it. Type 1 always shows it.
        switch (type) {
            case 0:
                if (occupations==null || occupations.size()==0) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                divider.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Keeps the last item added so its trailing divider can be hidden after the loop. Each
        // list hides its own last divider, so when both lists have entries two dividers are
        // hidden.
        HaloOccupationTableItem occupationTableItem=null;
        if (occupations != null) {
            for (ProfileOccupation occupation : occupations) {
                occupationTableItem = new HaloOccupationTableItem(occupation, uid);
                layoutContact.addItem(occupationTableItem);
            }
            //如果有occupation item 隐藏最后一个item的分隔线
            if (occupationTableItem!=null) {
                occupationTableItem.hideDivider();
            }
        }
        HaloEducationTableItem educationTableItem=null;
        if (educations != null) {
            for (ProfileEducation education : educations) {
                educationTableItem = new HaloEducationTableItem(education, uid);
                layoutContact.addItem(educationTableItem);
            }
            if (educationTableItem!=null) {
                educationTableItem.hideDivider();
            }
        }
        layoutContact.refresh();
        // The add icon is visible and clickable only when uid belongs to the current session user.
        if (WrmApplication.from(viewGroup.getContext()).getSession().isCurrentUid(uid)) {
            icAdd.setVisibility(View.VISIBLE);
            icAdd.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Both cases start ProfileEditBackgroundActivity the same way and differ only
                    // in the type value put in the extra.
                    switch (type) {
                        case 0:
                            Intent intent = new Intent(context, ProfileEditBackgroundActivity.class);
                            intent.putExtra("type", type);
                            context.startActivity(intent);
                            break;
                        case 1:
                            Intent intent2 = new Intent(context, ProfileEditBackgroundActivity.class);
                            intent2.putExtra("type", type);
                            context.startActivity(intent2);
                            break;
                    }
                }
            });
        }else {
            icAdd.setVisibility(View.GONE);
        }
        updateCompletedState();
        return view;
    }
    /**
     * Requires createItemView to have run already, because updateCompletedState uses the bound
     * isCompletedTxt.
     */
    public void setCompleted(boolean completed){
        this.completed=completed;
        updateCompletedState();
    }
    private void updateCompletedState(){
        if(completed){
            isCompletedTxt.setVisibility(View.GONE);
        }else{
            isCompletedTxt.setVisibility(View.VISIBLE);
        }
    }
}
