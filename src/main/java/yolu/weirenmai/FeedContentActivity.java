/*
 * Shows one feed item with its likers, collection state and comment thread, and lets the user
 * like, collect, share, report, delete, comment and reply. onCreate first fills the list header
 * from intent extras, then asks FeedContentPresenter to fetch the feed. The FeedContentView
 * methods the presenter can call, such as setFeed, setData and setHasMore, redraw the header and
 * the comment list. Comments are kept in the shared comments list, stripped of other users' spam,
 * and sorted oldest first by CommentAdapter. replyCommentId and replyUid hold the reply target
 * from a comment tap until the next send, when clearCommentInput sets both to zero.
 */
package yolu.weirenmai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import yolu.tools.utils.DeviceUtils;
import yolu.tools.utils.StringUtils;
import yolu.tools.utils.ViewUtils;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.adapter.WrapEndlessAdapter;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.core.Wrms;
import yolu.weirenmai.event.DeleteFeedEvent;
import yolu.weirenmai.event.UpdateFeedEvent;
import yolu.weirenmai.event.UpdateFeedNoticeEvent;
import yolu.weirenmai.model.Feed;
import yolu.weirenmai.model.Feed4;
import yolu.weirenmai.model.Feed5;
import yolu.weirenmai.model.FeedComment;
import yolu.weirenmai.model.PictureItem;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.presenters.FeedContentPresenter;
import yolu.weirenmai.ui.CommentDialogFragment;
import yolu.weirenmai.ui.MultiImageView;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.TwoItemsDialogFragment;
import yolu.weirenmai.ui.WrmMenuItem;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.ui.WrmPopupMenu;
import yolu.weirenmai.ui.WrmSimpleDialogFragment;
import yolu.weirenmai.ui.WrmTextView;
import yolu.weirenmai.utils.DateUtils;
import yolu.weirenmai.utils.SharePanel;
import yolu.weirenmai.utils.WrmActivityUtils;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.FeedContentView;

/**
 * Serves as the pull-to-refresh listener, the load-more listener for the comment list, the popup
 * menu's click handler and the view the presenter drives.
 */
