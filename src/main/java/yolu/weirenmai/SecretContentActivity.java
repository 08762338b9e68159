/*
 * Shows one secret with its comments and lets the user like, collect, share, delete or report it,
 * and post comments. The secret's own views live in a list header whose fields are bound from that
 * header. Comments fill the rows below it through CommentAdapter, wrapped in a WrapEndlessAdapter
 * for paging. Loading goes through SecretContentPresenter, which talks back through setSecret,
 * setData, getData, setHasMore and getSecretId; getData and setData share the comments list with
 * it. onCreate must bind the header before loadSecretFromIntent, which shows any secret passed in
 * and then always calls onRefreshStarted.
 */
package yolu.weirenmai;

import android.app.Activity;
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
import butterknife.OnClick;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import yolu.tools.utils.DeviceUtils;
import yolu.tools.utils.ViewUtils;
import yolu.weirenmai.adapter.WrapEndlessAdapter;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.event.UpdateSecretEvent;
import yolu.weirenmai.event.UpdateSecretNoticeEvent;
import yolu.weirenmai.model.Secret;
import yolu.weirenmai.model.SecretComment;
import yolu.weirenmai.model.SecretTag;
import yolu.weirenmai.presenters.SecretContentPresenter;
import yolu.weirenmai.ui.MultiImageView;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.RoundedImageView;
import yolu.weirenmai.ui.TwoItemsDialogFragment;
import yolu.weirenmai.ui.WrmMenuItem;
import yolu.weirenmai.ui.WrmPopupMenu;
import yolu.weirenmai.ui.WrmSimpleDialogFragment;
import yolu.weirenmai.ui.WrmTextView;
import yolu.weirenmai.utils.DateUtils;
import yolu.weirenmai.utils.SharePanel;
import yolu.weirenmai.utils.WrmActivityUtils;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.SecretContentView;

/**
 * 内幕简介界面
 */
