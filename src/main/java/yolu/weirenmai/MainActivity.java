/*
 * Three tab fragments live in R.id.main_content under the tags of TAB_TAGS; showTab adds or shows
 * one and hides the rest, and the tab index is saved across recreation. On first creation it
 * starts push, checks for updates and routes the start intent through openFromIntent, which
 * onNewIntent repeats for later intents. onResume reloads the profile completeness that
 * showMainMenu puts in the menu's head, and onMenuItemClick turns each menu id into the screen it
 * opens.
 */
package yolu.weirenmai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.core.Wrms;
import yolu.weirenmai.fragment.ContactFragment;
import yolu.weirenmai.fragment.FeedFragment;
import yolu.weirenmai.fragment.SecretFragment;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.Profile;
import yolu.weirenmai.ui.WrmMenuItem;
import yolu.weirenmai.ui.WrmMenuProfileItem;
import yolu.weirenmai.ui.WrmPopupMenu;

/**
 * The main screen: the feed, contacts and secrets as tabs, the other areas in the menu the action
 * bar's "more" opens.
 * Started from a link or a notification, it also opens the item that the "activityType" and
 * "activityContent" extras name.
 */
public class MainActivity extends WrmActivity implements WrmPopupMenu.OnMenuItemClickListener {

    /**
     * The "activityType" values that a link (SchemeLinkActivity) or a push sends. 2 is the secret
     * notice list, as NoticeActivity numbers it; 1 is a chat message's notification
     * (MessageManager.showNotification), which opens nothing beyond this screen.
     */
    private static final int TYPE_SECRET_NOTICE = 2;
    /**
     * Types 3, 4, 101 and 8 take a numeric id in "activityContent"; type 7 takes a topic name.
     */
    private static final int TYPE_FEED = 3;
    private static final int TYPE_SECRET = 4;
    private static final int TYPE_TOPIC = 7;
    private static final int TYPE_IMGROUP = 8;
    private static final int TYPE_PROFILE = 101;

    /**
     * Index i here matches tabViews[i] and case i of createTabFragment; after recreation fragments
     * are found again by these tags.
     */
    private static final String[] TAB_TAGS = {"tab_feed", "tab_contact", "tab_secret"};
    private static final String CURRENT_TAB_KEY = "current_tab";

