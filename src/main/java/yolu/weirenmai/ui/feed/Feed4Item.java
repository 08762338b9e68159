/*
 * Displays one feed post: an icon, title, subtitle, time, source line, linkified text, a picture
 * grid, like and comment counts, and previews of likes and of up to four comments. The
 * constructors inflate the item layout into this LinearLayout and inject the widgets, and then
 * bind fills them from a Feed4 and installs click handlers. Tapping the item, the comment preview
 * or the show-all link goes through openFeedContent, which starts the content screen and reports
 * to Feed4Listener. Praise, share, comment and collect taps go straight to the listener.
 */
package yolu.weirenmai.ui.feed;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.utils.StringUtils;
import yolu.weirenmai.FeedContentActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.model.Feed4;
import yolu.weirenmai.model.FeedComment;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.ui.MultiImageView;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmTextView;
import yolu.weirenmai.utils.DateUtils;
import yolu.weirenmai.utils.WrmActivityUtils;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmStringUtils;

public class Feed4Item extends LinearLayout {
    @InjectView(R.id.feed4_icon)
    ImageView mFeed4Icon;
    @InjectView(R.id.feed4_title)
    TextView mFeed4Title;
    @InjectView(R.id.feed4_time)
    TextView mFeed4Time;
    @InjectView(R.id.feed4_subTitle)
    TextView mFeed4SubTitle;
    @InjectView(R.id.feed4_content)
    WrmTextView mFeed4Content;
    @InjectView(R.id.feed4_content_img)
    MultiImageView mFeed4ContentImg;
    @InjectView(R.id.feed4_content_comment_line)
    View mFeed4ContentCommentLine;
    @InjectView(R.id.feed4_praise_detail)
    TextView mFeed4PraiseDetail;
    @InjectView(R.id.feed4_praise_detail_layout)
    LinearLayout mFeed4PraiseDetailLayout;
    @InjectView(R.id.feed4_show_all)
    TextView mFeed4CommentShowAll;
    @InjectView(R.id.feed4_comment_detail1)
    WrmTextView mFeed4CommentDetail1;
    @InjectView(R.id.feed4_comment_detail2)
    WrmTextView mFeed4CommentDetail2;
    @InjectView(R.id.feed4_comment_detail3)
    WrmTextView mFeed4CommentDetail3;
    @InjectView(R.id.feed4_comment_detail4)
    WrmTextView mFeed4CommentDetail4;
    @InjectView(R.id.feed4_comment_detail_layout)
    LinearLayout mFeed4CommentDetailLayout;
    @InjectView(R.id.feed4_user_title)
    TextView mFeed4UserTitle;
    @InjectView(R.id.feed4_praise)
    ImageView mFeed4Praise;
    @InjectView(R.id.feed4_praise_text)
    TextView mFeed4PraiseText;
    @InjectView(R.id.feed4_praise_layout)
    LinearLayout mFeed4PraiseLayout;
    @InjectView(R.id.feed4_comment)
    ImageView mFeed4Comment;
    @InjectView(R.id.feed4_comment_text)
    TextView mFeed4CommentText;
    @InjectView(R.id.feed4_comment_layout)
    LinearLayout mFeed4CommentLayout;
    @InjectView(R.id.feed4_share)
    ImageView mFeed4Share;
    @InjectView(R.id.feed4_share_text)
    TextView mFeed4ShareText;
    @InjectView(R.id.feed4_share_layout)
    LinearLayout mFeed4ShareLayout;
    @InjectView(R.id.collect_iv)
    ImageView collectIV;
    /**
     * Used for inflation, string and time formatting, analytics events and starting activities.
     */
    private Context context;

