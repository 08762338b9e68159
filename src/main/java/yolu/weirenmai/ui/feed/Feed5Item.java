/*
 * A vertical feed card that shows one Feed5 post: the author's avatar, name, org and title, the
 * post text and pictures, like and comment counts, likers, up to four recent comments and a
 * spread-users banner. The constructor inflates item_feed_5 into itself and injects the view
 * fields. bind then fills every view from the Feed5 and attaches click handlers. Those handlers
 * either start an activity directly or report back through Feed5Listener. openFeedContent is the
 * shared path for opening the detail screen, and it always ends by calling onDetailOpened(true).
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
import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.model.Feed5;
import yolu.weirenmai.model.FeedComment;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.ui.MultiImageView;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.ui.WrmTextView;
import yolu.weirenmai.utils.DateUtils;
import yolu.weirenmai.utils.WrmActivityUtils;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmStringUtils;

/**
 * Each field below is filled by Views.inject in initView and read only in bind, so bind must not
 * run before construction finishes.
 */
public class Feed5Item extends LinearLayout {

    @InjectView(R.id.feed5_user)
    ImageView mFeed5User;
    @InjectView(R.id.feed5_name_view)
    WrmNameView mFeed5NameView;
    @InjectView(R.id.feed5_time)
    TextView mFeed5Time;
    @InjectView(R.id.feed5_user_desc)
    TextView mFeed5UserDesc;
    @InjectView(R.id.feed5_content)
    WrmTextView mFeed5Content;
    @InjectView(R.id.feed5_content_img)
    MultiImageView mFeed5ContentImg;
    @InjectView(R.id.feed5_content_comment_line)
    View mFeed5ContentCommentLine;
    @InjectView(R.id.feed5_praise_detail)
    TextView mFeed5PraiseDetail;
    @InjectView(R.id.feed5_praise_detail_layout)
    LinearLayout mFeed5PraiseDetailLayout;
    @InjectView(R.id.feed5_show_all)
    TextView mFeed5CommentShowAll;
    @InjectView(R.id.feed5_comment_detail1)
    WrmTextView mFeed5CommentDetail1;
    @InjectView(R.id.feed5_comment_detail2)
    WrmTextView mFeed5CommentDetail2;
    @InjectView(R.id.feed5_comment_detail3)
    WrmTextView mFeed5CommentDetail3;
    @InjectView(R.id.feed5_comment_detail4)
    WrmTextView mFeed5CommentDetail4;
    @InjectView(R.id.feed5_comment_detail_layout)
    LinearLayout mFeed5CommentDetailLayout;
    @InjectView(R.id.feed5_user_title)
    TextView mFeed5UserTitle;
    @InjectView(R.id.feed5_praise)
    ImageView mFeed5Praise;
    @InjectView(R.id.feed5_praise_text)
    TextView mFeed5PraiseText;
    @InjectView(R.id.feed5_praise_layout)
    LinearLayout mFeed5PraiseLayout;
    @InjectView(R.id.feed5_comment)
    ImageView mFeed5Comment;
    @InjectView(R.id.feed5_comment_text)
    TextView mFeed5CommentText;
    @InjectView(R.id.feed5_comment_layout)
    LinearLayout mFeed5CommentLayout;
    @InjectView(R.id.feed5_share)
    ImageView mFeed5Share;
    @InjectView(R.id.feed5_share_text)
    TextView mFeed5ShareText;
    @InjectView(R.id.feed5_share_layout)
    LinearLayout mFeed5ShareLayout;
    @InjectView(R.id.feed5_spread_title_layout)
    LinearLayout mSpreadTitleLayout;
    @InjectView(R.id.feed5_spread_title)
    TextView mSpreadTitle;
    @InjectView(R.id.feed5_topic_layout)
    LinearLayout mTopicTitleLayout;
    @InjectView(R.id.feed5_topic_text)
    TextView mTopicTitle;
    @InjectView(R.id.collect_iv)
    ImageView collectIV;
    /**
     * Kept from the constructor and used by bind and the click handlers for inflating, string
     * lookup, analytics and starting activities.
     */
    private Context context;

    public Feed5Item(Context context) {
        super(context);
        // Assigned before initView because initView reads this field to get the LayoutInflater.
        this.context = context;
        initView();
    }

