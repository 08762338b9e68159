/*
 * Searches people by keyword, showing either a list of tag groups or a list of matching users on
 * one screen. SearchPresenter does the fetching and is built with this activity as its SearchView,
 * whose methods setTags, showSearchResult and setHasMore receive data while getKeyword and getData
 * expose the current query and results. The tag list is the server's tags headed by a history
 * group, rebuilt from up to five recent keywords kept in session settings under "history_tags".
 * setTags and showSearchResult each set the visibility of the tag list, the results list and the
 * empty view together.
 */
package yolu.weirenmai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.log.L;
import yolu.tools.utils.ListUtils;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.adapter.WrapEndlessAdapter;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.event.IgnoreShowFeedEvent;
import yolu.weirenmai.model.SearchTag;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.presenters.SearchPresenter;
import yolu.weirenmai.ui.FlowLayout;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.views.SearchView;

public class SearchContactActivity extends WrmScrollableActivity implements WrapEndlessAdapter.OnLoadMoreListener, SearchView {
    @InjectView(R.id.listView)
    ListView lstViewContact;
    @InjectView(R.id.flowListView)
    ListView flowLstViewContact;
    @InjectView(R.id.bg)
    ScrollView emptyView;

    /**
     * Footer shown under the results with the other_num text when no further pages are pending.
     * Its visibility is checked before adding or removing it, so it is attached to the list at
     * most once.
     */
    private LinearLayout footerView;
    private TextView haveMoreText;

    private ContactAdpater contactAdapter;
    private FlowListAdapter flowAdapter;
    /**
     * Wraps contactAdapter and calls onLoadMore. The results list receives this wrapper only in
     * showSearchResult.
     */
    private WrapEndlessAdapter endlessAdapter;
    /**
     * Current results, replaced on each showSearchResult and returned by getData.
     */
    private List<UserInfo> users;
    /**
     * List shown by the tag list. FlowListAdapter.getView reads this field directly, so setTags
     * refills it in place rather than replacing it.
     */
    private List<SearchTag> tags;
    private HaloProgressDialog progressDialog;
    private android.support.v7.widget.SearchView searchView;

    private SearchPresenter presenter;

    /**
     * Set by setHasMore. It gates onLoadMore and decides whether showSearchResult can show the
     * footer.
     */
    private boolean hasMore = false;
    /**
     * Last submitted query or clicked tag text. It is returned by getKeyword and saved to the
     * history in showSearchResult.
     */
    private String keyword = "";

    /**
     * Last server tag list, kept so that closing the search box can rebuild the tag screen without
     * a new request.
     */
    private List<SearchTag> allTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkNetworkOrFinish();

        setContentView(R.layout.activity_search_contact);

        // Binds the @InjectView fields through SearchContactActivity$$ViewInjector. It must follow
        // setContentView so the ids exist in the layout.
        Views.inject(this);

        progressDialog = new HaloProgressDialog(this);

        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Inflated without a parent and hidden. Only showSearchResult attaches it to the results
        // list.
        footerView = (LinearLayout) this.getLayoutInflater().inflate(R.layout.footer_search_contact, null);
        haveMoreText = (TextView) footerView.findViewById(R.id.have_more_tv);
        footerView.setVisibility(View.GONE);

        users = new ArrayList<>();
        tags = new ArrayList<>();
        allTags = new ArrayList<>();
        presenter = new SearchPresenter(this);
        contactAdapter = new ContactAdpater(this);
        flowAdapter = new FlowListAdapter(this);
        endlessAdapter = new WrapEndlessAdapter(this, contactAdapter, this, true);

        flowLstViewContact.setAdapter(flowAdapter);

        // Starts the tag request. The tag screen stays empty until setTags is called.
        presenter.getSearchTags();

        MobclickAgent.onEvent(this, "enter_search_tab");
        getEventBus().post(new IgnoreShowFeedEvent(2));

