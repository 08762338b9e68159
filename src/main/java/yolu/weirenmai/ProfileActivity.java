/*
 * Shows one user's profile, picked by the uid extra, as a table of rows and keeps it up to date as
 * edit events arrive. loadProfile fetches the profile; a non-null result is stored, refreshes the
 * options menu and calls rebuildTable. rebuildTable adds the basic row at once and adds the other
 * rows only after an asynchronous basic-info completeness check answers. Most onEventMainThread
 * handlers patch the stored profile and rebuild, or reload it; the completeness handler updates
 * the kept row items in place. The menu and popup depend on whether the uid is the session's own
 * and whether the profile is a helper's.
 */
package yolu.weirenmai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import yolu.tools.log.L;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.event.DeleteEducationEvent;
import yolu.weirenmai.event.DeleteOccupationEvent;
import yolu.weirenmai.event.DeleteProfileSkillEvent;
import yolu.weirenmai.event.UpdateBasicInfoEvent;
import yolu.weirenmai.event.UpdateBasicInfoStatusEvent;
import yolu.weirenmai.event.UpdateCompletenessEvent;
import yolu.weirenmai.event.UpdateEducationEvent;
import yolu.weirenmai.event.UpdateIntroEvent;
import yolu.weirenmai.event.UpdateOccupationEvent;
import yolu.weirenmai.event.UpdateProfileContactEvent;
import yolu.weirenmai.event.UpdateProfileEvent;
import yolu.weirenmai.event.UpdateSkillsEvent;
import yolu.weirenmai.model.Profile;
import yolu.weirenmai.model.ProfileContact;
import yolu.weirenmai.model.ProfileEducation;
import yolu.weirenmai.model.ProfileOccupation;
import yolu.weirenmai.model.ProfileSkill;
import yolu.weirenmai.ui.WrmMenuItem;
import yolu.weirenmai.ui.WrmPopupMenu;
import yolu.weirenmai.ui.table.HaloBackgroundProfileTableItem;
import yolu.weirenmai.ui.table.HaloBasicProfileTableItem;
import yolu.weirenmai.ui.table.HaloCommonFriendsTableItem;
import yolu.weirenmai.ui.table.HaloContactProfileTableItem;
import yolu.weirenmai.ui.table.HaloFriendDistributionProfileTableItem;
import yolu.weirenmai.ui.table.HaloIntroProfileTableItem;
import yolu.weirenmai.ui.table.HaloSkillProfileTableItem;
import yolu.weirenmai.ui.table.HaloTableView;
import yolu.weirenmai.utils.SharePanel;
import yolu.weirenmai.utils.WrmViewUtils;

public class ProfileActivity extends WrmScrollableActivity implements WrmPopupMenu.OnMenuItemClickListener {