public class SecretContentActivity extends WrmScrollableActivity implements OnRefreshListener,
        WrapEndlessAdapter.OnLoadMoreListener, WrmPopupMenu.OnMenuItemClickListener, SecretContentView {

    /**
     * These fields are filled from headerView, not from the activity's own layout, by Views.inject
     * in onCreate, and they are null until then.
     */
    @InjectView(R.id.content)
    WrmTextView content;
    @InjectView(R.id.content_layout)
    View contentLayout;
    @InjectView(R.id.tag1)
    TextView tag1;
    @InjectView(R.id.tag2)
    TextView tag2;
    @InjectView(R.id.praise)
    ImageView praise;
    @InjectView(R.id.comment)
    ImageView comment;
    @InjectView(R.id.share)
    ImageView share;
    @InjectView(R.id.share_text)
    TextView shareText;
    @InjectView(R.id.praise_layout)
    LinearLayout praiseLayout;
    @InjectView(R.id.comment_layout)
    LinearLayout commentLayout;
    @InjectView(R.id.comment_text)
    TextView commentText;
    @InjectView(R.id.praise_text)
    TextView praiseText;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.secret_collect)
    ImageView collectIV;

    /**
     * Stays 0 until an id comes from the intent or from setSecret; loadSecretFromIntent treats 0
     * as nothing to show.
     */
    private int secretId;
    /**
     * Current comment rows; setData and setSecret replace the reference, and getData hands it to
     * the presenter.
     */
    private List<SecretComment> comments;
    /**
     * Null until setSecret runs, so report does nothing and share only logs its event before the
     * first load.
     */
    private Secret secret;
    private PullToRefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout headerView;
    private LinearLayout sendLayout;
    private EditText commentEdit;
    private ImageView sendButton;
    private ProgressBar progressBar;

    private SecretContentPresenter presenter;
    private CommentAdapter commentAdapter;
    private WrapEndlessAdapter endlessAdapter;

    /**
     * Chooses delete over report in the more menu; it is set from the intent and by setSecret and
     * is never turned back to false.
     */
    private boolean isAuthor = false;
    @InjectView(R.id.content_img)
    MultiImageView contentImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_secret_content);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
        listView = (ListView) findViewById(R.id.listView);
        sendLayout = (LinearLayout) findViewById(R.id.send_layout);
        commentEdit = (EditText) findViewById(R.id.edit);
        sendButton = (ImageView) findViewById(R.id.send);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // The header is inflated with no parent and then bound by Views.inject, which fills the
        // @InjectView fields from it; every later use of those fields in this method depends on
        // this running first.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_secret, null);
        Views.inject(this, headerView);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.secret_content));

        WrmViewUtils.setupPullToRefresh(this, this, refreshLayout);

        presenter = new SecretContentPresenter(this);
        comments = new ArrayList<SecretComment>();
        commentAdapter = new CommentAdapter(this);
        // The endless wrapper calls onLoadMore to fetch further comment pages, and setHasMore
        // tells it whether to keep asking. It starts stopped: setSecret starts it once the first
        // comments are in, so no page races them and is dropped as their duplicate.
        endlessAdapter = new WrapEndlessAdapter(this, commentAdapter, this, false);
        // The header is added before setAdapter because older ListView releases reject
        // addHeaderView once an adapter is set. It takes position 0, so comment rows start at 1.
        listView.addHeaderView(headerView);
        listView.setAdapter(endlessAdapter);

        // The send button starts disabled; the text watcher set in loadSecretFromIntent enables it
        // once the input holds any text.
        ViewUtils.setViewEnabled(sendButton, false);

        // A long press on the secret's text opens a copy dialog; returning true consumes the press
        // so no click follows it.
        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TwoItemsDialogFragment.newInstance(new TwoItemsDialogFragment.OnClickListener() {
                    @Override
                    public void onItem1Click() {
                        // The first dialog item copies the displayed text to the clipboard, with
                        // spans dropped by toString; the second item has no label and does
                        // nothing.
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(content.getText().toString());
                    }

                    @Override
                    public void onItem2Click() {
                    }
                }, getString(R.string.copy), null).showDialog(getSupportFragmentManager());
                return true;
            }
        });

        // Runs last, once every view and adapter it touches exists.
        loadSecretFromIntent();

        MobclickAgent.onEvent(this, "goto_secret_detail");
    }

    @OnClick(R.id.share_layout)
    void onShareClick(View v) {
        share();
    }

    /**
     * Hides the keyboard and logs the analytics event even when no secret is loaded yet; only the
     * share panel needs one.
     */
    private void share() {
        hideKeyboard();
        MobclickAgent.onEvent(getWrmActivity(), "share_secret");

        if (secret != null) {
            SharePanel.shareSecret(this, secret);
        }
    }

    /**
     * The null check avoids calling getWindowToken on a missing view; any exception is printed and
     * swallowed, so hiding the keyboard never stops the caller.
     */
    private void hideKeyboard() {
        try {
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
        if (isFinishing()) {
            presenter = null;
        }
    }

    /**
     * Renders comments as list rows below the header, using the two row kinds given by
     * getViewTypeCount.
     */
    class CommentAdapter extends WrmBaseAdapter<SecretComment> {

        public CommentAdapter(Context context) {
            super(context);
        }

        /**
         * Type 1 is the empty row of a spam comment by someone other than the author.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Must pick the same kind as the test in getView, because ListView recycles a view
            // only into a row of the same type; that way a blank View never reaches the ViewHolder
            // cast.
            SecretComment comment = items.get(position);
            return comment.isSpam() && !comment.isAuthor() ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final SecretComment comment = items.get(position);
            if (comment.isSpam() && !comment.isAuthor()) {
                // Spam from others gets an empty placeholder View, reusing a recycled one if there
                // is one.
                v = v != null ? v : new View(context);
            } else {
                // Only freshly inflated rows get a ViewHolder tag; recycled type-0 rows already
                // carry one.
                if (v == null) {
                    v = LayoutInflater.from(context).inflate(R.layout.item_secret_comment, parent, false);
                    ViewHolder viewHolder = new ViewHolder(v);
                    v.setTag(viewHolder);
                }
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                viewHolder.floor.setText(getString(R.string.secret_floor, comment.getPosition()));
                String content = comment.getContent();
                SpannableString ss = new SpannableString(content);
                // Links are added into the span before it is set, and the movement method below is
                // what makes them respond to taps.
                WrmStringUtils.addLinks(SecretContentActivity.this.getWrmActivity(), ss, content, 2);
                viewHolder.userComment.setText(ss);
                viewHolder.userComment.setMovementMethod(LinkMovementMethod.getInstance());
                // Comments by the secret's author get the blue floor icon and a fixed marker after
                // the relative time; others get the gray icon and the time alone.
                if (comment.isAuthor()) {
                    viewHolder.user.setImageResource(R.drawable.floor_blue);
                    viewHolder.time.setText(DateUtils.formatSecondsAgo(SecretContentActivity.this.getApp(), comment.getTime()) + " 楼主");
                } else {
                    viewHolder.user.setImageResource(R.drawable.floor_gray);
                    viewHolder.time.setText(DateUtils.formatSecondsAgo(SecretContentActivity.this.getApp(), comment.getTime()));
                }
            }

            return v;
        }

        /**
         * Holds one comment row's views, bound from that row by Views.inject in the constructor.
         */
        class ViewHolder {
            @InjectView(R.id.user)
            RoundedImageView user;
            @InjectView(R.id.floor)
            TextView floor;
            @InjectView(R.id.user_comment)
            TextView userComment;
            @InjectView(R.id.time)
            TextView time;
            @InjectView(R.id.comment_user)
            LinearLayout commentUser;
            @InjectView(R.id.comment_line)
            View commentLine;

            ViewHolder(View v) {
                Views.inject(this, v);
            }
        }
    }

    /**
     * Runs on a pull and once from loadSecretFromIntent with a null view. Without a network the
     * screen closes at once. A failed refresh is handled as the secret being gone: a toast shows,
     * the same UpdateSecretEvent as a successful delete is posted, and the activity finishes.
     */
    @Override
    public void onRefreshStarted(View view) {
        if (DeviceUtils.isNetworkAvailable(this.getWrmActivity())) {
            presenter.refreshSecret(new WrmPresenter.PresenterFunctionWithReturn() {
                @Override
                public void call(Boolean success) {
                    if (success) {
                        refreshLayout.setRefreshComplete();
                    } else {
                        WrmViewUtils.showCenterToast(getWrmActivity(), "内幕已被删除");
                        getEventBus().post(new UpdateSecretEvent(secret, 1));
                        finish();
                    }
                }
            });
        } else {
            WrmViewUtils.showCenterToast(this.getWrmActivity(), "当前网络不可用");
            finish();
        }
    }

    @Override
    public WrmActivity getWrmActivity() {
        return this;
    }

    /**
     * Hands paging to the presenter; this activity keeps no page counter of its own.
     */
    @Override
    public void onLoadMore() {
        presenter.loadMoreComments();
    }

    @Override
    public void setHasMore(boolean hasMore) {
        endlessAdapter.setLoadMoreComplete(hasMore);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // more_menu supplies the item with id R.id.more that showMoreMenu anchors its popup to.
        getMenuInflater().inflate(R.menu.more_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.more) {
            showMoreMenu();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void showMoreMenu() {
        // The popup is anchored on the view with id more. Share always comes first, then delete
        // for the author or report for everyone else, so the menu always holds two items.
        View view = findViewById(R.id.more);
        WrmPopupMenu menu = new WrmPopupMenu(this, view, WrmPopupMenu.MenuType.RightBlack,
                getResources().getDimensionPixelSize(R.dimen.menu_width));
        menu.addItem(new WrmMenuItem(0, R.id.secret_share, getString(R.string.share),
                getResources().getDrawable(R.drawable.ic_nav_share), false));
        if (isAuthor) {
            menu.addItem(new WrmMenuItem(0, R.id.secret_delete, getString(R.string.delete),
                    getResources().getDrawable(R.drawable.ic_nav_delete), false));
            menu.show();
            menu.setOnMenuItemClickListener(this);
        } else {
            menu.addItem(new WrmMenuItem(0, R.id.report, getString(R.string.report_title),
                    getResources().getDrawable(R.drawable.ic_nav_report), false));
            menu.show();
            menu.setOnMenuItemClickListener(this);
        }
    }

    @Override
    public void onMenuItemClick(WrmMenuItem item) {
        // Report needs the loaded secret for its content and sends the fixed report type 2
        // together with secretId.
        switch (item.getId()) {
            case R.id.report:
                if (secret == null) {
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(this, ReportActivity.class);
                intent.putExtra("report_type", 2);
                intent.putExtra("report_content", secret.getContent());
                intent.putExtra("report_id", secretId);
                startActivity(intent);
                break;
            case R.id.secret_delete:
                // Deleting asks for confirmation first. On success two events go out on the event
                // bus and this screen closes; on failure only a toast shows.
                WrmSimpleDialogFragment.createWithTitle(getString(R.string.confirm_delete_secret))
                        .show(getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                            @Override
                            public void onOkClick() {
                                presenter.completeSecretAction(new WrmPresenter.PresenterFunctionWithReturn() {
                                    @Override
                                    public void call(Boolean success) {
                                        if (success) {
                                            WrmViewUtils.showCenterToast(getWrmActivity(), getString(R.string.delete_success));
                                            getEventBus().post(new UpdateSecretEvent(secret, 1));
                                            getEventBus().post(new UpdateSecretNoticeEvent());
                                            SecretContentActivity.this.finish();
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
            case R.id.secret_share:
                share();
                break;
        }
    }

    /**
     * Reads the secret passed in, or else its id, then calls onRefreshStarted either way and wires
     * the input listeners. A passed secret is shown at once with fromCache false, so any comment
     * page inside it fills the list without waiting for the refresh.
     */
    public void loadSecretFromIntent() {
        Secret secret = (Secret) getIntent().getSerializableExtra("activityContent");
        isAuthor = getIntent().getBooleanExtra("secretAuthor", false);
        if (secret == null) {
            secretId = getIntent().getIntExtra("secretId", 0);
            // An id of 0 means nothing to show; finish only schedules closing, so the rest of this
            // method still runs.
            if (secretId == 0) {
                finish();
            }
        } else {
            setSecret(secret, false);
        }
        onRefreshStarted(null);

        sendButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MobclickAgent.onEvent(SecretContentActivity.this, "comment_secret");
                String content = commentEdit.getText().toString();
                // The count is taken on trimmed text, so whitespace-only input counts 0 and is
                // refused even though the watcher enabled the button; the untrimmed text is what
                // gets posted. A count of 141 is refused with that count in the toast, while 140
                // passes.
                int length = WrmStringUtils.getWordCount(content.trim());
                if (length == 0) {
                    WrmViewUtils.showCenterToast(getWrmActivity(), getString(R.string.content_cant_be_null));
                } else if (length > 140) {
                    WrmViewUtils.showCenterToast(getWrmActivity(), getString(R.string.toast_feed_length, length));
                } else {
                    presenter.postComment(content, new WrmPresenter.PresenterFunction() {
                        @Override
                        public void call() {
                            // Comment rows sit after the header at positions 1 to size, so
                            // selecting comments.size() shows the last one; with 3 comments that
                            // is position 3.
                            listView.setSelection(comments.size());
                        }
                    });
                    // The input is cleared right after the request is sent, not when it completes.
                    clearCommentInput();
                }
            }
        });

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Any character, spaces included, enables sending; the count check waits for the
                // click.
                if (!TextUtils.isEmpty(charSequence)) {
                    ViewUtils.setViewEnabled(sendButton, true);
                } else {
                    ViewUtils.setViewEnabled(sendButton, false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Only a finger-driven scroll drops focus and the keyboard; fling and idle states
                // leave them alone.
                switch (i) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        commentEdit.clearFocus();
                        hideKeyboard();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {

            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the comment count focuses the input and toggles the soft keyboard so
                // typing can start at once.
                commentEdit.setFocusable(true);
                commentEdit.setFocusableInTouchMode(true);
                commentEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    public void setSecret(final Secret secret, boolean fromCache) {
        this.secret = secret;
        this.secretId = secret.getSecretId();

        title.setText(secret.getSource());
        String content = secret.getContent();

        collectIV.setVisibility(View.VISIBLE);

        // Null or empty text hides the text view; otherwise links are added and
        // LocalLinkMovementMethod makes them tappable.
        if (TextUtils.isEmpty(content)) {
            this.content.setVisibility(View.GONE);
        } else {
            this.content.setVisibility(View.VISIBLE);
            SpannableString ss = new SpannableString(content);
            WrmStringUtils.addLinks(this, ss, content, 2);
            this.content.setText(ss);
            this.content.setMovementMethod(WrmTextView.LocalLinkMovementMethod.getInstance());
        }

        // Tapping a picture opens the viewer on the whole list at that index; onAddClick is left
        // empty.
        contentImg.setPictures(secret.getPictures(), new MultiImageView.MultiImgListener() {
            @Override
            public void onAddClick() {
            }

            @Override
            public void onItemClick2(int position) {
                WrmActivityUtils.openPictureViewer(
                        SecretContentActivity.this, secret.getPictures(), position);
            }
        });

        if (secret.isLiked()) {
            praise.setImageResource(R.drawable.ic_content_praise_p);
        } else {
            praise.setImageResource(R.drawable.ic_content_praise);
        }

        if (secret.isCollected()) {
            collectIV.setImageResource(R.drawable.ic_collection);
        } else {
            collectIV.setImageResource(R.drawable.ic_uncollection);
        }

        praiseText.setText(String.valueOf(secret.getLikeCount()));
        commentText.setText(String.valueOf(secret.getCommentCount()));
        List<SecretTag> tags = secret.getTags();

        // Only two tag views exist, so showTags shows at most two tags.
        TextView[] tagViews = new TextView[]{tag1, tag2};
        showTags(getWrmActivity(), tagViews, tags);

        praiseLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MobclickAgent.onEvent(getWrmActivity(), "like_secret");
                // Sends the opposite of the current liked state, so each tap asks for a toggle.
                presenter.likeSecret(secret.getSecretId(), !secret.isLiked());
            }
        });

        collectIV.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (secret.isCollected()) {
                    presenter.cancelCollectSecret(secret.getSecretId());
                } else {
                    presenter.collectSecret(secret.getSecretId());
                }
            }
        });

        // Comments embedded in the secret are used only when it is not from cache. Paging turns on
        // only if the server reports more and the page is non-empty, so hasMore true with an empty
        // list still gives false. A null list keeps the current comments.
        if (!fromCache && secret.getCommentInfo() != null) {
            List<SecretComment> comments = secret.getCommentInfo().getList();
            boolean hasMore = secret.getCommentInfo().isHasMore();
            endlessAdapter.setLoadMoreComplete(hasMore && comments != null && comments.size() != 0);
            if (comments != null) {
                this.comments = comments;
                commentAdapter.setItems(comments);
            }
        }

        // isAuthor is only ever raised here, never cleared, so an intent flag of true survives a
        // secret whose own flag is false.
        if (secret.isAuthor()) {
            isAuthor = true;
        }
    }

    /**
     * Hides every given view, then fills them in order from the first min(tags.size(), 2) tags,
     * and a null list leaves them all hidden. With three tags the third is dropped; with one tag
     * the second view stays hidden. A tap opens TagSecretActivity with that tag's id and name.
     */
    public void showTags(final Activity activity, TextView[] views, List<SecretTag> tags) {
        for (TextView view : views) {
            view.setVisibility(View.GONE);
        }
        if (tags != null) {
            for (int i = 0; i < tags.size() && i < 2; i++) {
                final SecretTag tag = tags.get(i);
                views[i].setText(activity.getString(R.string.secret_tag, tag.getName()));
                views[i].setVisibility(View.VISIBLE);
                views[i].setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(activity, TagSecretActivity.class);
                        intent.putExtra("secretTagId", tag.getTagId());
                        intent.putExtra("activityTitle", tag.getName());
                        startActivity(intent);
                    }
                });
            }
        }

    }

    @Override
    public int getSecretId() {
        return secretId;
    }

    @Override
    public void setData(List<SecretComment> data) {
        comments = data;
        commentAdapter.setItems(comments);
    }

    @Override
    public List<SecretComment> getData() {
        return comments;
    }

    /**
     * Hides the keyboard, then empties the input and disables sending until new text arrives.
     */
    public void clearCommentInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);

        commentEdit.setText("");
        ViewUtils.setViewEnabled(sendButton, false);
    }

}
