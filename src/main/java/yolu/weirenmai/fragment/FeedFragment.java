package yolu.weirenmai.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import yolu.tools.utils.DeviceUtils;
import yolu.tools.utils.ViewUtils;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.Feed6DetailActivity;
import yolu.weirenmai.MainActivity;
import yolu.weirenmai.NoticeActivity;
import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.SearchContactActivity;
import yolu.weirenmai.SearchMyContactActivity;
import yolu.weirenmai.SendFeedActivity;
import yolu.weirenmai.adapter.WrapEndlessAdapter;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmFragment;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.DeleteFeedEvent;
import yolu.weirenmai.event.HeartBeatEvent;
import yolu.weirenmai.event.IgnoreShowFeedEvent;
import yolu.weirenmai.event.UpdateBasicInfoStatusEvent;
import yolu.weirenmai.event.UpdateCompletenessEvent;
import yolu.weirenmai.event.UpdateFeedEvent;
import yolu.weirenmai.event.UpdateRecommondFeedEvent;
import yolu.weirenmai.model.AddedUserInfo;
import yolu.weirenmai.model.Feed;
import yolu.weirenmai.model.Feed1;
import yolu.weirenmai.model.Feed2;
import yolu.weirenmai.model.Feed3;
import yolu.weirenmai.model.Feed4;
import yolu.weirenmai.model.Feed5;
import yolu.weirenmai.model.Feed6;
import yolu.weirenmai.model.HeartBeat;
import yolu.weirenmai.model.Relation;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.presenters.FeedPresenter;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.feed.Feed1Item;
import yolu.weirenmai.ui.feed.Feed2Item;
import yolu.weirenmai.ui.feed.Feed3Item;
import yolu.weirenmai.ui.feed.Feed4Item;
import yolu.weirenmai.ui.feed.Feed5Item;
import yolu.weirenmai.ui.feed.Feed6Item;
import yolu.weirenmai.ui.feed.Feed6Item1;
import yolu.weirenmai.utils.SharePanel;
import yolu.weirenmai.utils.WrmActivityUtils;
import yolu.weirenmai.utils.WrmModelUtils;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.FeedView;