    public Feed5Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing attachToRoot true makes this LinearLayout the parent of the inflated content.
        // The returned convertView is therefore this item itself, which is the root that inject
        // searches.
        View convertView = inflater.inflate(R.layout.item_feed_5, this, true);
        Views.inject(this, convertView);
    }

    /**
     * Fills every view from feed and sets all click handlers, so calling it again with another
     * feed replaces the previous content. showFeed5PraiseDetailLayout gates the likers block, the
     * comment block and the divider line. showCollect only controls whether the collect icon is
     * shown.
     */
    public void bind(final Feed5 feed, final Feed5Listener listener, boolean showFeed5PraiseDetailLayout, boolean showCollect) {
        mFeed5ContentCommentLine.setVisibility(GONE);

        mFeed5Time.setText(DateUtils.formatSecondsAgo(context, feed.getTime()));
        // Replaces a missing author with an empty UserInfo on the feed itself. That keeps the many
        // getUser() calls below and in the avatar click handler from failing.
        if (feed.getUser() == null) {
            feed.setUser(new UserInfo());
        }
        WrmImageViewUtils.displayAvatar(context, mFeed5User, feed.getUser().getPictureThumbnail(), feed.getUser().getPicture());
        collectIV.setVisibility(showCollect ? VISIBLE : GONE);
        collectIV.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                listener.onCollect();
            }
        });
        // The first argument is the signed-in account's uid, taken from the application session,
        // followed by the author's fields.
        mFeed5NameView.setUserInfo(WrmApplication.from(context).getSession().getCurrentAccount().getUid(), feed.getUser().getUid(), feed.getUser().getName(), feed.getUser().isVip(), feed.getUser().isWeiboVerified(), 0, feed.getUser().getRole(), null);
        mFeed5UserDesc.setText(WrmStringUtils.joinOrgTitle(feed.getUser().getOrg(), feed.getUser().getTitle()));
        // When there is no like list, the like count text is left as the view already had it. The
        // same holds for the comment count below.
        if (feed.getLikeUserList() != null) {
            mFeed5PraiseText.setText(String.valueOf(feed.getLikeUserList().getTotalCount()));
        }

        if (feed.getCommentList() != null) {
            mFeed5CommentText.setText(String.valueOf(feed.getNoSpamCommentCount()));
        }
        if (feed.isLiked()) {
            mFeed5Praise.setImageResource(R.drawable.ic_content_praise_p);
        } else {
            mFeed5Praise.setImageResource(R.drawable.ic_content_praise);
        }
        if (feed.isCollected()) {
            collectIV.setImageResource(R.drawable.ic_collection);
        } else {
            collectIV.setImageResource(R.drawable.ic_uncollection);
        }

        mFeed5UserTitle.setVisibility(VISIBLE);
        mFeed5UserTitle.setText(StringUtils.nullToEmpty(feed.getSource()));
        // Line breaks are shown as spaces so the post reads as one run of text. Links are still
        // found against the original content string.
        SpannableString feedContent = new SpannableString(feed.getContent().replace("\n", " "));
        WrmStringUtils.addLinks(context, feedContent, feed.getContent());
        mFeed5Content.setText(feedContent);
        mFeed5Content.setMovementMethod(WrmTextView.LocalLinkMovementMethod
                .getInstance());

        // The content view is hidden when the post text is empty.
        if (StringUtils.isEmpty(feed.getContent())) {
            mFeed5Content.setVisibility(GONE);
        } else {
            mFeed5Content.setVisibility(VISIBLE);
        }
        // A missing like list is treated as an empty one. Only a non-empty list shows the likers
        // text, with clickable spans enabled by LinkMovementMethod.
        List<UserInfo> userInfos = feed.getLikeUserList() != null ? feed.getLikeUserList().getList() : null;
        if (userInfos == null) {
            userInfos = new ArrayList<>();
        }
        if (userInfos.size() == 0) {
            mFeed5PraiseDetailLayout.setVisibility(GONE);
        } else {
            mFeed5PraiseDetailLayout.setVisibility(VISIBLE);
            mFeed5PraiseDetail.setText(WrmStringUtils.buildLikeUsersText(feed.getLikeUserList(), context));
            mFeed5PraiseDetail.setMovementMethod(LinkMovementMethod.getInstance());
        }

        List<FeedComment> commentList = null;
        if (feed.getCommentList() != null) {
            commentList = feed.getCommentList().getList();

            List<FeedComment> spamFeedComment = new ArrayList<>();
            if (commentList != null) {
                // 处理垃圾评论
                for (int i = 0; i < commentList.size() && i < 4; i++) {
                    if (commentList.get(
                            Math.min(commentList.size() - 1, 3) - i).isSpam() && commentList.get(
                            Math.min(commentList.size() - 1, 3) - i).getUser().getUid() != WrmApplication.from(context).getSession().getCurrentAccount().getUid()) {
                        spamFeedComment.add(commentList.get(Math.min(commentList.size() - 1, 3) - i));
                    }
                }
                // removeAll deletes the collected comments from the list returned by getList(). It
                // uses equals, so any duplicates of a collected entry go too.
                commentList.removeAll(spamFeedComment);
            }
        }
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        if (commentList.size() == 0) {
            mFeed5CommentDetailLayout.setVisibility(GONE);
        } else {
            mFeed5CommentDetailLayout.setVisibility(VISIBLE);
            mFeed5CommentShowAll.setVisibility(GONE);
            mFeed5CommentDetail1.setVisibility(GONE);
            mFeed5CommentDetail2.setVisibility(GONE);
            mFeed5CommentDetail3.setVisibility(GONE);
            mFeed5CommentDetail4.setVisibility(GONE);
            // All four rows are hidden first, then the loop shows only as many as there are
            // comments, so leftover rows from a previous bind do not stay visible.
            WrmTextView[] mFeed3CommentDetails = new WrmTextView[]{
                    mFeed5CommentDetail1, mFeed5CommentDetail2,
                    mFeed5CommentDetail3, mFeed5CommentDetail4};

            // Rows take the first four comments in reverse. Row 1 shows index min(size-1,3) and
            // the last filled row shows index 0. With three comments left, row 1 gets index 2, row
            // 2 gets 1 and row 3 gets 0.
            for (int i = 0; i < commentList.size() && i < 4; i++) {
                mFeed3CommentDetails[i].setVisibility(VISIBLE);
                mFeed3CommentDetails[i].setText(WrmStringUtils
                        .buildCommentText(commentList.get(Math.min(commentList.size() - 1, 3) - i), context));
                mFeed3CommentDetails[i].setMovementMethod(WrmTextView.LocalLinkMovementMethod
                        .getInstance());
            }

            // The show-all link depends on the feed's non-spam count, not on the filtered list
            // size. With six non-spam comments it shows the link even though four rows are filled.
            if (feed.getNoSpamCommentCount() > 4) {
                mFeed5CommentShowAll.setVisibility(VISIBLE);
                mFeed5CommentShowAll.setText(context.getString(
                        R.string.show_all_comment, feed.getNoSpamCommentCount()));
                mFeed5CommentShowAll
                        .setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                openFeedContent(feed, listener, true);
                            }
                        });
            } else {
                mFeed5CommentShowAll.setVisibility(GONE);
            }

            mFeed5CommentDetailLayout
                    .setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            openFeedContent(feed, listener, true);
                        }
                    });
        }
        if (commentList.size() == 0 && userInfos.size() == 0) {
            mFeed5ContentCommentLine.setVisibility(GONE);
        } else {
            mFeed5ContentCommentLine.setVisibility(VISIBLE);
        }

        // These three lines set the final visibility of the likers block, the comments block and
        // the divider, replacing what the earlier branches set. The divider ends up depending only
        // on the flag and on whether there are comments, not on likers.
        mFeed5PraiseDetailLayout.setVisibility(showFeed5PraiseDetailLayout && userInfos.size() > 0 ? VISIBLE : GONE);
        mFeed5CommentDetailLayout.setVisibility(showFeed5PraiseDetailLayout && commentList.size() > 0 ? VISIBLE : GONE);
        mFeed5ContentCommentLine.setVisibility(showFeed5PraiseDetailLayout && commentList.size() > 0 ? VISIBLE : GONE);
        // onAddClick does nothing here. Tapping a picture opens the viewer on the whole picture
        // list at the tapped position.
        mFeed5ContentImg.setPictures(feed.getPictureList(), new MultiImageView.MultiImgListener() {
            @Override
            public void onAddClick() {

            }

            @Override
            public void onItemClick2(int position) {
                WrmActivityUtils.openPictureViewer(context, feed.getPictureList(), position);
            }
        });
        // A tap anywhere else on the card opens the detail screen with clickComment false. Taps on
        // the comment area pass true instead.
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openFeedContent(feed, listener, false);
            }
        });
        mFeed5PraiseLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The like and share taps log an analytics event before handing the action to the
                // listener. The comment tap goes straight to the listener.
                MobclickAgent.onEvent(context, "like_feed");
                listener.onLike();
            }
        });
        mFeed5CommentLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                listener.onComment();
            }
        });
        mFeed5User.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("uid", feed.getUser().getUid());
                context.startActivity(intent);
            }
        });
        mFeed5ShareLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                MobclickAgent.onEvent(context, "share_feed");
                listener.onShare();
            }
        });
        // A non-empty spread list shows the spread banner and hides the topic layout. An empty or
        // null list hides only the spread banner and leaves the topic layout as it was.
        List<UserInfo> spreadUserList = feed.getSpreadUserList().getList();
        if (spreadUserList == null || spreadUserList.size() == 0) {
            mSpreadTitleLayout.setVisibility(GONE);
        } else {
            mSpreadTitleLayout.setVisibility(VISIBLE);
            mTopicTitleLayout.setVisibility(GONE);
            mSpreadTitle.setText(WrmStringUtils.getSpreadUsersText(feed.getSpreadUserList(), context));
            mSpreadTitle.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * The three extras are read by FeedContentActivity. clickComment tells it whether the user
     * entered through the comment area. The listener is notified after startActivity is called.
     */
    private void openFeedContent(Feed5 feed, Feed5Listener listener, boolean clickComment) {
        Intent intent = new Intent(context, FeedContentActivity.class);
        intent.putExtra("feedId", feed.getFeedId());
        intent.putExtra("feedAuthor", feed.isAuthor());
        intent.putExtra("clickComment", clickComment);
        context.startActivity(intent);
        listener.onDetailOpened(true);
    }

    /**
     * Callbacks through which the card hands user actions to its owner. The card itself only
     * starts the detail and profile screens.
     */
    public interface Feed5Listener {
        void onDetailOpened(boolean opened);

        void onCollect();

        void onLike();

        void onComment();

        void onShare();
    }
}
