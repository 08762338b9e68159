/*
 * Wires the Feed5Item's view fields to the child views of an inflated layout and clears them
 * again. inject looks up each view by its resource ID through the ButterKnife Finder on the given
 * source, casts it to the field's declared type and stores it on the target. reset sets the same
 * thirty fields back to null. Feed5Item calls inject once from its constructor path, so the fields
 * must be filled before any bind call reads them.
 */
package yolu.weirenmai.ui.feed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;
import yolu.weirenmai.ui.MultiImageView;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.ui.WrmTextView;

public class Feed5Item$$ViewInjector {
  /**
   * Each lookup is independent, so the order of these assignments does not matter. A view whose
   * class does not match the cast throws ClassCastException at this point, not later when bind
   * uses the field. The source is whatever object the caller passes, which for Feed5Item is its
   * own inflated layout root.
   */
  public static void inject(Views.Finder finder, final yolu.weirenmai.ui.feed.Feed5Item target, Object source) {
    target.mFeed5User = (ImageView) finder.findById(source, R.id.feed5_user);
    target.mFeed5NameView = (WrmNameView) finder.findById(source, R.id.feed5_name_view);
    target.mFeed5Time = (TextView) finder.findById(source, R.id.feed5_time);
    target.mFeed5UserDesc = (TextView) finder.findById(source, R.id.feed5_user_desc);
    target.mFeed5Content = (WrmTextView) finder.findById(source, R.id.feed5_content);
    target.mFeed5ContentImg = (MultiImageView) finder.findById(source, R.id.feed5_content_img);
    // No cast is needed here because mFeed5ContentCommentLine is declared as a plain View, which
    // is what findById returns.
    target.mFeed5ContentCommentLine = finder.findById(source, R.id.feed5_content_comment_line);
    target.mFeed5PraiseDetail = (TextView) finder.findById(source, R.id.feed5_praise_detail);
    target.mFeed5PraiseDetailLayout = (LinearLayout) finder.findById(source, R.id.feed5_praise_detail_layout);
    target.mFeed5CommentShowAll = (TextView) finder.findById(source, R.id.feed5_show_all);
    target.mFeed5CommentDetail1 = (WrmTextView) finder.findById(source, R.id.feed5_comment_detail1);
    target.mFeed5CommentDetail2 = (WrmTextView) finder.findById(source, R.id.feed5_comment_detail2);
    target.mFeed5CommentDetail3 = (WrmTextView) finder.findById(source, R.id.feed5_comment_detail3);
    target.mFeed5CommentDetail4 = (WrmTextView) finder.findById(source, R.id.feed5_comment_detail4);
    target.mFeed5CommentDetailLayout = (LinearLayout) finder.findById(source, R.id.feed5_comment_detail_layout);
    target.mFeed5UserTitle = (TextView) finder.findById(source, R.id.feed5_user_title);
    target.mFeed5Praise = (ImageView) finder.findById(source, R.id.feed5_praise);
    target.mFeed5PraiseText = (TextView) finder.findById(source, R.id.feed5_praise_text);
    target.mFeed5PraiseLayout = (LinearLayout) finder.findById(source, R.id.feed5_praise_layout);
    target.mFeed5Comment = (ImageView) finder.findById(source, R.id.feed5_comment);
    target.mFeed5CommentText = (TextView) finder.findById(source, R.id.feed5_comment_text);
    target.mFeed5CommentLayout = (LinearLayout) finder.findById(source, R.id.feed5_comment_layout);
    target.mFeed5Share = (ImageView) finder.findById(source, R.id.feed5_share);
    target.mFeed5ShareText = (TextView) finder.findById(source, R.id.feed5_share_text);
    target.mFeed5ShareLayout = (LinearLayout) finder.findById(source, R.id.feed5_share_layout);
    target.mSpreadTitleLayout = (LinearLayout) finder.findById(source, R.id.feed5_spread_title_layout);
    target.mSpreadTitle = (TextView) finder.findById(source, R.id.feed5_spread_title);
    target.mTopicTitleLayout = (LinearLayout) finder.findById(source, R.id.feed5_topic_layout);
    target.mTopicTitle = (TextView) finder.findById(source, R.id.feed5_topic_text);
    // This is the one field looked up by an ID without the feed5_ prefix, so the item_feed_5
    // layout must define a view named collect_iv.
    target.collectIV = (ImageView) finder.findById(source, R.id.collect_iv);
  }

  /**
   * Nulls exactly the thirty fields that inject fills, in the same order. After this call, bind on
   * the same target would fail on the first field it touches, so inject must run again before the
   * item is reused.
   */
  public static void reset(yolu.weirenmai.ui.feed.Feed5Item target) {
    target.mFeed5User = null;
    target.mFeed5NameView = null;
    target.mFeed5Time = null;
    target.mFeed5UserDesc = null;
    target.mFeed5Content = null;
    target.mFeed5ContentImg = null;
    target.mFeed5ContentCommentLine = null;
    target.mFeed5PraiseDetail = null;
    target.mFeed5PraiseDetailLayout = null;
    target.mFeed5CommentShowAll = null;
    target.mFeed5CommentDetail1 = null;
    target.mFeed5CommentDetail2 = null;
    target.mFeed5CommentDetail3 = null;
    target.mFeed5CommentDetail4 = null;
    target.mFeed5CommentDetailLayout = null;
    target.mFeed5UserTitle = null;
    target.mFeed5Praise = null;
    target.mFeed5PraiseText = null;
    target.mFeed5PraiseLayout = null;
    target.mFeed5Comment = null;
    target.mFeed5CommentText = null;
    target.mFeed5CommentLayout = null;
    target.mFeed5Share = null;
    target.mFeed5ShareText = null;
    target.mFeed5ShareLayout = null;
    target.mSpreadTitleLayout = null;
    target.mSpreadTitle = null;
    target.mTopicTitleLayout = null;
    target.mTopicTitle = null;
    target.collectIV = null;
  }
}
