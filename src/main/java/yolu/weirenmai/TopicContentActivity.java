/*
 * Shows the feeds of one topic, named by the topicName intent extra, in a pull-to-refresh list,
 * and lets the user comment on a feed from a bottom send box. Refresh, the endless adapter's
 * load-more and the return from the compose screen all go through FeedPresenter. FeedPresenter is
 * given this activity as its view and works with the feeds list through getData, setData and
 * setHasMore. A row's comment action stores replyFeedId and replyFeedType and opens the box
 * through toggleSendLayout, and send posts the comment to that target. The onEventMainThread
 * handlers for update and delete events edit the same list in place and hand it back to the
 * adapter.
 */
package yolu.weirenmai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import yolu.tools.utils.ViewUtils;
import yolu.weirenmai.adapter.WrapEndlessAdapter;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.event.DeleteFeedEvent;
import yolu.weirenmai.event.UpdateFeedEvent;
import yolu.weirenmai.model.Feed;
import yolu.weirenmai.model.Feed4;
import yolu.weirenmai.model.Feed5;
import yolu.weirenmai.presenters.FeedPresenter;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.feed.Feed4Item;
import yolu.weirenmai.ui.feed.Feed5Item;
import yolu.weirenmai.utils.SharePanel;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.FeedView;

/**
 * Acts as its own pull-to-refresh listener, load-more listener for the endless adapter and
 * FeedView for the presenter, so all three callback paths land on this instance and its shared
 * feeds list.
 */
public class TopicContentActivity extends WrmScrollableActivity implements OnRefreshListener, WrapEndlessAdapter.OnLoadMoreListener, FeedView {

    /**
     * Besides naming the class, this value is sent as the topicTag extra to SendFeedActivity.
     */
    public static final String TAG="TopicContentActivity";

    @InjectView(R.id.secrets)
    ListView lstView;
    @InjectView(R.id.ptr_layout)
    PullToRefreshLayout ptrLayout;
    @InjectView(R.id.edit)
    EditText sendTxt;
    @InjectView(R.id.send)
    ImageView send;
    @InjectView(R.id.send_layout)
    LinearLayout sendLayout;
    @InjectView(R.id.bg)
    View bg;
    @InjectView(R.id.bg_tv)
    TextView bg_tv;


    private FeedPresenter presenter;
    /**
     * Current feed list; setData replaces it as a whole and the event handlers edit it in place,
     * so the adapter is handed the list again after each change.
     */
    private List<Feed> feeds;
    /**
     * Set through setHasMore; onLoadMore asks for another page only while this is true.
     */
    private boolean hasMore = true;
    private TopicFeedAdpater feedAdapter;
    private WrapEndlessAdapter endlessAdapter;
    private String topicName;

    /**
     * Records whether the keyboard is taken to be hidden; toggleSendLayout reads it so the
     * keyboard is toggled only from the hidden state and notifyMainActivity runs only on a real
     * change.
     */
    private boolean softInputHidden = true;