    public Feed4Item(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public Feed4Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * attachToRoot is true, so the inflated views become children of this item and injection
     * searches this item for the ids.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_feed_4, this, true);
        Views.inject(this, itemView);
    }

    /**
     * fromList decides whether the like and comment previews may show at all, and collectable
     * decides whether the collect button shows. The listener must be non-null before a praise,
     * share, comment, collect or open handler fires, since each of them calls it.
     */
    public void bind(final Feed4 feed, final Feed4Listener listener, boolean fromList, boolean collectable) {
        WrmImageViewUtils.displayAvatar(context, mFeed4Icon, feed.getIcon(), null);
        mFeed4Title.setText(feed.getTitle());
        mFeed4SubTitle.setText(feed.getSubTitle());
        mFeed4Time.setText(DateUtils.formatSecondsAgo(context, feed.getTime()));
        mFeed4Content.setText(feed.getContent());
        mFeed4UserTitle.setText(StringUtils.nullToEmpty(feed.getSource()));


        // The content is wrapped in a SpannableString so addLinks can attach link spans, and the
        // spanned text replaces the plain text set above. LocalLinkMovementMethod then makes those
        // spans respond to taps.
        SpannableString spannable = new SpannableString(feed.getContent());
        WrmStringUtils.addLinks(context, spannable, feed.getContent());
        mFeed4Content.setText(spannable);

        mFeed4Content.setMovementMethod(WrmTextView.LocalLinkMovementMethod.getInstance());
        if (StringUtils.isEmpty(feed.getContent())) {
            mFeed4Content.setVisibility(View.GONE);
        } else {
            mFeed4Content.setVisibility(View.VISIBLE);
        }

        // The handler is installed even when the button is hidden, but a GONE view receives no
        // taps.
        collectIV.setVisibility(collectable ? VISIBLE : GONE);
        collectIV.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                listener.onCollect();
            }
        });

        // The counts come from the lists' reported totals, not from how many entries they hold. A
        // total of 12 likes shows 12 even if only 3 users are listed.
        mFeed4PraiseText.setText(String.valueOf(feed.getLikeUserList().getTotalCount()));
        mFeed4CommentText.setText(String.valueOf(feed.getCommentList().getTotalCount()));

        if (feed.isLiked()) {
            mFeed4Praise.setImageResource(R.drawable.ic_content_praise_p);
        } else {
            mFeed4Praise.setImageResource(R.drawable.ic_content_praise);
        }

        if (feed.isCollected()) {
            collectIV.setImageResource(R.drawable.ic_collection);
        } else {
            collectIV.setImageResource(R.drawable.ic_uncollection);
        }

        List<UserInfo> likeList = feed.getLikeUserList().getList();
        // A null list is treated as empty so the size checks below work.
        likeList = likeList == null ? new ArrayList<UserInfo>() : likeList;

        if (likeList.size() == 0) {
            mFeed4PraiseDetailLayout.setVisibility(View.GONE);
        } else {
            mFeed4PraiseDetailLayout.setVisibility(View.VISIBLE);
            mFeed4PraiseDetail.setText(WrmStringUtils.buildLikeUsersText(feed.getLikeUserList(), context));
            mFeed4PraiseDetail.setMovementMethod(LinkMovementMethod.getInstance());
        }

        List<FeedComment> commentList = feed.getCommentList().getList();
        commentList = commentList == null ? new ArrayList<FeedComment>() : commentList;

        if (commentList.size() == 0) {
            mFeed4CommentDetailLayout.setVisibility(View.GONE);
        } else {
            mFeed4CommentDetailLayout.setVisibility(View.VISIBLE);

            // The rows and the show-all link are all hidden first, so rows left visible by an
            // earlier bind with more comments do not remain.
            mFeed4CommentShowAll.setVisibility(View.GONE);
            mFeed4CommentDetail1.setVisibility(View.GONE);
            mFeed4CommentDetail2.setVisibility(View.GONE);
            mFeed4CommentDetail3.setVisibility(View.GONE);
            mFeed4CommentDetail4.setVisibility(View.GONE);

            final TextView[] commentDetail = {mFeed4CommentDetail1, mFeed4CommentDetail2, mFeed4CommentDetail3, mFeed4CommentDetail4};
            // Shows up to the first four comments, in reverse order
            for (int i = 0; i < commentList.size() && i < 4; i++) {
                commentDetail[i].setVisibility(View.VISIBLE);
                // Slot i takes index min(size - 1, 3) - i. With two comments, slot 0 shows index 1
                // and slot 1 shows index 0. With six comments, slots 0 to 3 show indices 3, 2, 1
                // and 0, and the last two comments are not shown.
                commentDetail[i].setText(WrmStringUtils.buildCommentText(commentList.get(Math.min(commentList.size() - 1, 3) - i), context));
                commentDetail[i].setMovementMethod(WrmTextView.LocalLinkMovementMethod.getInstance());
            }

            // The check uses the total, not the list size. With 4 comments loaded and a total of
            // 9, the link appears and is formatted with 9.
            if (feed.getCommentList().getTotalCount() > 4) {
                mFeed4CommentShowAll.setVisibility(View.VISIBLE);
                mFeed4CommentShowAll.setText(context.getString(R.string.show_all_comment, feed.getCommentList().getTotalCount()));

                mFeed4CommentShowAll.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        openFeedContent(feed, listener, true);
                    }
                });
            } else {
                mFeed4CommentShowAll.setVisibility(View.GONE);
            }

            // Tapping the preview area opens the content screen with the comment flag set, the
            // same as show-all.
            mFeed4CommentDetailLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    openFeedContent(feed, listener, true);
                }
            });
        }

        // The divider is shown when there is at least one like or one comment.
        if (commentList.size() == 0 && likeList.size() == 0) {
            mFeed4ContentCommentLine.setVisibility(View.GONE);
        } else {
            mFeed4ContentCommentLine.setVisibility(View.VISIBLE);
        }

        // These run last and decide the final visibility. When fromList is false, the like
        // preview, the comment preview and the divider are all hidden. When it is true, each
        // preview follows its own list and the divider follows the comment list alone: likes with
        // no comments show the like preview but no divider.
        mFeed4PraiseDetailLayout.setVisibility(fromList ? likeList.size() > 0 ? View.VISIBLE : View.GONE : View.GONE);
        mFeed4CommentDetailLayout.setVisibility(fromList ? commentList.size() > 0 ? View.VISIBLE : View.GONE : View.GONE);
        mFeed4ContentCommentLine.setVisibility(fromList ? commentList.size() > 0 ? View.VISIBLE : View.GONE : View.GONE);

        // Tapping picture n opens the picture viewer on the whole picture list at position n.
        mFeed4ContentImg.setPictures(feed.getPictureList(), new MultiImageView.MultiImgListener() {

            @Override
            public void onItemClick2(final int position) {
                WrmActivityUtils.openPictureViewer(context, feed.getPictureList(), position);
            }

            @Override
            public void onAddClick() {
            }

        });

        // Tapping elsewhere on the item opens the content screen with the comment flag false.
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openFeedContent(feed, listener, false);
            }
        });

        mFeed4PraiseLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The analytics event is logged before the listener handles the like; share below
                // follows the same order.
                MobclickAgent.onEvent(context, "like_feed");
                listener.onPraise();
            }
        });

        mFeed4ShareLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MobclickAgent.onEvent(context, "share_feed");
                listener.onShare();
            }
        });

        mFeed4CommentLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                listener.onComment();
            }
        });
    }

    /**
     * Passes the feed to the content screen through extras only. The title goes as "username", the
     * subtitle as "title", the time as an already formatted string, and the counts as strings. The
     * cast requires the picture list to be an ArrayList of Parcelable items at runtime. The
     * listener is passed true whichever tap led here.
     */
    private void openFeedContent(Feed4 feed, Feed4Listener listener, boolean openOnComment) {
        Intent intent = new Intent(context, FeedContentActivity.class);
        intent.putExtra("img", feed.getIcon());
        intent.putExtra("username", feed.getTitle());
        intent.putExtra("title", feed.getSubTitle());
        intent.putExtra("time", DateUtils.formatSecondsAgo(context, feed.getTime()));
        intent.putExtra("praiseCount", String.valueOf(feed.getLikeUserList().getTotalCount()));
        intent.putExtra("commentCount", String.valueOf(feed.getCommentList().getTotalCount()));
        intent.putExtra("content", feed.getContent());
        intent.putParcelableArrayListExtra("contentImg_list", (ArrayList) feed.getPictureList());
        intent.putExtra("feedId", feed.getFeedId());
        intent.putExtra("clickComment", openOnComment);
        context.startActivity(intent);
        listener.onFeedOpened(true);
    }

    /**
     * Callbacks the host implements. The item never changes the feed's like, collect or comment
     * state itself; it only reports the taps.
     */
    public interface Feed4Listener {
        void onPraise();

        void onFeedOpened(boolean isCheckCountDetail);

        void onShare();

        void onComment();

        void onCollect();
    }
}
