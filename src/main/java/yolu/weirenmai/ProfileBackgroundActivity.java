/*
 * Shows a profile's occupations and educations as two detail rows of a table. The lists and
 * completion flags come from intent extras, and edit events keep them current. Each update or
 * delete handler edits its local list in place and calls rebuildTable, which creates both row
 * items anew. The completeness handler only changes the flags on the existing items. The title is
 * the own-profile text or uses the passed name.
 */
package yolu.weirenmai;

import android.os.Bundle;

import butterknife.InjectView;
import butterknife.Views;

import java.util.List;

import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.event.DeleteEducationEvent;
import yolu.weirenmai.event.DeleteOccupationEvent;
import yolu.weirenmai.event.UpdateCompletenessEvent;
import yolu.weirenmai.event.UpdateEducationEvent;
import yolu.weirenmai.event.UpdateOccupationEvent;
import yolu.weirenmai.model.ProfileEducation;
import yolu.weirenmai.model.ProfileOccupation;
import yolu.weirenmai.ui.table.HaloBackgroundDetailTableItem;
import yolu.weirenmai.ui.table.HaloTableView;

public class ProfileBackgroundActivity extends WrmScrollableActivity {

    @InjectView(R.id.layout_contact)
    HaloTableView layoutContact;

    private long uid;

    /**
     * Intent keys for the lists and flags; the uid uses ProfileActivity's key.
     */
    public static final String occupationListExtra = "occupationList";
    public static final String educationListExtra = "educationList";
    public static final String occupationCompleteExtra = "occupationComplete";
    public static final String educationCompleteExtra = "educationComplete";
    private HaloBackgroundDetailTableItem occupationItem;
    private HaloBackgroundDetailTableItem educationItem;

    private List<ProfileOccupation> occupations;

    private List<ProfileEducation> educations;

    /**
     * Updated by UpdateCompletenessEvent, so later rebuilds create items with the latest flags.
     */
    private boolean occupationComplete;
    private boolean educationComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_background);
        Views.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Either list may be null when its extra is absent; update and delete events for that list
        // are then ignored.
        occupations = (List<ProfileOccupation>) getIntent().getSerializableExtra(occupationListExtra);
        educations = (List<ProfileEducation>) getIntent().getSerializableExtra(educationListExtra);
        uid = getIntent().getLongExtra(ProfileActivity.uidExtra, -1);
        String name = getIntent().getStringExtra("name");

        // Both flags default to true when the extras are missing.
        educationComplete = getIntent().getBooleanExtra(educationCompleteExtra, true);
        occupationComplete = getIntent().getBooleanExtra(occupationCompleteExtra, true);

        if (getSession().isCurrentUid(uid)) {
            setTitle(R.string.title_my_profile_background);
        } else {
            // The title format takes the name extra as its argument.
            setTitle(getString(R.string.title_profile_background, name));
        }

        rebuildTable();
    }

    private void rebuildTable(){
        // Occupations go in the third argument and educations in the fourth, with the other one
        // null; the first argument is 0 for the occupation row and 1 for the education row.
        occupationItem = new HaloBackgroundDetailTableItem(0, getString(R.string.bg_occupation), occupations, null, uid, occupationComplete);
        educationItem = new HaloBackgroundDetailTableItem(1, getString(R.string.bg_education), null, educations, uid, educationComplete);

        // Cleared before adding, so repeated rebuilds replace the two rows instead of stacking
        // them.
        layoutContact.clear();
        layoutContact.addItem(occupationItem).startNewRow().addItem(educationItem).refresh();
    }

    public void onEventMainThread(UpdateOccupationEvent event) {
        // Replaces the last entry with a matching id, otherwise appends; e.g. with ids [2,4], an
        // event for 7 is appended as the third entry.
        ProfileOccupation occupation = event.getOccupation();

        if(occupations != null) {
            int itemIndex = -1;
            for (int i = 0; i < occupations.size(); i++) {
                ProfileOccupation o = occupations.get(i);
                if (occupation.getOccupationId() == o.getOccupationId()) {
                    itemIndex = i;
                }
            }

            if (itemIndex != -1) {
                occupations.set(itemIndex, occupation);
            } else {
                occupations.add(occupation);
            }

            rebuildTable();
        }
    }

    public void onEventMainThread(UpdateEducationEvent event) {
        ProfileEducation education = event.getEducation();

        if(educations != null){
            int itemIndex = -1;
            for (int i = 0; i < educations.size(); i++) {
                ProfileEducation e = educations.get(i);
                if(education.getEducationId() == e.getEducationId()){
                    itemIndex = i;
                }
            }

            if (itemIndex != -1) {
                educations.set(itemIndex, education);
            } else {
                educations.add(education);
            }

            rebuildTable();
        }
    }

    public void onEventMainThread(DeleteOccupationEvent event) {
        // Removes the last entry with the id; the table is rebuilt whenever the list exists, even
        // when nothing matched.
        int occupationId = event.getOccupation();

        if(occupations != null){
            int itemIndex = -1;
            for (int i = 0; i < occupations.size(); i++) {
                ProfileOccupation o = occupations.get(i);
                if(occupationId == o.getOccupationId()){
                    itemIndex = i;
                }
            }

            if (itemIndex != -1) {
                occupations.remove(itemIndex);
            }

            rebuildTable();
        }
    }

    public void onEventMainThread(DeleteEducationEvent event) {
        int educationId = event.getEducationId();

        if(educations != null){
            int itemIndex = -1;
            for (int i = 0; i < educations.size(); i++) {
                ProfileEducation e = educations.get(i);
                if(educationId == e.getEducationId()){
                    itemIndex = i;
                }
            }

            if (itemIndex != -1) {
                educations.remove(itemIndex);
            }

            rebuildTable();
        }
    }

    public void onEventMainThread(UpdateCompletenessEvent event) {
        // Only a value of exactly 1 counts as complete; the stored flags also feed later rebuilds.
        occupationComplete = event.getCompleteness().getOccupationCompleteness() == 1 ? true : false;
        educationComplete = event.getCompleteness().getEducationCompleteness() == 1 ? true : false;

        occupationItem.setCompleted(occupationComplete);
        educationItem.setCompleted(educationComplete);
    }
}