    /**
     * Target of the next comment, set by a row's comment action; hiding the send box puts the id
     * back to 0, while replyFeedType keeps its last value.
     */
    private long replyFeedId = 0;
    private int replyFeedType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_secret);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Injection must follow setContentView and come before any injected field, such as
        // ptrLayout or lstView, is used below.
        Views.inject(this);

        feeds = new ArrayList<>();
        // The presenter must exist before loadTopic, which starts the first search through it.
        presenter = new FeedPresenter(this);

        feedAdapter = new TopicFeedAdpater(getWrmActivity());
        // The list shows the endless wrapper rather than the row adapter itself; the wrapper is
        // what calls onLoadMore on this activity.
        endlessAdapter = new WrapEndlessAdapter(getWrmActivity(), feedAdapter, this, true);

        WrmViewUtils.setupPullToRefresh(this, this, ptrLayout);
        lstView.setAdapter(endlessAdapter);
        // Text for the empty-state view that setData and the delete handler show when there are no
        // feeds.
        bg_tv.setText(getResources().getString(R.string.topic_emputy_tv));

        loadTopic();

        send.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MobclickAgent.onEvent(TopicContentActivity.this, "comment_feed");
                String coment = sendTxt.getText().toString();
                // The count is taken on trimmed text, so whitespace-only input counts as 0 and is
                // rejected, while the untrimmed text is what gets posted. For example, a count of
                // 141 shows the length toast with 141 and keeps the typed text.
                int feedLenth = WrmStringUtils.getWordCount(coment.trim());
                if(feedLenth == 0) {
                    WrmViewUtils.showCenterToast(getWrmActivity(), getString(R.string.content_cant_be_null));
                } else if(feedLenth > 140) {
                    WrmViewUtils.showCenterToast(getWrmActivity(), getString(R.string.toast_feed_length, feedLenth));
                } else if (WrmViewUtils.checkNetworkAvailable(TopicContentActivity.this)) {
                    // postComment must run before toggleSendLayout(true), because hiding the box
                    // resets replyFeedId to 0.
                    presenter.postComment(replyFeedId, coment, replyFeedType);
                    // After posting, the box is emptied and hidden, and send stays disabled until
                    // new text is typed.
                    sendTxt.setText("");
                    toggleSendLayout(true);
                    ViewUtils.setViewEnabled(send, false);
                }
            }
        });
        sendTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled for any non-empty text, even whitespace alone; the click handler
                // does the real length check.
                if (!TextUtils.isEmpty(s)) {
                    ViewUtils.setViewEnabled(send, true);
                } else {
                    ViewUtils.setViewEnabled(send, false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        lstView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Starting a finger drag on the list closes the comment box and the keyboard.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        sendTxt.clearFocus();
                        toggleSendLayout(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached on every destroy but released only when the activity is really
        // finishing.
        presenter.detach();
        if(isFinishing()) {
            presenter = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.topic, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // The compose action opens SendFeedActivity with request code 1; onActivityResult reloads
        // the topic when that code comes back.
        if (id == R.id.send_feed) {
            Intent intent = new Intent(this, SendFeedActivity.class);
            intent.putExtra("topicName", topicName);
            intent.putExtra("topicTag", TAG);
            startActivityForResultTracked(intent, 1, "publish_feed");
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void setLoading(boolean value) {

    }

    @Override
    public void setRefreshing(boolean value) {

    }

    private void loadTopic() {
        // The topic name comes only from this intent extra; without it the title is left as is and
        // onRefreshStarted never starts a search.
        topicName = getIntent().getStringExtra("topicName");
        if (!TextUtils.isEmpty(topicName)) {
            getSupportActionBar().setTitle(topicName);
        }
        onRefreshStarted(null);
    }

    @Override
    public void onRefreshStarted(View view) {
        if (!TextUtils.isEmpty(topicName)) {
            presenter.searchFeeds(new WrmPresenter.PresenterFunctionWithReturn() {
                @Override
                public void call(Boolean isExist) {
                    if (isExist) {
                        ptrLayout.setRefreshComplete();
                    } else {
                        WrmViewUtils.showCenterToast(getWrmActivity(), getResources().getString(R.string.topic_already_del));
                        finish();
                    }
                }
            }, topicName);
        }
    }

    @Override
    public void onLoadMore() {
        if (hasMore && getData().size() > 0) {
            presenter.loadMoreSearchResults(new WrmPresenter.PresenterFunction() {
                @Override
                public void call() {
                }
            }, topicName);
        }
    }

    @Override
    public List<Feed> getData() {
        return feeds;
    }

    @Override
    public void setData(List<Feed> feeds) {
        if(feeds == null || feeds.size() == 0) {
            bg.setVisibility(View.VISIBLE);
            lstView.setVisibility(View.GONE);
        } else {
            bg.setVisibility(View.GONE);
            lstView.setVisibility(View.VISIBLE);
        }
        this.feeds = feeds;
        feedAdapter.setItems(this.feeds);
    }

    @Override
    public void setHasMore(boolean value) {
        hasMore = value;
    }

    @Override
    public WrmActivity getWrmActivity() {
        return this;
    }

    /**
     * Chooses a row layout for each feed type and binds the row's item view with listeners that
     * call back into the presenter and the comment box.
     */
    protected class TopicFeedAdpater extends WrmBaseAdapter<Feed> {

        public TopicFeedAdpater(Context context) {
            super(context);
        }

        @Override
        public int getViewTypeCount() {
            return Feed.FeedType.values().length + 1;
        }

        @Override
        public int getItemViewType(int position) {
            Feed item = (Feed) items.get(position);
            return item.getType() - 1;
        }

        private View inflateItemView(View convertView, ViewGroup parent, int layoutId) {
            // A recycled view is reused as it is; a ListView only recycles a view into a row of
            // the same view type, so its layout already matches.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            }
            return convertView;
        }

        private Object getViewHolder(View view) {
            // The holder is cached in the view's tag, so injection runs once per inflated row.
            Object holder = view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Feed feed = (Feed) items.get(position);

            // Only HANDPICK and USER_FEED rows are built; for any other type, convertView is
            // returned as received.
            switch (feed.getFeedType()) {
                case HANDPICK:
                    convertView = inflateItemView(convertView, parent, R.layout.item_feed_4_layout);
                    final ViewHolder holder4 = (ViewHolder) getViewHolder(convertView);
                    final Feed4 feed4 = (Feed4) feed;
                    // The row's open flag is passed straight in as shouldHide, so opening the row
                    // hides the box. Its comment action records this feed as the reply target
                    // before showing the box.
                    holder4.feed4.bind(feed4, new Feed4Item.Feed4Listener() {
                        @Override
                        public void onFeedOpened(boolean open) {
                            toggleSendLayout(open);
                        }

                        @Override
                        public void onPraise() {
                            presenter.setFeedLike(feed4.isLiked(), feed4.getFeedId(), feed4.getType());
                        }

                        @Override
                        public void onShare() {
                            SharePanel.shareFeed(context, feed);
                        }

                        @Override
                        public void onComment() {
                            replyFeedId = feed4.getFeedId();
                            replyFeedType = feed4.getType();
                            toggleSendLayout(false);
                        }

                        @Override
                        public void onCollect() {

                        }
                    }, true, false);
                    break;
                case USER_FEED:
                    final Feed5 feed5 = (Feed5) feed;
                    convertView = inflateItemView(convertView, parent, R.layout.item_feed_5_layout);
                    final ViewHolder holder5 = (ViewHolder) getViewHolder(convertView);
                    // USER_FEED rows use the same reply flow as HANDPICK rows, but opening their
                    // detail does not touch the send box.
                    holder5.feed5.bind(feed5, new Feed5Item.Feed5Listener() {

                        @Override
                        public void onDetailOpened(boolean open) {
                        }

                        @Override
                        public void onLike() {
                            presenter.setFeedLike(feed5.isLiked(), feed5.getFeedId(), feed5.getType());
                        }

                        @Override
                        public void onShare() {
                            SharePanel.shareFeed(context, feed);
                        }

                        @Override
                        public void onComment() {
                            replyFeedId = feed5.getFeedId();
                            replyFeedType = feed5.getType();
                            toggleSendLayout(false);
                        }

                        @Override
                        public void onCollect() {
                            if (feed5.isCollected()) {
                            }
                        }
                    }, true, false);
                    break;
                default:
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            /**
             * One holder class serves both row layouts; each row uses only the field whose id
             * exists in its inflated layout.
             */
            @InjectView(R.id.feed4) Feed4Item feed4;
            @InjectView(R.id.feed5) Feed5Item feed5;

            ViewHolder(View view) {
                Views.inject(this, view);
            }
        }
    }

    /**
     * Replaces every entry whose id matches the updated feed, not just the first, then hands the
     * list back so the rows redraw.
     */
    public void onEventMainThread(UpdateFeedEvent e) {
        Feed f = e.getFeed();
        for(int i = 0; i < feeds.size(); i ++) {
            if (feeds.get(i).getFeedId() == f.getFeedId()) {
                feeds.set(i, f);
            }
        }
        feedAdapter.setItems(feeds);
    }

    /**
     * Removes the first entry with the given id; when no id matches, f stays null and remove is
     * called with null. The empty-state view is then switched the same way as in setData.
     */
    public void onEventMainThread(DeleteFeedEvent e) {
        long feedId = e.getFeedId();
        Feed f = null;
        for(int i = 0; i < feeds.size(); i ++) {
            if (feeds.get(i).getFeedId() == feedId) {
                f = feeds.get(i);
                break;
            }
        }
        feeds.remove(f);
        if(feeds == null || feeds.size() == 0) {
            bg.setVisibility(View.VISIBLE);
            lstView.setVisibility(View.GONE);
        } else {
            bg.setVisibility(View.GONE);
            lstView.setVisibility(View.VISIBLE);
        }
        feedAdapter.setItems(feeds);
    }

    public boolean isSoftInputHide() {
        return softInputHidden;
    }

    /**
     *
     * @param shouldHide 是否还要把评论隐藏
     */
    public void toggleSendLayout(boolean shouldHide) {
        // Hiding closes the keyboard, resets the reply target to 0 and restores the hint.
        // notifyMainActivity is called only if the keyboard had been marked as shown.
        if (shouldHide){
            InputMethodManager imm = (InputMethodManager) getWrmActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(sendTxt.getWindowToken(), 0);
            replyFeedId = 0;
            sendTxt.setHint(getString(R.string.comment));
            sendTxt.clearFocus();
            sendLayout.setVisibility(View.GONE);
            if (!isSoftInputHide()) {
                softInputHidden = true;
                notifyMainActivity(!shouldHide);
            }
        } else {
            InputMethodManager imm = (InputMethodManager) sendTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state, so it is called only while the box is
            // hidden and the keyboard with it.
            if (isSoftInputHide()) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            sendLayout.setVisibility(View.VISIBLE);
            // Focusability is turned on before requesting focus, since requestFocus has no effect
            // on a view that cannot take focus.
            sendTxt.setFocusable(true);
            sendTxt.setFocusableInTouchMode(true);
            sendTxt.clearFocus();
            sendTxt.requestFocus();

            if (isSoftInputHide()) {
                softInputHidden = false;
                notifyMainActivity(!shouldHide);
            }
        }
    }

    public void notifyMainActivity(boolean isMainTab) {
        // The cast through Object lets this instanceof test against MainActivity compile;
        // setTabsHidden is called only when this instance is a MainActivity.
        if (((Object) this) instanceof MainActivity) {
            ((MainActivity) (Object) this).setTabsHidden(isMainTab);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the compose action; the topic is reloaded whatever the result
        // code is.
        switch (requestCode) {
            case 1:
                onRefreshStarted(null);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