    private View tabsView;
    private View[] tabViews;
    /**
     * -1 means no tab shown yet, so the first showTab call always runs.
     */
    private int currentTab = -1;
    /** The completeness of the user's own profile, as last loaded. */
    private int completeness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        tabsView = findViewById(R.id.main_tabs);
        tabViews = new View[]{
                findViewById(R.id.main_tab_feed),
                findViewById(R.id.main_tab_contact),
                findViewById(R.id.main_tab_secret)};
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }

        // After recreation the fragment manager has restored the fragments, and showTab finds them
        // by tag instead of adding duplicates.
        showTab(savedInstanceState == null ? 0 : savedInstanceState.getInt(CURRENT_TAB_KEY, 0));

        // Only on first creation, so a rotation neither restarts push nor reopens the linked item.
        if (savedInstanceState == null) {
            if (getSession().getPushManager() != null) {
                getSession().getPushManager().start(this);
            }
            getApp().getUpdateManager().checkUpdate(this);
            openFromIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent from now on.
        setIntent(intent);
        openFromIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_TAB_KEY, currentTab);
    }

    /**
     * Shows the fragment of the tab at index and hides the others. Hidden fragments keep their
     * state and put no items in the options menu.
     */
    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAB_TAGS[i]);
            if (i == index) {
                // Each tab's fragment is made on its first showing.
                if (fragment == null) {
                    ft.add(R.id.main_content, createTabFragment(i), TAB_TAGS[i]);
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
            tabViews[i].setSelected(i == index);
        }
        ft.commit();
        currentTab = index;
    }

    private Fragment createTabFragment(int index) {
        switch (index) {
            case 1:
                return new ContactFragment();
            case 2:
                return new SecretFragment();
            // Index 0, and any other index, gives the feed.
            default:
                return new FeedFragment();
        }
    }

    /**
     * Hides the tabs while a comment box (FeedFragment, MyCollectFragment, TopicContentActivity)
     * is open.
     */
    public void setTabsHidden(boolean hidden) {
        tabsView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the item a link or a notification names. A plain start, an unknown type or content
     * that names nothing ("0" or empty) opens nothing beyond this screen.
     */
    private void openFromIntent(Intent intent) {
        // Only an intent marked as a link or a notification is routed.
        if (!intent.getBooleanExtra("activityScheme", false)
                && !intent.getBooleanExtra("activityNotification", false)) {
            return;
        }
        int type = intent.getIntExtra("activityType", 0);
        String content = intent.getStringExtra("activityContent");
        // Only the topic case uses this; the numeric cases rely on parseId giving more than 0.
        boolean hasContent = !TextUtils.isEmpty(content) && !"0".equals(content);
        Intent target = null;
        switch (type) {
            case TYPE_SECRET_NOTICE:
                target = new Intent(this, NoticeActivity.class);
                // NoticeActivity gets the type passed on, with a flag marking a new notice.
                target.putExtra("activityType", type);
                target.putExtra("activityNotificationNew", true);
                break;
            case TYPE_FEED:
                long feedId = parseId(content);
                if (feedId > 0) {
                    target = new Intent(this, FeedContentActivity.class);
                    target.putExtra("feedId", feedId);
                }
                break;
            case TYPE_SECRET:
                long secretId = parseId(content);
                // The secret id is passed as an int, so an id above 2147483647, such as
                // 3000000000, opens nothing instead of wrapping.
                if (secretId > 0 && secretId <= Integer.MAX_VALUE) {
                    target = new Intent(this, SecretContentActivity.class);
                    target.putExtra("secretId", (int) secretId);
                }
                break;
            case TYPE_PROFILE:
                long uid = parseId(content);
                if (uid > 0) {
                    target = new Intent(this, ProfileActivity.class);
                    target.putExtra(ProfileActivity.uidExtra, uid);
                }
                break;
            case TYPE_TOPIC:
                if (hasContent) {
                    target = new Intent(this, TopicContentActivity.class);
                    target.putExtra("topicName", content);
                }
                break;
            case TYPE_IMGROUP:
                long groupId = parseId(content);
                if (groupId > 0) {
                    target = ChatActivity.createGroupIntent(this, groupId, null, null, true);
                }
                break;
        }
        if (target != null) {
            startActivity(target);
        }
    }

    /**
     * The id in a link or push content, or 0 when the content holds none.
     */
    private static long parseId(String content) {
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        try {
            // Trimming lets " 42 " give 42; "abc" gives 0, and a negative id is turned away by the
            // callers' greater-than-0 checks.
            return Long.parseLong(content.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than "more" go to the base class.
        if (item.getItemId() == R.id.more) {
            showMainMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu's head shows the completeness of the user's own profile, loaded afresh here.
        getSession().getProfileManager().refreshProfile(new WrmRequestListener<Profile>() {
            @Override
            public void onResult(Profile profile, WrmError error) {
                // On failure or without completeness the last value stays, 0 before any load; a
                // menu opened before the answer shows the older value.
                if (profile != null && profile.getCompleteness() != null) {
                    completeness = profile.getCompleteness().getPercent();
                }
            }
        });
    }

    /**
     * The menu: the user's own photo, name and completeness opening the own profile, then the
     * screens the tabs do not reach.
     */
    private void showMainMenu() {
        WrmPopupMenu menu = new WrmPopupMenu(this, findViewById(R.id.more), WrmPopupMenu.MenuType.RightBlack,
                getResources().getDimensionPixelSize(R.dimen.menu_width));
        BasicInfo info = getSession().getProfileManager().getBasicInfo();
        // The profile head appears only once basic info has been loaded.
        if (info != null) {
            menu.addItem(new WrmMenuProfileItem(0, R.id.main_profile, info, completeness));
        }
        menu.addItem(new WrmMenuItem(0, R.id.main_requests, getString(R.string.main_menu_requests), null, false));
        menu.addItem(new WrmMenuItem(0, R.id.main_visitors, getString(R.string.main_menu_visitors), null, false));
        menu.addItem(new WrmMenuItem(0, R.id.main_groupchats, getString(R.string.main_menu_groupchats), null, false));
        menu.addItem(new WrmMenuItem(0, R.id.main_collect, getString(R.string.user_collect), null, false));
        menu.addItem(new WrmMenuItem(0, R.id.main_job_objective, getString(R.string.menu_apply_intent), null, false));
        menu.addItem(new WrmMenuItem(0, R.id.main_setting, getString(R.string.menu_setting), null, false));
        menu.setOnMenuItemClickListener(this);
        menu.show();
    }

    @Override
    public void onMenuItemClick(WrmMenuItem item) {
        Intent intent = null;
        switch (item.getId()) {
            case R.id.main_profile:
                intent = new Intent(this, ProfileActivity.class);
                // The current account's own uid, so this opens the user's own profile.
                intent.putExtra(ProfileActivity.uidExtra, getSession().getCurrentAccount().getUid());
                break;
            case R.id.main_requests:
                intent = new Intent(this, ContactRequestActivity.class);
                break;
            case R.id.main_visitors:
                intent = new Intent(this, ContactActivity.class);
                intent.putExtra("activityTitle", getString(R.string.main_menu_visitors));
                // ContactActivity serves the visitor list here, chosen by the "activityType"
                // extra, with its title passed along.
                intent.putExtra("activityType", Wrms.ActivityType.LIST_VISITOR.getId());
                break;
            case R.id.main_groupchats:
                intent = new Intent(this, ImGroupActivity.class);
                break;
            case R.id.main_collect:
                intent = new Intent(this, MyCollectActivity.class);
                break;
            case R.id.main_job_objective:
                intent = new Intent(this, JobObjectiveActivity.class);
                break;
            case R.id.main_setting:
                intent = new Intent(this, MoreActivity.class);
                break;
        }
        // An id with no case opens nothing.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