    /**
     * Intent extra key for the profile owner's id; ProfileBackgroundActivity reads the same key.
     */
    public static final String uidExtra = "uid";
    @InjectView(R.id.root)
    LinearLayout rootView;
    @InjectView(R.id.table_view)
    HaloTableView tableView;
    @InjectView(R.id.to_perfectbasicinfo_layout)
    LinearLayout ToPerfectbasicinfoLayout;
    @InjectView(R.id.to_perfectbasicinfo_tv)
    TextView ToPerfectbasicinfoTV;
    /**
     * -1 when the intent lacks the extra; isCurrentUid checks on it choose own-profile behaviour
     * throughout.
     */
    private long uid;
    private HaloProgressDialog progressDialog;
    /**
     * Null until the first successful load or a restore with a saved profile; the menu code checks
     * it before use.
     */
    private Profile profile;
    /**
     * Row items kept so later events and activity results can update them in place; basicItem is
     * replaced on every rebuild, the others only when their row is added again.
     */
    private HaloBasicProfileTableItem basicItem;
    private HaloIntroProfileTableItem introItem;
    private HaloSkillProfileTableItem skillItem;
    private HaloBackgroundProfileTableItem backgroundItem;
    private static final String imageMimeType = "image/*";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        L.getLogger().debug("ProfileActivity" + getTaskId() + toString() + " onCreate");
        checkNetworkOrFinish();
        setContentView(R.layout.activity_profile);
        Views.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        uid = getIntent().getLongExtra(uidExtra, -1);
        // The content stays hidden and the dialog stays up until the completeness check in
        // rebuildTable commits the table. If the request returns no profile, the content stays
        // hidden.
        rootView.setVisibility(View.GONE);
        progressDialog = new HaloProgressDialog(this);
        progressDialog.show();
        loadProfile(uid);
        // The analytics event name depends on whether the viewer is looking at their own profile.
        if (getSession().isCurrentUid(uid)) {
            MobclickAgent.onEvent(this, "goto_my_profile");
        } else {
            MobclickAgent.onEvent(this, "goto_profile");
        }

    }

    @OnClick(R.id.to_perfectbasicinfo_tv)
    void onPerfectBasicInfoClick(View view) {
        // Only the banner's text view is wired to this handler, so the switch has a single case.
        switch (view.getId()) {
            case R.id.to_perfectbasicinfo_tv:
                if (WrmViewUtils.isNotFastClick()) {
                    Intent intent = new Intent(ProfileActivity.this, PerfectBaseInfoActivity.class);
                    // The editor gets the basic info held by the session's profile manager, not
                    // the basic info of the profile on screen.
                    intent.putExtra("basic_info", getSession().getProfileManager().getBasicInfo());
                    startActivity(intent);
                    MobclickAgent.onEvent(this, "fill_up_profile", "去完善资料");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.getLogger().debug("ProfileActivity" + getTaskId() + toString() + " onDestroy");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.profile, menu);
        MenuItem more = menu.findItem(R.id.more);
        // Before the profile loads, the more item keeps its layout icon and title; the
        // invalidateOptionsMenu call in loadProfile runs this again once profile is set. Example:
        // on one's own profile or a helper's, the item becomes a share action.
        if (profile != null) {
            if (getSession().isCurrentUid(uid) || profile.getBasicInfo().isHelper()) {
                more.setIcon(R.drawable.ic_share);
                more.setTitle(R.string.share);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int id = item.getItemId();
        if (id == R.id.more) {
            // Same condition as onCreateOptionsMenu, so a share icon shares directly; otherwise,
            // and whenever profile is still null, the popup opens.
            if (profile != null && (getSession().isCurrentUid(uid) || profile.getBasicInfo().isHelper())) {
                SharePanel.shareProfile(this, profile);
            } else {
                this.showMorePopupMenu();
            }
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Builds a new popup on each press, anchored to the more action view. Share is always added;
     * report is added only when the profile is loaded, is not a helper's and is not the viewer's
     * own.
     */
    private void showMorePopupMenu() {
        View anchor = this.findViewById(R.id.more);
        WrmPopupMenu popupMenu = new WrmPopupMenu(this, anchor, WrmPopupMenu.MenuType.RightBlack, this.getResources().getDimensionPixelSize(R.dimen.menu_width));
        WrmMenuItem shareMenu = new WrmMenuItem(0, R.id.profile_share, this.getString(R.string.share), this.getResources().getDrawable(R.drawable.ic_nav_share), false);
        popupMenu.addItem(shareMenu);
        if (profile != null && !profile.getBasicInfo().isHelper() && !getSession().isCurrentUid(uid)) {
            WrmMenuItem reportMenu = new WrmMenuItem(0, R.id.report, this.getString(R.string.report_title), this.getResources().getDrawable(R.drawable.ic_nav_report), false);
            popupMenu.addItem(reportMenu);
        }
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(this);
    }

    @Override
    public void onMenuItemClick(WrmMenuItem item) {
        if(WrmViewUtils.isNotFastClick()){
            switch (item.getId()) {
                case R.id.profile_share:
                    // Sharing needs the loaded profile, so while it is null a toast is shown
                    // instead.
                    if (profile == null){
                        WrmViewUtils.showCenterToast(this,getString(R.string.share_error));
                    }else {
                        SharePanel.shareProfile(this, profile);
                    }
                    break;
                case R.id.report:
                    Intent intent = new Intent();
                    intent.setClass(this, ReportActivity.class);
                    intent.putExtra("report_type", 0);
                    // Report content is name(org,title) with no spaces, e.g. N(O,T).
                    intent.putExtra("report_content", profile.getBasicInfo().getName() + "(" + profile.getBasicInfo().getOrg() + "," + profile.getBasicInfo().getTitle() + ")");
                    intent.putExtra("report_id", uid);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null is stored when nothing has loaded yet; onRestoreInstanceState checks for that.
        outState.putSerializable("profile", profile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        profile = (Profile) savedInstanceState.getSerializable("profile");
        // the profile is still null when the state was saved before loading finished
        if (profile != null) {
            rebuildTable();
        }
    }

    private void loadProfile(long uid) {
        // The old rows go first. On an error result (null) the table stays empty, profile keeps
        // its previous value, and the dialog goes with the error shown.
        tableView.clear();
        getSession().getProfileManager().getProfile(uid, new WrmRequestListener<Profile>() {
            @Override
            public void onResult(Profile result, WrmError error) {
                if (result != null) {
                    profile = result;
                    // The menu is refreshed before the rebuild, so the share-or-more choice
                    // matches the stored profile.
                    invalidateOptionsMenu();
                    rebuildTable();
                } else {
                    progressDialog.dismiss();
                    if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(ProfileActivity.this, error.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Requires profile to be non-null. The basic item is always the first row. Every other row is
     * added only after the completeness check answers, so refresh, showing the root and dismissing
     * the dialog all happen in that callback.
     */
    private void rebuildTable() {
        // Cleared here as well as in loadProfile, because event handlers and restore also call
        // this method.
        tableView.clear();

        basicItem = new HaloBasicProfileTableItem(profile.getBasicInfo());
        tableView.addItem(basicItem).startNewRow();
        // Holds this call's basic item so the callback can compare it with the field.
        final HaloBasicProfileTableItem builtItem = basicItem;

        getSession().getProfileManager().checkBasicInfoComplete(new WrmRequestListener<Boolean>() {
            @Override
            public void onResult(Boolean complete, WrmError error) {
                // a later rebuild has cleared the table since, and its own answer fills it
                if (builtItem != basicItem) {
                    return;
                }
                // details are hidden from distant viewers whose own basic info check fails
                if ((complete == null || !complete) && profile.getBasicInfo().getDistance() > 1 && !getSession().isCurrentUid(uid)){
                    // A null answer counts as incomplete. Example: complete is false, distance is
                    // 2 and the uid is not the viewer's, so the banner shows and the table keeps
                    // only the basic row.
                    ToPerfectbasicinfoLayout.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(ProfileActivity.this, "trigger_fill_up_profile");
                }else {
                    ToPerfectbasicinfoLayout.setVisibility(View.GONE);
                    // The intro row appears when there is intro text, and always on one's own
                    // profile.
                    if (!TextUtils.isEmpty(profile.getIntro()) || getSession().isCurrentUid(uid)) {

                        // Completion flags are passed only for one's own profile with completeness
                        // data; a value of exactly 1 counts as complete.
                        if (getSession().isCurrentUid(uid) && profile.getCompleteness() != null) {
                            introItem = new HaloIntroProfileTableItem(profile.getIntro(), profile.getBasicInfo().getUid(), profile.getCompleteness().getIntroduceCompleteness() == 1);
                        } else {
                            introItem = new HaloIntroProfileTableItem(profile.getIntro(), profile.getBasicInfo().getUid());
                        }
                        tableView.addItem(introItem).startNewRow();
                    }

                    // Common friends are listed only on someone else's profile, and only when the
                    // total is positive.
                    if ((!getSession().isCurrentUid(uid)) &&
                            (profile.getCommonFriends() != null) &&
                            (profile.getCommonFriends().getTotalCount() > 0)) {
                        HaloCommonFriendsTableItem commonFriendsTableItem =
                                new HaloCommonFriendsTableItem(profile.getCommonFriends(), profile.getBasicInfo().getUid());
                        tableView.addItem(commonFriendsTableItem).startNewRow();
                    }

                    // Skills appear when any exist, on one's own profile, or when distance is at
                    // most 1, in which case the list may be empty or null.
                    if ((profile.getSkillList() != null && profile.getSkillList().size() > 0) || (getSession().isCurrentUid(uid)) || profile.getBasicInfo().getDistance() <= 1) {
                        if (profile.getCompleteness() != null && getSession().isCurrentUid(uid)) {
                            skillItem = new HaloSkillProfileTableItem(profile.getSkillList(), profile.getBasicInfo(), profile.getCompleteness().getSkillCompleteness() == 1);
                        } else {
                            skillItem = new HaloSkillProfileTableItem(profile.getSkillList(), profile.getBasicInfo());
                        }

                        tableView.addItem(skillItem).startNewRow();
                    }

                    // The contact row receives the whole profile as well as its basic info.
                    if (profile.getProfileContact() != null || getSession().isCurrentUid(uid)) {
                        tableView.addItem(new HaloContactProfileTableItem(profile, profile.getBasicInfo())).startNewRow();
                    }

                    // Friend distribution is shown only on someone else's profile with a non-empty
                    // distribution.
                    if ((!getSession().isCurrentUid(uid)) &&
                            (profile.getFriendDistribution() != null) &&
                            (profile.getFriendDistribution().size() > 0)) {
                        HaloFriendDistributionProfileTableItem friendDistributionProfileTableItem =
                                new HaloFriendDistributionProfileTableItem(profile.getFriendDistribution(), profile.getBasicInfo().getUid());
                        tableView.addItem(friendDistributionProfileTableItem).startNewRow();
                    }

                    // One background row covers both occupations and educations; it is added when
                    // either list has entries, or on one's own profile.
                    if ((profile.getOccupationList() != null && profile.getOccupationList().size() > 0) ||
                            (profile.getEducationList() != null && profile.getEducationList().size() > 0) ||
                            getSession().isCurrentUid(uid)) {

                        if (profile.getCompleteness() != null && getSession().isCurrentUid(uid)) {
                            // This constructor takes the education flag before the occupation
                            // flag.
                            backgroundItem = new HaloBackgroundProfileTableItem(
                                    profile.getOccupationList(),
                                    profile.getEducationList(),
                                    profile.getBasicInfo(),
                                    profile.getCompleteness().getEducationCompleteness() == 1,
                                    profile.getCompleteness().getOccupationCompleteness() == 1);
                        } else {
                            backgroundItem = new HaloBackgroundProfileTableItem(
                                    profile.getOccupationList(),
                                    profile.getEducationList(),
                                    profile.getBasicInfo());
                        }

                        tableView.addItem(backgroundItem).startNewRow();
                    }
                }
                // Runs after both branches, so the root becomes visible and the dialog closes even
                // when only the banner and the basic row are shown.
                tableView.refresh();
                rootView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });


    }


    public void onEventMainThread(UpdateBasicInfoStatusEvent event) {
        // Changes the status on the current basic row without a rebuild.
        basicItem.setStatus(event.getStatus());
    }

    public void onEventMainThread(UpdateProfileEvent event) {
        // Fetches the whole profile again instead of patching it; loadProfile clears the table
        // first.
        loadProfile(uid);
    }

    public void onEventMainThread(UpdateBasicInfoEvent event) {
        // This and the following handlers patch the stored profile and rebuild from it, without a
        // network fetch.
        profile.setBasicInfo(event.getBasicInfo());
        rebuildTable();
    }

    public void onEventMainThread(UpdateIntroEvent event) {
        profile.setIntro(event.getIntro());
        rebuildTable();
    }

    public void onEventMainThread(UpdateSkillsEvent event) {
        List<ProfileSkill> profileSkillList = event.getProfileSkillList();

        profile.setSkillList(profileSkillList);

        rebuildTable();
    }

    public void onEventMainThread(UpdateProfileContactEvent event) {
        ProfileContact profileContact = event.getProfileContact();
        profile.setProfileContact(profileContact);

        rebuildTable();
    }

    public void onEventMainThread(UpdateOccupationEvent event) {
        // Update-or-insert by occupation id. The loop has no break, so with duplicate ids the last
        // match is replaced; with no match the entry is appended. Example: ids [3,5,3] and an
        // event for 3 replace index 2. With a null list the event is dropped and no rebuild runs.
        ProfileOccupation occupation = event.getOccupation();

        if (profile.getOccupationList() != null) {
            int itemIndex = -1;
            for (int i = 0; i < profile.getOccupationList().size(); i++) {
                ProfileOccupation o = profile.getOccupationList().get(i);
                if (occupation.getOccupationId() == o.getOccupationId()) {
                    itemIndex = i;
                }
            }

            if (itemIndex != -1) {
                profile.getOccupationList().set(itemIndex, occupation);
            } else {
                profile.getOccupationList().add(occupation);
            }

            rebuildTable();
        }
    }

    public void onEventMainThread(UpdateEducationEvent event) {
        // Same update-or-insert as occupations, keyed by education id.
        ProfileEducation education = event.getEducation();

        if (profile.getEducationList() != null) {
            int itemIndex = -1;
            for (int i = 0; i < profile.getEducationList().size(); i++) {
                ProfileEducation e = profile.getEducationList().get(i);
                if (education.getEducationId() == e.getEducationId()) {
                    itemIndex = i;
                }
            }

            if (itemIndex != -1) {
                profile.getEducationList().set(itemIndex, education);
            } else {
                profile.getEducationList().add(education);
            }

            rebuildTable();
        }
    }

    public void onEventMainThread(DeleteProfileSkillEvent event) {
        // Unlike the other id searches, this one stops at the first match, and the table is
        // rebuilt only when a skill was removed.
        int skillId = event.getSkillId();

        int itemIndex = -1;
        if (profile.getSkillList() != null) {
            for (int i = 0; i < profile.getSkillList().size(); i++) {
                ProfileSkill s = profile.getSkillList().get(i);
                if (s.getSkillId() == skillId) {
                    itemIndex = i;
                    break;
                }
            }
        }

        if (itemIndex != -1) {
            // itemIndex is an int, so this is List.remove(int index), not removal by value.
            profile.getSkillList().remove(itemIndex);
            rebuildTable();
        }
    }

    public void onEventMainThread(DeleteOccupationEvent event) {
        // Removes the last entry with the id; the table is rebuilt whenever the list exists, even
        // when nothing matched.
        int occupationId = event.getOccupation();

        if (profile.getOccupationList() != null) {
            int itemIndex = -1;
            for (int i = 0; i < profile.getOccupationList().size(); i++) {
                ProfileOccupation o = profile.getOccupationList().get(i);
                if (occupationId == o.getOccupationId()) {
                    itemIndex = i;
                }
            }

            if (itemIndex != -1) {
                profile.getOccupationList().remove(itemIndex);
            }

            rebuildTable();
        }
    }

    public void onEventMainThread(DeleteEducationEvent event) {
        // Same as the occupation delete: last match removed, rebuilt whenever the list exists.
        int educationId = event.getEducationId();

        if (profile.getEducationList() != null) {
            int itemIndex = -1;
            for (int i = 0; i < profile.getEducationList().size(); i++) {
                ProfileEducation e = profile.getEducationList().get(i);
                if (educationId == e.getEducationId()) {
                    itemIndex = i;
                }
            }

            if (itemIndex != -1) {
                profile.getEducationList().remove(itemIndex);
            }

            rebuildTable();
        }
    }

    public void onEventMainThread(UpdateCompletenessEvent event) {
        L.getLogger().debug("ProfileActivity" + getTaskId() + toString() + " receive UpdateCompletenessEvent");

        // Stored on the profile so later rebuilds pass the new flags; the rows built by the last
        // rebuild are updated in place below.
        profile.setCompleteness(event.getCompleteness());

        introItem.setCompleted(event.getCompleteness().getIntroduceCompleteness() == 1);
        skillItem.setCompleted(event.getCompleteness().getSkillCompleteness() == 1);
        // setCompletion takes the occupation flag first, the reverse of the constructor order in
        // rebuildTable.
        backgroundItem.setCompletion(event.getCompleteness().getOccupationCompleteness() == 1, event.getCompleteness().getEducationCompleteness() == 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are routed; each known request code goes to the basic row item
        // and is ignored while no table has been built.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (basicItem != null) {
                        basicItem.handleImageIntent(data);
                    }
                    break;
                case 101:
                    if (basicItem != null) {
                        basicItem.handleIntent(data);
                    }
                    break;
                case 6709:
                    if (basicItem != null) {
                        // A null bitmap skips the upload; this case has no break and falls through
                        // to default, which only breaks.
                        Bitmap bitmap = basicItem.getBitmapFromResult(resultCode,data);
                        if (bitmap != null)
                            basicItem.uploadPhoto(bitmap);
                    }
                default:
                    break;
            }
        }
    }

}