public class FeedContentActivity extends WrmScrollableActivity implements OnRefreshListener,
        WrapEndlessAdapter.OnLoadMoreListener, WrmPopupMenu.OnMenuItemClickListener, FeedContentView {
    /**
     * These header widgets are bound from the inflated item_feed_content_header by Views.inject in
     * onCreate, and they are null until that call.
     */
    @InjectView(R.id.user) ImageView userImg;
    @InjectView(R.id.name_view) WrmNameView nameView;
    @InjectView(R.id.user_title) TextView userTitle;
    @InjectView(R.id.time) TextView time;
    @InjectView(R.id.user_comment) TextView userDesc;
    @InjectView(R.id.content) TextView content;
    @InjectView(R.id.content_img) MultiImageView contentImg;
    @InjectView(R.id.praise) ImageView praise;
    @InjectView(R.id.praise_text) TextView praiseText;
    @InjectView(R.id.praise_layout) LinearLayout praiseLayout;
    @InjectView(R.id.comment_layout) LinearLayout commentLayout;
    @InjectView(R.id.comment_text) TextView commentText;
    @InjectView(R.id.share_layout) LinearLayout shareLayout;
    @InjectView(R.id.img1) ImageView img1;
    @InjectView(R.id.img2) ImageView img2;
    @InjectView(R.id.img3) ImageView img3;
    @InjectView(R.id.img4) ImageView img4;
    @InjectView(R.id.img5) ImageView img5;
    @InjectView(R.id.img6) ImageView img6;
    @InjectView(R.id.img7) ImageView img7;
    @InjectView(R.id.img8) ImageView img8;
    @InjectView(R.id.img9) ImageView img9;
    @InjectView(R.id.img10) ImageView img10;
    @InjectView(R.id.imgs) LinearLayout imgs;
    @InjectView(R.id.praise_num) TextView praiseNum;
    @InjectView(R.id.comment_num) TextView commentNum;
    @InjectView(R.id.like_line) View likeLine;
    @InjectView(R.id.like_layout) View likeLayout;
    @InjectView(R.id.comment_show_all) LinearLayout commentShowAll;
    @InjectView(R.id.comment_show_all_text) TextView commentShowAllText;
    @InjectView(R.id.progress) ProgressBar progressBar;
    @InjectView(R.id.feed5_spread_title_layout) LinearLayout mSpreadTitleLayout;
    @InjectView(R.id.feed5_spread_title) TextView mSpreadTitle;
    @InjectView(R.id.collect_iv) ImageView collectIV;

    private ListView listView;
    private LinearLayout headerView;
    private LinearLayout sendLayout;
    private EditText commentEdit;
    private ImageView sendButton;
    private PullToRefreshLayout pullRefreshLayout;
    /**
     * This one is looked up in the activity's content view, unlike progressBar, which comes from
     * the header even though it shares the progress id.
     */
    private ProgressBar loadingProgress;
    /**
     * Holds the ten liker avatar slots img1 to img10, filled in loadIntentData once injection has
     * run, so none of the entries are null.
     */
    private ImageView[] imageViews;

    private FeedContentPresenter presenter;
    /**
     * Working list of the displayed comments. setFeed and setData replace its contents, and
     * CommentAdapter.setItems sorts it in place by time when handed it.
     */
    private List<FeedComment> comments;
    private CommentAdapter commentAdapter;
    private WrapEndlessAdapter endlessAdapter;

    private List<PictureItem> pictures;
    private long feedId;
    /**
     * Comment and author being replied to; 0 in both means a plain comment on the feed.
     * ReplyOnClickListener sets them, clearCommentInput resets them.
     */
    private long replyCommentId;
    private long replyUid;
    /**
     * Mirrors the last value passed to setHasMore.
     */
    private boolean hasMore = false;
    /**
     * Local copies of the like and collect state. getLike and getCollect expose them, and the
     * collect button reads collected to choose between collecting and cancelling.
     */
    private boolean liked;
    private boolean collected;
    private Feed feed;
    private HaloProgressDialog progressDialog;
    /**
     * Starts from the feedAuthor intent extra. setFeed sets it to true for a user feed posted by
     * the signed-in account and never resets it to false. It decides whether the popup menu offers
     * delete or report.
     */
    private boolean feedAuthor = false;
    /**
     * Subtitle passed to the likers screen; setLikeCount rebuilds it from the like count.
     */
    private String likeSubTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();

        setContentView(R.layout.activity_feed_content);

        pullRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
        listView = (ListView) findViewById(R.id.listView);
        sendLayout = (LinearLayout) findViewById(R.id.send_layout);
        commentEdit = (EditText) findViewById(R.id.edit);
        sendButton = (ImageView) findViewById(R.id.send);
        loadingProgress = (ProgressBar) findViewById(R.id.progress);
        // The header is inflated without a parent and injected before anything touches the
        // annotated fields; loadIntentData, setupListeners and the content long-click listener all
        // depend on them.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_feed_content_header, null);
        Views.inject(this, headerView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.detail));

        // Registers this activity as the refresh listener of the pull layout, which routes pulls
        // to onRefreshStarted.
        WrmViewUtils.setupPullToRefresh(this, this, pullRefreshLayout);

        presenter = new FeedContentPresenter(this);
        comments = new ArrayList<FeedComment>();
        commentAdapter = new CommentAdapter(this);
        endlessAdapter = new WrapEndlessAdapter(this, commentAdapter, this, true);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);
        listView.setAdapter(endlessAdapter);
        // Send stays disabled until the text watcher sees input.
        ViewUtils.setViewEnabled(sendButton, false);
        progressDialog = new HaloProgressDialog(this);

        // A long press on the body opens a one-action dialog: its first item copies the plain body
        // text to the clipboard, and its second item has no label and does nothing. Returning
        // false leaves the long press unconsumed.
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TwoItemsDialogFragment.newInstance(new TwoItemsDialogFragment.OnClickListener() {
                    @Override
                    public void onItem1Click() {
                        ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        c.setText(content.getText().toString());
                    }

                    @Override
                    public void onItem2Click() {

                    }

                }, getString(R.string.copy), null).showDialog(getSupportFragmentManager());
                return false;
            }
        });

        // Shows the data carried by the launching intent at once, so the header is filled while
        // the network load is in flight.
        loadIntentData();

        // The spinner and the blocking dialog both show until the first result. The dialog is
        // dismissed on every outcome, but the spinner is completed only when a result arrives
        // online and is true.
        pullRefreshLayout.setRefreshing(true);
        progressDialog.show();
        // Unlike onRefreshStarted, this first load checks the network only after the result
        // returns. Being offline, or a false result (shown as a feed-deleted toast), closes the
        // screen.
        presenter.refreshFeed(new WrmPresenter.PresenterFunctionWithReturn() {
            @Override
            public void call(Boolean result) {
                progressDialog.dismiss();
                // With the clickComment extra set, the list jumps to the position equal to the
                // adapter's count. The header takes position 0, so this aims at the end of the
                // comment rows.
                if (getIntent().getBooleanExtra("clickComment", false)) {
                    listView.setSelection(commentAdapter.getCount());
                }

                if (DeviceUtils.isNetworkAvailable(getWrmActivity())) {
                    if (result) {
                        pullRefreshLayout.setRefreshComplete();
                    } else {
                        WrmViewUtils.showCenterToast(getWrmActivity(), "动态已被删除");
                        FeedContentActivity.this.finish();
                    }
                } else {
                    WrmViewUtils.showCenterToast(getWrmActivity(), "当前网络不可用");
                    FeedContentActivity.this.finish();
                }
            }
        });

        setupListeners();
        MobclickAgent.onEvent(this, "goto_feed_detail");
    }

    private void loadIntentData() {
        // Built here because the img fields are non-null only after Views.inject in onCreate.
        imageViews = new ImageView[] {img1, img2, img3, img4, img5, img6, img7, img8, img9, img10};
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing.
        feedId = intent.getLongExtra("feedId", 0l);
        // Missing string extras become empty strings, so setLikeCount and setCommentCount receive
        // "" and display zero.
        String img = StringUtils.nullToEmpty(intent.getStringExtra("img"));
        String username = StringUtils.nullToEmpty(intent.getStringExtra("username"));
        String title = StringUtils.nullToEmpty(intent.getStringExtra("title"));
        String time = StringUtils.nullToEmpty(intent.getStringExtra("time"));
        String praiseCount = StringUtils.nullToEmpty(intent.getStringExtra("praiseCount"));
        String comCount = StringUtils.nullToEmpty(intent.getStringExtra("commentCount"));
        String contentStr = StringUtils.nullToEmpty(intent.getStringExtra("content"));
        pictures = intent.getParcelableArrayListExtra("contentImg_list");
        feedAuthor = intent.getBooleanExtra("feedAuthor", false);

        WrmImageViewUtils.displayAvatar(this, userImg, img, null);
        nameView.setName(username);
        userDesc.setText(title);
        this.time.setText(time);
        setLikeCount(praiseCount);
        setCommentCount(comCount);
        this.content.setText(contentStr);
        // Tapping a picture opens the viewer at that position over the intent's picture list.
        contentImg.setPictures(pictures, new MultiImageView.MultiImgListener() {
            @Override
            public void onItemClick2(int position) {
                WrmActivityUtils.openPictureViewer(FeedContentActivity.this, pictures, position);
            }

            @Override
            public void onAddClick() {
            }
        });

        // Liker avatars stay hidden until setFeed has the liker list.
        imgs.setVisibility(View.GONE);
    }

    private void setupListeners() {
        // Picks the request from the current collected flag: when collected it calls
        // cancelCollectFeed, otherwise collectFeed. The icon itself changes only through
        // setCollect.
        collectIV.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (getCollect()) {
                    presenter.cancelCollectFeed();
                } else {
                    presenter.collectFeed();
                }
            }
        });

        // Like Feed
        praiseLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MobclickAgent.onEvent(getWrmActivity(), "like_feed");
                // No state is passed here; the presenter can read the current state through
                // getLike.
                presenter.likeFeed();
            }
        });

        // Opens the likers list for this feed only while the avatar row is visible, passing the
        // feed id and the subtitle built by setLikeCount.
        imgs.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (imgs.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(getWrmActivity(), ContactActivity.class);
                    intent.putExtra("activityTitle", getString(R.string.liked));
                    intent.putExtra("activityType", Wrms.ActivityType.FEED_LIKE.getId());
                    intent.putExtra("feedId", getFeedId());
                    intent.putExtra("activitySubTitle", likeSubTitle);
                    startActivity(intent);
                }
            }
        });

        commentLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Focusability is switched on before requestFocus so the field can take focus, and
                // then the soft keyboard is forced open.
                commentEdit.setFocusable(true);
                commentEdit.setFocusableInTouchMode(true);
                commentEdit.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager)commentEdit.getContext().
                                getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView scrollView, int scrollStata) {
                switch (scrollStata) {
                    // Dragging the list by touch drops focus from the input and hides the
                    // keyboard; other scroll states are ignored.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        commentEdit.clearFocus();
                        hideKeyboard();

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        sendButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MobclickAgent.onEvent(FeedContentActivity.this, "comment_feed");
                String desc = commentEdit.getText().toString();
                // The word count is taken on the trimmed text, so whitespace-only input counts 0
                // and is rejected even though the watcher enabled the button. Above 140 the length
                // toast shows the count, for example 150.
                int count = WrmStringUtils.getWordCount(desc.trim());
                if (count == 0) {
                    WrmViewUtils.showCenterToast(getWrmActivity(), getString(R.string.content_cant_be_null));
                } else if (count > 140) {
                    WrmViewUtils.showCenterToast(getWrmActivity(), getString(R.string.toast_feed_length, count));
                } else {
                    if (WrmViewUtils.checkNetworkAvailable(FeedContentActivity.this)) {
                        // The untrimmed text is sent along with the reply target, whose ids are
                        // both 0 for a plain comment. In the presenter's callback the list scrolls
                        // to the position equal to the comment count.
                        presenter.addComment(replyCommentId, replyUid, desc, new WrmPresenter.PresenterFunction() {
                            @Override
                            public void call() {
                                listView.setSelection(comments.size());
                            }
                        });

                        // Input and reply target are cleared right after the request is issued,
                        // without waiting for its outcome.
                        clearCommentInput();
                    }
                }
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled for any non-empty text, spaces alone included.
                if (!TextUtils.isEmpty(s)) {
                    ViewUtils.setViewEnabled(sendButton, true);
                } else {
                    ViewUtils.setViewEnabled(sendButton, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        shareLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                shareFeed();
            }
        });
    }

    /**
     * Until the feed has loaded this only hides the keyboard and logs the event; nothing is
     * shared.
     */
    private void shareFeed() {
        hideKeyboard();
        MobclickAgent.onEvent(getWrmActivity(), "share_feed");
        if(feed != null) {
            SharePanel.shareFeed(this, feed);
        }
    }

    /**
     * Hides the keyboard from whichever view holds focus. With no focused view nothing happens,
     * and any exception is printed and swallowed.
     */
    private void hideKeyboard(){
        try{
            if(getCurrentFocus()!=null){
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), 0);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflates the menu that holds the more item; onPrepareOptionsMenu decides whether that
        // item is visible.
        getMenuInflater().inflate(R.menu.more_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // 用户分享的动态有举报功能
        if (feed != null && Feed.FeedType.USER_FEED == feed.getFeedType()) {
            menu.findItem(R.id.more).setVisible(true);
        } else {
            menu.findItem(R.id.more).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.more) {
            showPopupMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Share is always added. The feed author gets delete, and anyone else gets report only for a
     * user feed; the menu is shown and wired only in those two branches. Because the more item is
     * visible only for user feeds, one of them normally applies.
     */
    private void showPopupMenu() {
        View v = findViewById(R.id.more);
        WrmPopupMenu menu = new WrmPopupMenu(this, v, WrmPopupMenu.MenuType.RightBlack,
                getResources().getDimensionPixelSize(R.dimen.menu_width));

        menu.addItem(new WrmMenuItem(0, R.id.feed_share, getString(R.string.share),
                getResources().getDrawable(R.drawable.ic_nav_share), false));

        if (feedAuthor) {
            menu.addItem(new WrmMenuItem(0, R.id.feed_delete, getString(R.string.delete),
                    getResources().getDrawable(R.drawable.ic_nav_delete), false));
            menu.show();
            menu.setOnMenuItemClickListener(this);
        } else if (feed.getFeedType().equals(Feed.FeedType.USER_FEED)) {
            menu.addItem(new WrmMenuItem(0, R.id.report, getString(R.string.report_title),
                    getResources().getDrawable(R.drawable.ic_nav_report), false));
            menu.show();
            menu.setOnMenuItemClickListener(this);
        }
    }

    @Override
    public void onMenuItemClick(WrmMenuItem item) {
        switch (item.getId()) {
            // Delete asks for confirmation first. On success it posts DeleteFeedEvent with the
            // feed id and then UpdateFeedNoticeEvent on the event bus, and closes the screen. On
            // failure it only shows a toast.
            case R.id.feed_delete:
                WrmSimpleDialogFragment.createWithTitle(getString(R.string.confirm_delete_feed)).show(
                        getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                            @Override
                            public void onOkClick() {
                                presenter.deleteFeed(new WrmPresenter.PresenterFunctionWithReturn() {
                                    @Override
                                    public void call(Boolean result) {
                                        if (result) {
                                            WrmViewUtils.showCenterToast(getWrmActivity(), getString(R.string.delete_success));
                                            getEventBus().post(new DeleteFeedEvent(feed.getFeedId()));
                                            getEventBus().post(new UpdateFeedNoticeEvent());
                                            finish();
                                        } else {
                                            WrmViewUtils.showCenterToast(getWrmActivity(), getString(R.string.delete_fail));
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                break;
            // Share from the popup takes the same path as the share button.
            case R.id.feed_share: {
                shareFeed();
            }
            break;
            // Report is offered only for user feeds, which setFeed renders as Feed5, hence the
            // cast. A body that is blank after trimming is reported with the picture label instead
            // of its text.
            case R.id.report:
                Intent intent = new Intent();
                intent.setClass(this, ReportActivity.class);
                intent.putExtra("report_type", 1);
                String content = ((Feed5)feed).getContent();
                intent.putExtra("report_content",
                        TextUtils.isEmpty(content.trim()) ? getString(R.string.pic) : content);
                intent.putExtra("report_id", feedId);
                startActivity(intent);
                break;
            default:
        }
    }

    @Override
    public WrmActivity getWrmActivity() {
        return this;
    }

    @Override
    public void onLoadMore() {
        presenter.loadComments(new WrmPresenter.PresenterFunctionWithReturn() {
            @Override
            public void call(Boolean result) {
            }
        }, false);
    }

    @Override
    public void onRefreshStarted(View view) {
        if (DeviceUtils.isNetworkAvailable(getWrmActivity())) {
            presenter.refreshFeed(new WrmPresenter.PresenterFunctionWithReturn() {
                @Override
                public void call(Boolean result) {
                    if (result) {
                        clearCommentInput();
                        pullRefreshLayout.setRefreshComplete();
                    } else {
                        WrmViewUtils.showCenterToast(getWrmActivity(), "动态已被删除");
                        FeedContentActivity.this.finish();
                    }
                }
            });
        } else {
            WrmViewUtils.showCenterToast(getWrmActivity(), "当前网络不可用");
            pullRefreshLayout.setRefreshComplete();
        }
    }

    /**
     * Event bus handler run on the main thread. It applies an updated feed only when its id
     * matches this screen's feedId; the local feed shadows the field.
     */
    public void onEventMainThread(UpdateFeedEvent updateFeedEvent) {
        Feed feed = updateFeedEvent.getFeed();
        if (feed != null && feed.getFeedId() == this.feedId) {
            setFeed(feed);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is always detached, but the reference is dropped only when the activity is
        // finishing and not when it is recreated, for example on rotation.
        presenter.detach();
        if (isFinishing()) {
            presenter = null;
        }
    }

    @Override
    public long getFeedId() {
        return feedId;
    }

    @Override
    public void setFeed(final Feed feed) {
        this.feed = feed;
        feedId = feed.getFeedId();
        invalidateOptionsMenu();
        switch (feed.getFeedType()) {
            case HANDPICK: {
                final Feed4 feed4 = (Feed4) feed;
                WrmImageViewUtils.displayAvatar(this, userImg, feed4.getIcon(), null);
                nameView.setName(feed4.getTitle());
                userDesc.setText(feed4.getSubTitle());
                time.setText(DateUtils.formatSecondsAgo(FeedContentActivity.this, feed4.getTime()));
                // The counts are turned into strings so they go through the same parsing as the
                // intent extras.
                setLikeCount("" + feed4.getLikeUserList().getTotalCount());
                setCommentCount("" + feed4.getNoSpamCommentCount());
                contentImg.setPictures(feed4.getPictureList(), new MultiImageView.MultiImgListener() {
                    @Override
                    public void onItemClick2(int position) {
                        WrmActivityUtils.openPictureViewer(FeedContentActivity.this, feed4.getPictureList(), position);
                    }

                    @Override
                    public void onAddClick() {
                    }
                });

                setLike(feed4.isLiked());
                setCollect(feed4.isCollected());

                // This runs after setLikeCount, so it decides the final visibility of likeLine:
                // with a non-null liker list the line shows even when the count was 0.
                if (feed4.getLikeUserList().getList() != null) {
                    imgs.setVisibility(View.VISIBLE);
                    likeLine.setVisibility(View.VISIBLE);
                    WrmImageViewUtils.showUserAvatars(this, imageViews, feed4.getLikeUserList().getList());
                } else {
                    imgs.setVisibility(View.GONE);
                    likeLine.setVisibility(View.GONE);
                }

                // Drops comments marked spam unless the signed-in account wrote them, so users
                // still see their own flagged comments. Matches are collected first and removed
                // afterwards with removeAll, so nothing is removed while the loop is indexing the
                // list.
                if (feed4.getCommentList().getList() != null) {
                    List<FeedComment> theComments = feed4.getCommentList().getList();
                    boolean hasMore = feed4.getCommentList().isHasMore();
                    List<FeedComment> spamList = new ArrayList<FeedComment>();
                    if (null != theComments) {
                        for (int i = 0; i < theComments.size(); i++) {
                            if (theComments.get(i).isSpam() && theComments.get(i).getUser().getUid() != getSession().getCurrentAccount().getUid()) {
                                spamList.add(theComments.get(i));
                            }
                        }
                        theComments.removeAll(spamList);
                    }
                    comments.clear();
                    comments.addAll(theComments);
                    commentAdapter.setItems(comments);

                    // The show-all row appears only when the server reports more and the shown
                    // count differs from the non-spam total. For example, 10 shown of 25 shows it,
                    // while 10 of 10 hides it even when hasMore is true.
                    setHasMore(hasMore && comments.size() != feed4.getNoSpamCommentCount());
                    // This is true only when hasMore is set and at least one comment remains; the
                    // USER_FEED branch writes the same condition the other way round.
                    endlessAdapter.setLoadMoreComplete(!hasMore || comments == null || comments.size() == 0 ? false : true);
                }

                final String contentStr = feed4.getContent();
                // Link spans are added over the body, and LinkMovementMethod makes them tappable.
                SpannableString ss = new SpannableString(contentStr);
                WrmStringUtils.addLinks(this, ss, contentStr);
                content.setText(ss);
                content.setMovementMethod(LinkMovementMethod.getInstance());

                userTitle.setText(StringUtils.nullToEmpty(feed4.getSource()));

                // Handpicked feeds never show the spread line.
                mSpreadTitleLayout.setVisibility(View.GONE);
            }
            break;
            case USER_FEED: {
                final Feed5 feed5 = (Feed5) feed;
                WrmImageViewUtils.displayAvatar(this, userImg, feed5.getUser().getPictureThumbnail(), feed5.getUser().getPicture());
                nameView.setUserInfo(getSession().getCurrentAccount().getUid(), feed5.getUser().getUid(), feed5.getUser().getName(),
                        feed5.getUser().isVip(), feed5.getUser().isWeiboVerified(), 0, feed5.getUser().getRole(), null);
                // Marks the viewer as author when the poster's uid is the signed-in one, which is
                // what puts delete in the popup menu.
                if (feed5.getUser().getUid() == getSession().getCurrentAccount().getUid()) {
                    feedAuthor = true;
                }
                userDesc.setText(WrmStringUtils.joinOrgTitle(feed5.getUser().getOrg(), feed5.getUser().getTitle()));
                time.setText(DateUtils.formatSecondsAgo(FeedContentActivity.this, feed5.getTime()));
                setLikeCount("" + feed5.getLikeUserList().getTotalCount());
                setCommentCount("" + feed5.getNoSpamCommentCount());
                contentImg.setPictures(feed5.getPictureList(), new MultiImageView.MultiImgListener() {
                    @Override
                    public void onItemClick2(int position) {
                        WrmActivityUtils.openPictureViewer(FeedContentActivity.this, feed5.getPictureList(), position);
                    }

                    @Override
                    public void onAddClick() {
                    }
                });

                setLike(feed5.isLiked());
                setCollect(feed5.isCollected());

                if (feed5.getLikeUserList().getList() != null) {
                    imgs.setVisibility(View.VISIBLE);
                    likeLine.setVisibility(View.VISIBLE);
                    WrmImageViewUtils.showUserAvatars(this, imageViews, feed5.getLikeUserList().getList());
                } else {
                    imgs.setVisibility(View.GONE);
                    likeLine.setVisibility(View.GONE);
                }

                if (feed5.getCommentList().getList() != null) {
                    List<FeedComment> theComments = feed5.getCommentList().getList();
                    boolean hasMore = feed5.getCommentList().isHasMore();
                    List<FeedComment> spamList = new ArrayList<FeedComment>();
                    if (null != theComments) {
                        for (int i = 0; i < theComments.size(); i++) {
                            if (theComments.get(i).isSpam() && theComments.get(i).getUser().getUid() != getSession().getCurrentAccount().getUid()) {
                                spamList.add(theComments.get(i));
                            }
                        }
                        theComments.removeAll(spamList);
                    }
                    comments.clear();
                    comments.addAll(theComments);
                    commentAdapter.setItems(comments);

                    setHasMore(hasMore && comments.size() != feed5.getNoSpamCommentCount());
                    endlessAdapter.setLoadMoreComplete(hasMore && comments != null && comments.size() != 0 ? true : false);
                }

                final String contentStr = feed5.getContent();
                // Newlines are shown as spaces. Each newline is replaced by exactly one character,
                // so link offsets computed on the original contentStr still match the displayed
                // text.
                SpannableString ss = new SpannableString(contentStr.replace("\n", " "));
                WrmStringUtils.addLinks(this, ss, contentStr);
                content.setText(ss);
                content.setMovementMethod(LinkMovementMethod.getInstance());
                // Unlike the handpicked branch, this hides the body view when the text is empty.
                WrmViewUtils.setViewVisible(content, !TextUtils.isEmpty(contentStr));

                // Tapping the poster's avatar opens their profile by uid.
                userImg.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent i = new Intent(FeedContentActivity.this, ProfileActivity.class);
                        i.putExtra("uid", feed5.getUser().getUid());
                        startActivity(i);
                    }
                });

                userTitle.setText(StringUtils.nullToEmpty(feed5.getSource()));

                // When spread users are present they are shown as a linked line; a null or empty
                // list hides it.
                List<UserInfo> spreadUsers = feed5.getSpreadUserList().getList();
                if (spreadUsers != null && spreadUsers.size() != 0) {
                    mSpreadTitleLayout.setVisibility(View.VISIBLE);
                    mSpreadTitle.setText(WrmStringUtils.getSpreadUsersText(feed5.getSpreadUserList(), this));
                    mSpreadTitle.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    mSpreadTitleLayout.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    /**
     * Closes the keyboard, sets both reply ids back to 0, empties the field, restores the default
     * hint and disables send.
     */
    public void clearCommentInput() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        replyCommentId = 0;
        replyUid = 0;
        commentEdit.setText("");
        commentEdit.setHint(getString(R.string.comment));
        ViewUtils.setViewEnabled(sendButton, false);
    }

    public void setLike(boolean isLiked) {
        // Keeps the liked flag in step with the icon; the pressed drawable marks a liked feed.
        liked = isLiked;
        if (isLiked) {
            praise.setImageResource(R.drawable.ic_content_praise_p);
        } else {
            praise.setImageResource(R.drawable.ic_content_praise);
        }
    }

    public void setCollect(boolean isCollected) {
        // Keeps the collected flag in step with the icon, which the collect button's next click
        // relies on.
        collected = isCollected;
        if (isCollected) {
            collectIV.setImageResource(R.drawable.ic_collection);
        } else {
            collectIV.setImageResource(R.drawable.ic_uncollection);
        }
    }

    @Override
    public boolean getLike() {
        return liked;
    }

    @Override
    public boolean getCollect() {
        return collected;
    }

    @Override
    public void setData(List<FeedComment> newItems) {
        // The incoming list is copied first so filtering never changes the caller's list. The same
        // spam rule as setFeed is applied, and the result goes to the adapter, which sorts it.
        List<FeedComment> theComments = new ArrayList<>(newItems);
        List<FeedComment> spamList = new ArrayList<FeedComment>();
        // 过滤掉他人发布的垃圾评论
        if (null != theComments) {
            for (int i = 0; i < theComments.size(); i++) {
                if (theComments.get(i).isSpam() &&
                        (theComments.get(i).getUser().getUid() != getSession().getCurrentAccount().getUid())) {
                    spamList.add(theComments.get(i));
                }
            }
            theComments.removeAll(spamList);
        }
        comments.clear();
        comments.addAll(theComments);
        commentAdapter.setItems(comments);
    }

    @Override
    public List<FeedComment> getData() {
        // Returns the live comments list itself. The adapter holds its own items and sees changes
        // only through setItems.
        return comments;
    }

    public void setCommentCount(String comCount) {
        // Empty text counts as 0, and any other text must be a valid integer or Integer.parseInt
        // throws NumberFormatException. For example, "3" shows commentNum with the formatted count
        // and sets commentText to 3, while "" hides commentNum and sets commentText to 0.
        int count = StringUtils.isEmpty(comCount) ? 0 : Integer.parseInt(comCount);
        commentNum.setText(getString(R.string.comment_count, count));
        commentNum.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        commentText.setText(String.valueOf(count));
    }

    public void setLikeCount(String likeCount) {
        // A count of 0 hides the like number, the divider line and the like layout, and any
        // positive count shows all three. The same count goes into the likers screen subtitle and
        // the praise text.
        int count = StringUtils.isEmpty(likeCount) ? 0 : Integer.parseInt(likeCount);
        praiseNum.setText(getString(R.string.like_count, count));
        likeSubTitle = getString(R.string.profile_people_count, count);
        if (count == 0) {
            praiseNum.setVisibility(View.GONE);
            likeLine.setVisibility(View.GONE);
            likeLayout.setVisibility(View.GONE);
        } else {
            praiseNum.setVisibility(View.VISIBLE);
            likeLine.setVisibility(View.VISIBLE);
            likeLayout.setVisibility(View.VISIBLE);
        }
        praiseText.setText(String.valueOf(count));
    }

    @Override
    public void setHasMore(boolean b) {
        // True shows the show-all row and installs a fresh click handler, replacing the previous
        // one. A click swaps the label for the spinner while loadComments runs and swaps back in
        // its callback whatever the result. False only hides the row.
        hasMore = b;
        if (b) {
            commentShowAll.setVisibility(View.VISIBLE);
            commentShowAllText.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    commentShowAllText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    presenter.loadComments(new WrmPresenter.PresenterFunctionWithReturn() {
                        @Override
                        public void call(Boolean result) {
                            progressBar.setVisibility(View.GONE);
                            commentShowAllText.setVisibility(View.VISIBLE);
                        }
                    }, true);
                }
            });
        } else {
            commentShowAll.setVisibility(View.GONE);
        }
    }

    /**
     * Renders comment rows from WrmBaseAdapter's items list, ordered by time.
     */
    protected class CommentAdapter extends WrmBaseAdapter<FeedComment>{
        /**
         * Orders comments by time, ascending.
         */
        private Comparator comparator = new MessageComparator();

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public void setItems(List<FeedComment> theItems) {
            items.clear();
            if (null != theItems) {
                Collections.sort(theItems ,comparator);
                items.addAll(theItems);
            }

            notifyDataSetChanged();
        }

        @Override
        public View getView(final int index, View convertView, final ViewGroup parent) {
            final FeedComment item = items.get(index);
            ViewHolder holder;
            // Standard view holder reuse: a recycled row keeps its holder in its tag, so every
            // bind must reset text, spans and listeners, as done below.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final UserInfo user = item.getUser();
            final UserInfo userCommentTo = item.getUserCommentTo();
            WrmImageViewUtils.displayAvatar(getWrmActivity(), holder.user, user.getPictureThumbnail(), user.getPicture());
            holder.nameView.setUserInfo(getSession().getCurrentAccount().getUid(), user.getUid(), user.getName(),
                    user.isVip(), user.isWeiboVerified(), 0, user.getRole(), WrmStringUtils.joinOrgTitle(user.getOrg(), user.getTitle()));
            holder.userComment.setText(item.getContent());
            holder.time.setText(DateUtils.formatSecondsAgo(getWrmActivity(), item.getTime()));

            // 回复他人的评论时显示被回复的用户
            if (null != userCommentTo) {
                String replyStart = getString(R.string.feed_reply);
                String replyToName = userCommentTo.getName();
                String comment = replyStart + replyToName + ": " + item.getContent();
                SpannableString ss = new SpannableString(comment);
                if (replyToName.length() > 0) {
                    WrmStringUtils.setUserSpan(context, ss, replyStart.length(), replyStart.length() + replyToName.length(), userCommentTo.getUid());
                    WrmStringUtils.addLinks(context, ss, comment, 2);
                }
                holder.userComment.setText(ss);
                holder.userComment.setMovementMethod(WrmTextView.LocalLinkMovementMethod.getInstance());
                holder.userComment.setFocusable(true);
                holder.userComment.setClickable(false);
            } else {
                final String content = item.getContent();
                SpannableString ss = new SpannableString(content);
                WrmStringUtils.addLinks(context, ss, content, 2);
                holder.userComment.setText(ss);
                holder.userComment.setMovementMethod(WrmTextView.LocalLinkMovementMethod.getInstance());
                holder.userComment.setFocusable(true);
                holder.userComment.setClickable(false);
            }

            // One listener per bind captures this row's comment, so tapping the row or its text
            // sets the reply target to that comment.
            ReplyOnClickListener replyCommentListener = new ReplyOnClickListener(item);
            holder.layout.setOnClickListener(replyCommentListener);
            holder.userComment.setOnClickListener(replyCommentListener);

            holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only the signed-in user's own comments offer delete, so a long press on
                    // anyone else's does nothing. Returning false leaves the event unconsumed.
                    if (item.getUser().getUid() == getSession().getCurrentAccount().getUid()) {
                        CommentDialogFragment.newInstance(new CommentDialogFragment.OnClickListener() {
                            @Override
                            public void onDelete() {
                                MobclickAgent.onEvent(FeedContentActivity.this, "delete_feed_comment");
                                presenter.deleteComment(item.getCommentId());
                            }
                        }).show(getSupportFragmentManager());
                    }
                    return false;
                }
            });

            // Tapping the commenter's avatar opens their profile.
            holder.user.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent i = new Intent(FeedContentActivity.this, ProfileActivity.class);
                    i.putExtra("uid", user.getUid());
                    startActivity(i);
                }
            });

            return convertView;
        }

        /**
         * Views.inject fills these fields from the inflated row in the constructor.
         */
        class ViewHolder {
            @InjectView(R.id.user) ImageView user;
            @InjectView(R.id.name_view) WrmNameView nameView;
            @InjectView(R.id.user_time) TextView time;
            @InjectView(R.id.user_comment) WrmTextView userComment;
            @InjectView(R.id.comment_user) LinearLayout layout;

            ViewHolder(View view) {
                Views.inject(this, view);
            }
        }

        /**
         * Makes a tapped comment the reply target and opens the input with a reply hint.
         */
        class ReplyOnClickListener extends OnSingleClickListener {
            private FeedComment comment;

            ReplyOnClickListener(FeedComment feedComment) {
                comment = feedComment;
            }

            @Override
            public void onSingleClick(View v) {
                // The ids are stored before the self check, so tapping one's own comment still
                // sets the reply target even though no prompt appears.
                replyCommentId = comment.getCommentId();
                replyUid = comment.getUser().getUid();

                if (!getSession().isCurrentUid(replyUid)) {
                    commentEdit.setFocusable(true);
                    commentEdit.setFocusableInTouchMode(true);
                    commentEdit.requestFocus();
                    // The hint names the user being replied to, and the keyboard is then forced
                    // open as for a plain comment.
                    commentEdit.setHint(getString(R.string.reply) + getString(R.string.feed_reply_name, comment.getUser().getName()));
                    InputMethodManager inputManager =
                            (InputMethodManager)commentEdit.getContext().
                                    getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                }
            }
        }

        /**
         * A raw comparator over FeedComment; passing any other type fails with ClassCastException.
         */
        private class MessageComparator implements Comparator {

            @Override
            public int compare(Object arg0, Object arg1) {
                return compareTime((FeedComment)arg0, (FeedComment)arg1);
            }

            /**
             * Sorts ascending by time: times 100 and 200 give -1, which puts 100 first, and equal
             * times give 0.
             */
            public int compareTime(FeedComment comment1, FeedComment comment2) {
                return (comment1.getTime() > comment2.getTime()) ? 1 : ((comment1.getTime() == comment2.getTime()) ? 0 : -1);
            }
        }
    }
}