        // Hides the keyboard as soon as the user drags the results list. The fall-through into
        // default has no effect.
        lstViewContact.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        hideKeyboard();
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter is detached on every destroy, including configuration changes, but is
        // dropped only when the activity is really finishing.
        presenter.detach();
        if (isFinishing()) {
            presenter = null;
        }
    }

    @Override
    public void onBackPressed() {
        L.getLogger().debug("onBackPressed");
        // Reports RESULT_OK to the caller on back.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_contact_search, menu);

        MenuItem menuitem = menu.findItem(R.id.menu_search);


        searchView = (android.support.v7.widget.SearchView) MenuItemCompat.getActionView(menuitem);
        searchView.setQueryHint(getString(R.string.search_hint));
        // Expanded on open but without focus, matching the always-hidden soft-input mode set in
        // onCreate.
        searchView.setIconified(false);
        searchView.clearFocus();

        // Looks up the search box background first by the support library id, then by the
        // framework id. It is restyled only if one of them is found.
        View plateView = searchView.findViewById(R.id.search_plate);

        if (plateView == null) {
            int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
            plateView = searchView.findViewById(searchPlateId);
        }

        if (plateView != null) {
            plateView.setBackgroundResource(R.drawable.ic_edit_text_holo_dark);
        }

        int searchCloseId = R.id.search_close_btn;
        // The close button clears the query without submitting and redraws the tag screen from
        // allTags.
        final ImageView closeBtn = (ImageView) searchView.findViewById(searchCloseId);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    searchView.setQuery("", false);
                    setTags(allTags);
                }
            });
        } else {
            searchView.setOnCloseListener(new android.support.v7.widget.SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    setTags(allTags);
                    return true;
                }
            });
        }
        searchView.setOnCloseListener(new android.support.v7.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                setTags(allTags);
                return true;
            }
        });

        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Stored before the presenter call, so getKeyword already holds the new query.
                keyword = query;
                if (!TextUtils.isEmpty(query)) {
                    progressDialog.show();

                    presenter.searchUsers(new WrmPresenter.PresenterFunction() {
                        @Override
                        public void call() {
                            progressDialog.dismiss();
                            searchView.clearFocus();
                        }
                    });
                } else {
                    // An empty submission returns to the tag screen and empties the results.
                    flowLstViewContact.setVisibility(View.VISIBLE);
                    lstViewContact.setVisibility(View.GONE);
                    users = new ArrayList<>();
                    contactAdapter.setItems(users);
                }

                // Returning false keeps the SearchView's own submit handling.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public WrmActivity getWrmActivity() {
        return this;
    }

    @Override
    public void onLoadMore() {
        // Called by WrapEndlessAdapter. It asks for the next page only while hasMore is true.
        if (hasMore) {
            presenter.loadMoreSearchResults();
        }
    }

    @Override
    public void setTags(List<SearchTag> tagList) {
        // The history group, when one exists, always comes first, followed by each server tag in
        // its given order.
        if (tags.size() > 0) {
            tags.clear();
        }

        allTags = tagList;

        if (buildHistoryTag() != null) {
            tags.add(buildHistoryTag());
        }

        if (tagList.size() > 0) {
            for (int i = 0; i < tagList.size(); i++) {
                tags.add(tagList.get(i));
            }
        }

        lstViewContact.setVisibility(View.GONE);

        flowAdapter.setItems(tags);

        // With no history and no server tags, the empty view replaces the tag list.
        if (tags.size() > 0) {
            emptyView.setVisibility(View.GONE);
            flowLstViewContact.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            flowLstViewContact.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSearchResult(List<UserInfo> list, String other_num) {
        // Records the keyword in the history before showing results, so the next setTags lists it
        // first.
        saveHistoryTag();
        users = list;
        // While more pages are pending the footer is removed. On the last page a non-empty
        // other_num is shown in it: for example, hasMore false and other_num "12" adds the footer
        // with text "12", while an empty other_num removes it.
        if (hasMore) {
            if (footerView.getVisibility() == View.VISIBLE) {
                lstViewContact.removeFooterView(footerView);
                footerView.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(other_num)) {
                if (footerView.getVisibility() != View.VISIBLE) {
                    footerView.setVisibility(View.VISIBLE);
                    lstViewContact.addFooterView(footerView);
                    haveMoreText.setText(other_num);
                }
            } else {
                if (footerView.getVisibility() == View.VISIBLE) {
                    lstViewContact.removeFooterView(footerView);
                    footerView.setVisibility(View.GONE);
                }
            }
        }

        // The endless wrapper is set as the adapter on every result. contactAdapter, which it
        // wraps, then gets the new items.
        lstViewContact.setAdapter(endlessAdapter);

        contactAdapter.setItems(users);

        // An empty result shows only the empty view and hides both lists.
        if (list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            lstViewContact.setVisibility(View.VISIBLE);
            flowLstViewContact.setVisibility(View.GONE);

        } else {
            emptyView.setVisibility(View.VISIBLE);
            lstViewContact.setVisibility(View.GONE);
            flowLstViewContact.setVisibility(View.GONE);
        }

    }

    @Override
    public List<UserInfo> getData() {
        return users;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // Also tells the endless wrapper whether loading more is still possible.
        this.hasMore = hasMore;
        endlessAdapter.setLoadMoreComplete(hasMore);
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    protected class ContactAdpater extends WrmBaseAdapter<UserInfo> {
        public ContactAdpater(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder kept in the view's tag, so a row is inflated
            // only when no convertView is given.
            final UserInfo user = items.get(position);
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_search, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            WrmImageViewUtils.displayAvatar(context, holder.user, user.getPictureThumbnail(), user.getPicture());

            holder.nameView.setUserInfo(getSession().getCurrentAccount().getUid(),
                    user.getUid(),
                    user.getName(),
                    user.isVip(),
                    user.isWeiboVerified(),
                    0,
                    user.getRole(), null);
            String organization = user.getOrg();

            int commonFriendsCount = user.getCommonFriendsCount();
            int affectCount = user.getInfluence();

            // Helper users show org and title as they are. Other users show "org,title" on the
            // first line (org "A" and title "B" give "A,B"), or just the title when org is empty.
            // Their second line shows influence, prefixed by the common-friend count when that
            // count is above zero and distance is not 1.
            if (user.getHelper() == 1) {
                holder.org.setText(user.getOrg());
                holder.title.setText(user.getTitle());
            } else {
                String startTitle = "";
                if (TextUtils.isEmpty(organization)) {
                    startTitle = user.getTitle();
                } else {
                    startTitle = user.getOrg() + (TextUtils.isEmpty(user.getTitle()) ? "" : "," + user.getTitle());
                }

                holder.org.setText(startTitle);

                if (commonFriendsCount > 0 && user.getDistance() != 1) {
                    holder.title.setText(context.getResources().getString(R.string.title_common_friends, commonFriendsCount)
                            + "," + context.getResources().getString(R.string.affect_count, affectCount));
                } else {
                    holder.title.setText(context.getResources().getString(R.string.affect_count, affectCount));
                }
            }

            // The current user's own row is set to distance 0 before the relation icon is chosen.
            if (getSession().getCurrentAccount().getUid() == user.getUid()) {
                user.setDistance(0);
            }
            WrmImageViewUtils.showDistanceIcon(holder.relation, user.getDistance());

            // Tapping a row opens the profile of that row's user by uid.
            convertView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("uid", user.getUid());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            @InjectView(R.id.user)
            ImageView user;

            @InjectView(R.id.name_view)
            WrmNameView nameView;

            @InjectView(R.id.org)
            TextView org;

            @InjectView(R.id.title)
            TextView title;

            @InjectView(R.id.relation)
            ImageView relation;

            ViewHolder(View view) {
                Views.inject(this, view);
            }
        }
    }

    protected class FlowListAdapter extends WrmBaseAdapter<SearchTag> {
        public FlowListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Reads the outer tags field by position, not the adapter's own items.
            SearchTag searchTag = tags.get(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_flowlist_contact, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (searchTag != null) {
                holder.title1.setVisibility(View.VISIBLE);
                holder.layoutFlow1.setVisibility(View.VISIBLE);
                // Recycled rows still hold chips from their previous tag group, so the flow layout
                // is cleared before new chips are added.
                holder.layoutFlow1.removeAllViews();
                holder.title1.setText(searchTag.getTagType());
                List<String> tagsList = searchTag.getTags();

                for (final String tagText : tagsList) {
                    TextView tagView = (TextView) LayoutInflater.from(getWrmActivity()).inflate(R.layout.item_search_tag, holder.layoutFlow1, false);
                    // Text longer than 10 by WrmStringUtils.getWordCount is cut to 10 plus "...".
                    tagView.setText(WrmStringUtils.getWordCount(tagText) > 10 ? WrmStringUtils.truncate(tagText, 10) + "..." : tagText);
                    tagView.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // A chip acts like a submitted query. It fills the search box without
                            // submitting, shows the results list and searches for the chip's full
                            // text, not the shortened label.
                            progressDialog.show();
                            searchView.setQuery(tagText, false);
                            flowLstViewContact.setVisibility(View.GONE);
                            lstViewContact.setVisibility(View.VISIBLE);
                            keyword = tagText;

                            presenter.searchUsers(new WrmPresenter.PresenterFunction() {
                                @Override
                                public void call() {
                                    progressDialog.dismiss();
                                    searchView.clearFocus();
                                }
                            });
                        }
                    });

                    holder.layoutFlow1.addView(tagView);
                }
            }

            return convertView;
        }

        class ViewHolder {
            @InjectView(R.id.title1)
            TextView title1;


            @InjectView(R.id.layout_flow1)
            FlowLayout layoutFlow1;

            ViewHolder(View view) {
                Views.inject(this, view);
            }
        }
    }

    private void hideKeyboard() {
        // Uses searchView's window token, so onCreateOptionsMenu must have run first.
        InputMethodManager imm = (InputMethodManager) getWrmActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * Keeps at most five recent keywords in "history_tags" as a comma-terminated list, oldest
     * first. A keyword already stored moves to the end. Otherwise, when five are stored, the
     * oldest is dropped: "a,b,c,d,e," plus "f" gives "b,c,d,e,f,", and "a,b,c,d,e," plus "b" gives
     * "a,c,d,e,b,".
     */
    private void saveHistoryTag() {
        int index = -1;
        boolean flag = false;
        StringBuilder stringBuilder;

        String keyString = keyword;
        String oldTags = getSession().getSetting().getString("history_tags", "");
        // An empty setting splits into one empty entry, so a first keyword "x" takes the append
        // branch below and gives "x,".
        String oldTagsArr[] = oldTags.split(",");
        for (int i = 0; i < oldTagsArr.length; i++) {
            if (oldTagsArr[i].equals(keyString)) {
                flag = true;
                index = i;
            }
        }
        if (oldTagsArr.length >= 5) {
            if (flag) {
                // Swaps the matched entry, or entry 0 when nothing matched, step by step to the
                // last slot. Slot 4 is then overwritten with the keyword.
                for (int i = index; i < oldTagsArr.length - 1; i++) {
                    String temp = oldTagsArr[i];
                    oldTagsArr[i] = oldTagsArr[i + 1];
                    oldTagsArr[i + 1] = temp;
                }
            } else {
                for (int i = 0; i < oldTagsArr.length - 1; i++) {
                    String temp = oldTagsArr[i];
                    oldTagsArr[i] = oldTagsArr[i + 1];
                    oldTagsArr[i + 1] = temp;
                }
            }

            oldTagsArr[4] = keyString;
            String tagsTtring = "";
            for (int i = 0; i < oldTagsArr.length; i++) {
                tagsTtring += oldTagsArr[i] + ",";
            }
            getSession().getSetting().putString("history_tags", tagsTtring);
        } else {
            //数组小于5，且已经含有keyword时，需要改变keyword的位置，放于队尾
            if (flag) {
                // Moves the matched keyword to the end of a shorter list, so "a,b,c," plus "a"
                // gives "b,c,a,".
                for (int i = index; i < oldTagsArr.length - 1; i++) {
                    String temp = oldTagsArr[i];
                    oldTagsArr[i] = oldTagsArr[i + 1];
                    oldTagsArr[i + 1] = temp;
                }
                oldTagsArr[oldTagsArr.length - 1] = keyString;
                String tagsTtring = "";
                for (int i = 0; i < oldTagsArr.length; i++) {
                    tagsTtring += oldTagsArr[i] + ",";
                }
                getSession().getSetting().putString("history_tags", tagsTtring);
            } else {
                // With fewer than five stored and no match, the keyword is appended with its
                // trailing comma.
                stringBuilder = new StringBuilder(oldTags).append(keyString + ",");
                getSession().getSetting().putString("history_tags", stringBuilder.toString());
            }
        }
    }

    /**
     * Builds the history tag group titled by R.string.tags_0, listing the stored keywords newest
     * first; for example "a,b,c," gives c, b, a. It returns null when nothing is stored.
     */
    private SearchTag buildHistoryTag() {
        String[] tagList;
        ArrayList<String> tagArrList;
        String historyTagsString = getSession().getSetting().getString("history_tags", "");
        if (TextUtils.isEmpty(historyTagsString)) {
            return null;
        } else {
            String historyTagsArr[] = historyTagsString.split(",");

            tagList = new String[historyTagsArr.length];
            int count = 0;
            // Walks the stored entries backwards and skips empty ones, filling tagList from its
            // start.
            for (int i = historyTagsArr.length - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(historyTagsArr[i])) {
                    tagList[count] = historyTagsArr[i];
                    count++;
                }
            }

            tagArrList = ListUtils.toList(tagList);
            SearchTag searchTag = new SearchTag();
            searchTag.setTagType(getResources().getString(R.string.tags_0));
            searchTag.setTags(tagArrList);
            return searchTag;
        }
    }
}