public class FeedFragment extends WrmFragment implements OnRefreshListener,
        WrapEndlessAdapter.OnLoadMoreListener, FeedView {

    @InjectView(R.id.ptr_layout) PullToRefreshLayout ptrLayout;
    @InjectView(R.id.feed) ListView listView;
    @InjectView(R.id.bg) ScrollView emptyView;

    @InjectView(R.id.edit) EditText sendTxt;
    @InjectView(R.id.send) ImageView send;
    @InjectView(R.id.send_layout) LinearLayout sendLayout;
    @InjectView(R.id.feed_notice) LinearLayout feedNotice;
    @InjectView(R.id.unread) TextView feedNoticeCount;

    private FeedPresenter presenter;

    private List<Feed> feeds;

    private FeedAdapter adapter;

    private LinearLayout searchContactHeader;
    private TextView searchContactTitle;
    private TextView searchContactContent;
    private ImageView searchContactIcon;
    private LinearLayout fillProfileHeader;
    private TextView fillProfileTitle;
    private TextView fillProfileContent;
    private ImageView fillProfileIcon;

    private WrapEndlessAdapter endlessAdapter;
    private long replyFeedId = 0;
    private int replyFeedType = 0;
    private boolean hasMore = false;
    private boolean softInputHidden = true;
    private int searchContactShownCount = 0;
    private int fillProfileShownCount = 0;

    /**
     * Builds the header views once per fragment instance, not per inflated layout, so the header
     * container and its two guide headers persist across view recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setHasOptionsMenu(true);
        presenter = new FeedPresenter(this);
        adapter = new FeedAdapter(getActivity());
        feeds = new ArrayList<>();

        headerContainer = new LinearLayout(getWrmActivity());
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer.setBackgroundResource(R.color.text4);
        feedNotice = (LinearLayout) LayoutInflater.from(getWrmActivity()).inflate(R.layout.item_notice,null);

        searchContactHeader = (LinearLayout) LayoutInflater.from(getWrmActivity()).inflate(R.layout.item_feed_header, null);
        searchContactTitle = (TextView) searchContactHeader.findViewById(R.id.title);
        searchContactContent = (TextView) searchContactHeader.findViewById(R.id.content);
        searchContactIcon = (ImageView) searchContactHeader.findViewById(R.id.icon_guide);

        fillProfileHeader = (LinearLayout) LayoutInflater.from(getWrmActivity()).inflate(R.layout.item_feed_header, null);
        fillProfileTitle = (TextView) fillProfileHeader.findViewById(R.id.title);
        fillProfileContent = (TextView) fillProfileHeader.findViewById(R.id.content);
        fillProfileIcon = (ImageView) fillProfileHeader.findViewById(R.id.icon_guide);

        feedNoticeCount = (TextView)feedNotice.findViewById(R.id.unread);
        // Fill-profile is added first, so when both guide headers are visible it sits above
        // search-contact.
        headerContainer.addView(fillProfileHeader);
        headerContainer.addView(searchContactHeader);

        // Both guides start hidden; setLoading and setRefreshing are the only places that show
        // them.
        fillProfileHeader.setVisibility(View.GONE);
        searchContactHeader.setVisibility(View.GONE);

        getEventBus().register(this);
        enableStats();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getEventBus().unregister(this);
        presenter.detach();
        // The presenter is detached every time but only dropped when the activity is finishing, so
        // a rebuilt view keeps talking to the same presenter.
        if (getActivity() != null && getActivity().isFinishing()) {
            presenter = null;
        }
    }

    private LinearLayout headerContainer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fragment_feed,container,false);
        Views.inject(this, layout);

        // The list stays hidden until setData decides between it and the empty view.
        listView.setVisibility(View.GONE);

        WrmViewUtils.setupPullToRefresh(getWrmActivity(), this, ptrLayout);
        //add endless adapter
        endlessAdapter = new WrapEndlessAdapter(getActivity(), adapter, this, true);

        // The header is added before setAdapter because older ListView versions reject headers
        // added after an adapter is set.
        listView.addHeaderView(headerContainer);

        listView.setAdapter(endlessAdapter);

        // Send stays disabled until the text watcher sees input.
        ViewUtils.setViewEnabled(send, false);

        ptrLayout.setRefreshing(true);

        // The first load only ends the spinner; unlike onRefreshStarted, it does not advance the
        // guide-header counters.
        presenter.refreshFeeds(new WrmPresenter.PresenterFunction() {
            @Override
            public void call() {
                // Notify PullToRefreshLayout that the refresh has finished
                ptrLayout.setRefreshComplete();
            }

        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    // Any touch-driven scroll closes the comment box and clears the reply target.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        sendTxt.clearFocus();
                        toggleCommentInput(true);
                        break;
                    case SCROLL_STATE_FLING:
                    case SCROLL_STATE_IDLE:
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            }
        });

        send.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MobclickAgent.onEvent(getActivity(),"comment_feed");

                String content = sendTxt.getText().toString ();
                // Length is measured on the trimmed text, but the untrimmed text is what gets
                // posted.
                int strLength = WrmStringUtils.getWordCount(content.trim());

                if (strLength == 0) {
                    WrmViewUtils.showCenterToast(getWrmActivity(),getString(R.string.content_cant_be_null));
                } else if (strLength > 140) {
                    WrmViewUtils.showCenterToast(getWrmActivity(),getString(R.string.toast_feed_length, strLength));
                } else if (WrmViewUtils.checkNetworkAvailable(getActivity())) {
                    // postComment must run before toggleCommentInput(true), because hiding the
                    // input resets replyFeedId to 0.
                    presenter.postComment(replyFeedId, content, replyFeedType);
                    sendTxt.setText("");
                    toggleCommentInput(true);
                    ViewUtils.setViewEnabled(send, false);
                }
            }
        });


        sendTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Any non-empty text enables Send, even whitespace only; the click handler rejects
                // that case by trimming.
                if (!TextUtils.isEmpty(charSequence))
                    ViewUtils.setViewEnabled(send, true);
                else
                    ViewUtils.setViewEnabled(send, false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        feedNotice.setVisibility(View.GONE);
        feedNotice.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getWrmActivity(), NoticeActivity.class);
                intent.putExtra("activityType", 1);
                intent.putExtra("activityNotificationNew", true);
                startActivityTracked(intent, "goto_feed_notification");
            }
        });

        // Shows the last known unread count immediately instead of waiting for the next heartbeat
        // event.
        HeartBeat heartBeat = getSession().getHeartManager().getLastHeartBeat();
        if (heartBeat != null) {
            showFeedNotice(heartBeat.getFeedNoticeCount());
        }

        MobclickAgent.onEvent(getActivity(),"enter_timeline_tab");

        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 1 is the one used to open SendFeedActivity from the menu; every result
            // for it reloads the feed, whatever the resultCode.
            case 1:
                onRefreshStarted(null);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadMore() {
        // Loads more only when the last response reported more pages and something is already
        // listed, so paging never starts from an empty list.
        if (hasMore && getData().size() > 0) {
            MobclickAgent.onEvent(getActivity(),"load_more_feed");
            presenter.loadMoreFeeds(new WrmPresenter.PresenterFunction() {
                @Override
                public void call() {

                }
            });
        }
    }

    @Override
    public WrmActivity getWrmActivity() {
        return  (WrmActivity)getActivity ();
    }

    @Override
    public void onRefreshStarted(View view) {
        // When offline, the refresh is completed right away so the pull-to-refresh spinner does
        // not hang.
        if(DeviceUtils.isNetworkAvailable(getWrmActivity())){
            MobclickAgent.onEvent(getActivity(),"refresh_feed");

            presenter.refreshFeeds(new WrmPresenter.PresenterFunction() {
                @Override
                public void call() {
                    // Each guide header survives two refreshes during which it stays visible.
                    // Example: the count goes 0→1, then 1→2, and on the third such refresh the
                    // presenter is told to stop showing it (2 for search-contact, 1 for
                    // fill-profile).
                    if (searchContactHeader.getVisibility() == View.VISIBLE) {
                        if (searchContactShownCount < 2) {
                            searchContactShownCount += 1;
                        } else {
                            presenter.updateFeedVisibility(2);
                        }
                    }
                    if (fillProfileHeader.getVisibility() == View.VISIBLE) {
                        if (fillProfileShownCount < 2) {
                            fillProfileShownCount += 1;
                        } else {
                            presenter.updateFeedVisibility(1);
                        }
                    }

                    // Notify PullToRefreshLayout that the refresh has finished
                    ptrLayout.setRefreshComplete();
                }

            });
        }else{
            WrmViewUtils.showCenterToast(getWrmActivity (), "当前网络不可用");
            ptrLayout.setRefreshComplete();
        }
    }

    @Override
    public void setRefreshing (boolean refreshing) {
        if (refreshing) {
            searchContactHeader.setVisibility(View.VISIBLE);
            searchContactIcon.setImageResource(R.drawable.ic_add_2);
            searchContactTitle.setText(getString(R.string.search_contact));
            searchContactContent.setText(getString(R.string.search_contact_content));
            searchContactHeader.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    startActivityTracked(new Intent(getWrmActivity(), SearchMyContactActivity.class), "goto_find_connection");
                }
            });
        } else {
            searchContactHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoading (boolean loading) {
        if (loading) {
            fillProfileHeader.setVisibility(View.VISIBLE);
            fillProfileIcon.setImageResource(R.drawable.ic_data);
            fillProfileTitle.setText(getString(R.string.fill_profile));
            fillProfileContent.setText(getString(R.string.fill_profile_content));
            fillProfileHeader.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Tapping the guide also dismisses it (type 1) before opening the user's own
                    // profile.
                    presenter.updateFeedVisibility(1);
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    intent.putExtra("uid", getSession().getCurrentAccount().getUid());
                    FeedFragment.this.startActivity(intent);
                }
            });
        } else {
            fillProfileHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void setData(List<Feed> data) {
        // feeds aliases the caller's list, so the removal below changes that list too.
        feeds = data;

        List<Feed> needRemovedFeeds = new ArrayList<>();
        if (data.size() > 0) {
            for (Feed feed: data) {
                if (feed.getFeedType() == Feed.FeedType.USER_FEED) {
                    // Sensitive user feeds are dropped unless the current account wrote them.
                    if (((Feed5) feed).isSensitive() && ((Feed5)feed).getUser().getUid() != getSession().getCurrentAccount().getUid()) {
                        if (feeds.contains(feed)) {
                            needRemovedFeeds.add(feed);
                        }
                    }
                }
            }

            feeds.removeAll(needRemovedFeeds);
        }

        adapter.setItems(feeds);

        // This size is checked after filtering. If every feed was sensitive and foreign, the empty
        // view is shown.
        if (data.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    public void setTopSelection(boolean needUpdate){
        // listView is null until the layout has been inflated and injected, so calls made before
        // that do nothing.
        if(listView!=null){
            listView.setSelection(0);
            if(needUpdate){
                ptrLayout.setRefreshing(true);
                onRefreshStarted(null);
            }
        }
    }

    @Override
    public List<Feed> getData() {
        return feeds;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.feed, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A throttled click is still reported as handled, so the menu event stops here.
        if (!WrmViewUtils.isNotFastClick()) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.send:{
                final HaloProgressDialog progressDialog = new HaloProgressDialog(getActivity());
                progressDialog.show();
                getSession().getProfileManager().checkBasicInfoComplete(new WrmRequestListener<Boolean>() {
                    @Override
                    public void onResult(Boolean result, WrmError error) {
                        // The dialog is dismissed on every outcome; a null or false result is
                        // treated as an incomplete profile.
                        progressDialog.dismiss();
                        if (result == null || !result) {
                            WrmActivityUtils.showCompleteProfileDialog(getWrmActivity(), R.string.perfectbasicnfo_5);
                        } else {
                            startActivityForResultTracked(new Intent(getWrmActivity(), SendFeedActivity.class), 1,"publish_feed");
                        }
                    }
                });

                // Runs right away, before the profile check answers.
                toggleCommentInput(true);

                return true;
            }
            case R.id.search:
                startActivityTracked(new Intent(getWrmActivity(), SearchContactActivity.class),"goto_search");
                toggleCommentInput(true);
                return true;
            default:
                return true;
        }
    }

    //评论按钮
    public void toggleCommentInput (boolean hide) {
        if (hide) {
            InputMethodManager imm = (InputMethodManager)
                    getWrmActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow (sendTxt.getWindowToken(), 0);
            replyFeedId = 0;
            sendTxt.setHint(getString(R.string.comment));
            sendTxt.clearFocus();
            sendLayout.setVisibility(View.GONE);
            // The tabs are toggled only when softInputHidden actually changes, so repeated calls
            // with the same flag do not flip them again.
            if(!isSoftInputHide()) {
                softInputHidden = true;
                setMainTabsHidden(!hide);
            }
        } else {
            InputMethodManager imm = (InputMethodManager) sendTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state, so it is called only while the box is
            // hidden and the keyboard with it.
            if (isSoftInputHide()) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            sendLayout.setVisibility(View.VISIBLE);
            sendTxt.setFocusable(true);
            sendTxt.setFocusableInTouchMode(true);
            sendTxt.clearFocus();
            sendTxt.requestFocus();
            if(isSoftInputHide()) {
                softInputHidden = false;
                setMainTabsHidden(!hide);
            }
        }
    }

    public boolean isSoftInputHide(){
        return softInputHidden;
    }

    public void setMainTabsHidden(boolean hidden) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setTabsHidden(hidden);
        }
    }

    public void onEventMainThread(UpdateFeedEvent event) {
        Feed feed = event.getFeed();
        // Every entry with a matching id is replaced, not just the first.
        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.get(i).getFeedId() == feed.getFeedId()) {
                feeds.set(i, feed);
            }
        }
        adapter.setItems(feeds);
    }

    public void onEventMainThread(UpdateRecommondFeedEvent event) {
        for (int i = 0; i < feeds.size(); i++) {
            Feed feed = feeds.get(i);
            // Both the stored feed and the event must be RECOMMEND_USER. Only the first matching
            // feed is updated, and its users are changed in place.
            if (feed.getFeedId() == event.getFeedId()
                    && feed.getFeedType() == Feed.FeedType.RECOMMEND_USER
                    && event.getFeedType() == Feed.FeedType.RECOMMEND_USER) {
                Feed1 recomm = (Feed1) feed;
                List<UserInfo> users = recomm.getRecommendUsers();
                for (UserInfo u: users) {
                    if (u.getUid() == event.getUid()) {
                        u.setStatus(event.getStatus());
                    }
                }
                break;
            }
        }

        adapter.setItems(feeds);
    }

    public void onEventMainThread(DeleteFeedEvent event) {
        long feedId = event.getFeedId();
        Feed feed = null;
        for (int i = 0; i < feeds.size(); i++) {
            Feed f = feeds.get(i);
            if (f.getFeedId() == feedId) {
                feed = f;
                break;
            }
        }
        feeds.remove(feed);
        adapter.setItems(feeds);
    }

    public void onEventMainThread(UpdateBasicInfoStatusEvent event) {
        long uid = event.getUid();
        for (int i = 0; i < feeds.size(); i++) {
            Feed feed = feeds.get(i);
            // Only ADD_CONNECTION_1_1 feeds with exactly one relation whose added uid matches are
            // updated. The list is redrawn only on a match, and the loop stops after the first
            // one.
            if (feed.getFeedType() == Feed.FeedType.ADD_CONNECTION_1_1) {
                Feed6 f6 = (Feed6) feed;
                List<AddedUserInfo> users = f6.getUsers();
                List<Relation> relations = f6.getRelation();
                Map<Long, AddedUserInfo> map = WrmModelUtils.toUidMap(users);
                if (relations.size() == 1 && relations.get(0).getAddedUid() == uid) {
                    Relation third = relations.get(0);
                    map.get(third.getAddedUid()).setStatus(event.getStatus().getValue());
                    adapter.setItems(feeds);
                    break;
                }
            }
        }
    }

    public void onEventMainThread(HeartBeatEvent event) {
        HeartBeat heartBeat = event.getHeartBeat();
        if (heartBeat != null) {
            showFeedNotice(heartBeat.getFeedNoticeCount());
        }
    }

    public void onEventMainThread(UpdateCompletenessEvent event) {
        // Completing 80% or more of the profile dismisses the fill-profile guide, but only while
        // it is showing.
        if (event.getCompleteness().getPercent() >= 80 && fillProfileHeader.getVisibility() == View.VISIBLE) {
            presenter.updateFeedVisibility(1);
        }
    }

    public void onEventMainThread(IgnoreShowFeedEvent event) {
        // Type 1 maps to the fill-profile guide and type 2 to search-contact, the same codes
        // passed to updateFeedVisibility everywhere else. Other types are ignored.
        if (event.getType() == 1) {
            if (fillProfileHeader.getVisibility() == View.VISIBLE) {
                presenter.updateFeedVisibility(1);
            }
        } else if (event.getType() == 2) {
            if (searchContactHeader.getVisibility() == View.VISIBLE) {
                presenter.updateFeedVisibility(2);
            }
        }
    }

    // Shows or hides the unread feed notice bar with a slide animation
    private void showFeedNotice(int count) {
        // The animation plays only when visibility actually changes, so repeated heartbeats with a
        // positive count just update the text.
        if (count > 0) {
            feedNoticeCount.setText(getString(R.string.notice_feed_count_string, WrmStringUtils.formatCount(count)));
            if (feedNotice.getVisibility() == View.GONE) {
                feedNotice.setVisibility(View.VISIBLE);
                feedNotice.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left));
            }
        } else if (feedNotice.getVisibility() == View.VISIBLE) {
            feedNotice.setVisibility(View.GONE);
            feedNotice.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right));
        }
    }

    /**
     * One list row per feed. The layout is chosen by feed type, and each layout carries only the
     * item view its case binds.
     */
    class FeedAdapter extends WrmBaseAdapter<Feed> {
        FeedAdapter(Context context) {
            super(context);
        }

        @Override
        public int getViewTypeCount() {
            // This must exceed every value getItemViewType can return, or ListView recycling
            // fails.
            return Feed.FeedType.values().length + 1;
        }

        @Override
        public int getItemViewType(int position) {
            final Feed feed = items.get(position);
            // Shifts getType() down by one. Example: a type of 1 becomes view type 0. getView
            // switches on getFeedType(), so both must agree for a recycled row to have the right
            // layout.
            return feed.getType() - 1; //incase there is 0 type of resource
        }

        private View inflateItemView(View view, ViewGroup vg, int resource) {
            // A recycled row is reused as is; this is only correct because rows of different
            // layouts get different view types.
            if  (view == null) {
                LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(context);
                return inflater.inflate(resource, vg, false);
            }
            return view;
        }

        private Object getViewHolder(View itemView) {
            // The holder is cached in the row's tag, so injection runs once per inflated row.
            Object holder = itemView.getTag();
            if(holder == null){
                holder = new ViewHolder(itemView);
                itemView.setTag(holder);
            }
            return holder;
        }

        class ViewHolder {
            @InjectView(R.id.feed1) Feed1Item feed1;
            @InjectView(R.id.feed2) Feed2Item feed2;
            @InjectView(R.id.feed3) Feed3Item feed3;
            @InjectView(R.id.feed4) Feed4Item feed4;
            @InjectView(R.id.feed5) Feed5Item feed5;
            @InjectView(R.id.feed6_1) Feed6Item1 feed6_1;
            @InjectView(R.id.feed6) Feed6Item feed6;

            ViewHolder(View view) {
                Views.inject(this, view);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Feed feed = items.get(position);

            switch (feed.getFeedType()) {
                case RECOMMEND_USER:
                    convertView = inflateItemView(convertView, parent, R.layout.item_feed_1_layout);
                    final ViewHolder feed1Holder = (ViewHolder) getViewHolder(convertView);
                    final Feed1 recomm = (Feed1) feed;
                    feed1Holder.feed1.setFeed1(recomm);
                    feed1Holder.feed1.setListener(new Feed1Item.Feed1Listener() {
                        @Override
                        public void onFeedClick() {
                            toggleCommentInput(true);
                        }
                    });
                    break;
                case APPROVE_SKILL:
                    convertView = inflateItemView(convertView, parent, R.layout.item_feed_2_layout);
                    final ViewHolder feed2Holder = (ViewHolder) getViewHolder(convertView);
                    final Feed2 f2 = (Feed2) feed;
                    feed2Holder.feed2.setFeed2(f2);
                    break;
                case ADD_CONNECTION:
                    convertView = inflateItemView(convertView, parent, R.layout.item_feed_3_layout);
                    final ViewHolder feed3Holder = (ViewHolder) getViewHolder(convertView);
                    final Feed3 f3 = (Feed3) feed;

                    feed3Holder.feed3.bind(f3, new Feed3Item.Feed3Listener() {
                        @Override
                        public void onAddedUsersOpened() {
                            toggleCommentInput(true);
                        }
                    });
                    break;
                case HANDPICK:
                    convertView = inflateItemView(convertView, parent, R.layout.item_feed_4_layout);
                    final ViewHolder feed4Holder = (ViewHolder) getViewHolder(convertView);
                    final Feed4 f4 = (Feed4) feed;

                    feed4Holder.feed4.bind(f4, new Feed4Item.Feed4Listener() {
                        @Override
                        public void onFeedOpened(boolean fullVersion) {
                            // fullVersion is passed straight through as the hide flag: true closes
                            // the comment box, false opens it.
                            toggleCommentInput(fullVersion);
                        }

                        @Override
                        public void onPraise() {
                            presenter.setFeedLike(f4.isLiked(), f4.getFeedId(), f4.getType());
                        }

                        @Override
                        public void onCollect() {

                        }

                        @Override
                        public void onShare() {
                            SharePanel.shareFeed (context, feed);
                        }

                        @Override
                        public void onComment() {
                            // The reply target is set before the input opens, so Send posts to
                            // this feed.
                            replyFeedId = f4.getFeedId();
                            replyFeedType = f4.getType();
                            toggleCommentInput(false);
                        }
                    }, true, false);
                    break;
                case USER_FEED:
                    final Feed5 f5 = (Feed5) feed;
                    convertView = inflateItemView(convertView, parent, R.layout.item_feed_5_layout);
                    final ViewHolder feed5Holder = (ViewHolder) getViewHolder(convertView);

                    feed5Holder.feed5.bind(f5, new Feed5Item.Feed5Listener() {
                        @Override
                        public void onDetailOpened(boolean fullVersion) {
                            toggleCommentInput(fullVersion);
                        }

                        @Override
                        public void onLike() {
                            presenter.setFeedLike(f5.isLiked(), f5.getFeedId(), f5.getType());
                        }

                        @Override
                        public void onCollect() {

                        }

                        @Override
                        public void onShare() {
                            SharePanel.shareFeed (context, feed);
                        }

                        @Override
                        public void onComment() {
                            replyFeedId = f5.getFeedId();
                            replyFeedType = f5.getType();
                            toggleCommentInput(false);
                        }
                    }, true, false);
                    break;
                case ADD_CONNECTION_1_1:
                    final Feed6 f6 = (Feed6) feed;
                    final List<AddedUserInfo> users = f6.getUsers();
                    final List<Relation> relations = f6.getRelation();
                    final Map<Long, AddedUserInfo> map = WrmModelUtils.toUidMap(users);
                    convertView = inflateItemView(convertView, parent, R.layout.item_feed_6_layout);
                    final ViewHolder feed6Holder = (ViewHolder) getViewHolder(convertView);

                    // Both children are reset first because recycled rows may still show the
                    // previous feed's variant. With zero relations, both stay hidden.
                    feed6Holder.feed6_1.setVisibility(View.GONE);
                    feed6Holder.feed6.setVisibility(View.GONE);

                    // A single relation uses the one-line variant; two or more use the grouped
                    // view, which opens a detail screen.
                    if (relations.size() == 1) {
                        feed6Holder.feed6_1.setVisibility(View.VISIBLE);
                        feed6Holder.feed6_1.bindRelation(map, relations.get(0));
                    } else if (relations.size() > 1) {
                        feed6Holder.feed6.setVisibility(View.VISIBLE);
                        feed6Holder.feed6.bind(map, relations, new Feed6Item.Feed6Listener() {
                            @Override
                            public void onImagesClick() {
                                Intent intent = new Intent(context, Feed6DetailActivity.class);
                                // The map and list must really be Serializable implementations, or
                                // these casts throw ClassCastException.
                                intent.putExtra("map", (Serializable) map);
                                intent.putExtra("relationList", (Serializable) relations);
                                context.startActivity(intent);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }

            return convertView;
        }
    }
}
