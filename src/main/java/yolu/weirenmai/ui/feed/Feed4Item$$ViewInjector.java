/*
 * Wires the widgets of an inflated feed layout into the fields of a Feed4Item, and later clears
 * them. inject looks up each resource id through the finder and casts the result to the field's
 * type; the divider line is stored as a plain View without a cast. Two fields have names that
 * differ from their ids: feed4_show_all fills mFeed4CommentShowAll and collect_iv fills collectIV.
 * reset nulls exactly the fields that inject sets, so the two must be edited together when a
 * widget is added or removed.
 */
package yolu.weirenmai.ui.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;
import yolu.weirenmai.ui.MultiImageView;
import yolu.weirenmai.ui.WrmTextView;

public class Feed4Item$$ViewInjector {
    /**
     * view is typed View, so each cast checks the layout's widget against the field type. It
     * throws ClassCastException on a mismatch, for example if feed4_content were a plain TextView
     * rather than a WrmTextView.
     */
    public static void inject(Views.Finder finder, final Feed4Item target, Object source) {
        View view;
        view = finder.findById(source, R.id.feed4_icon);
        target.mFeed4Icon = (ImageView) view;
        view = finder.findById(source, R.id.feed4_title);
        target.mFeed4Title = (TextView) view;
        view = finder.findById(source, R.id.feed4_time);
        target.mFeed4Time = (TextView) view;
        view = finder.findById(source, R.id.feed4_subTitle);
        target.mFeed4SubTitle = (TextView) view;
        view = finder.findById(source, R.id.feed4_content);
        target.mFeed4Content = (WrmTextView) view;
        view = finder.findById(source, R.id.feed4_content_img);
        target.mFeed4ContentImg = (MultiImageView) view;
        // No cast is needed because the field is declared as View, so any widget type under this
        // id is accepted.
        view = finder.findById(source, R.id.feed4_content_comment_line);
        target.mFeed4ContentCommentLine = view;
        view = finder.findById(source, R.id.feed4_praise_detail);
        target.mFeed4PraiseDetail = (TextView) view;
        view = finder.findById(source, R.id.feed4_praise_detail_layout);
        target.mFeed4PraiseDetailLayout = (LinearLayout) view;
        view = finder.findById(source, R.id.feed4_show_all);
        target.mFeed4CommentShowAll = (TextView) view;
        // These four rows are the only comment slots the item has; Feed4Item fills at most these
        // from its comment list.
        view = finder.findById(source, R.id.feed4_comment_detail1);
        target.mFeed4CommentDetail1 = (WrmTextView) view;
        view = finder.findById(source, R.id.feed4_comment_detail2);
        target.mFeed4CommentDetail2 = (WrmTextView) view;
        view = finder.findById(source, R.id.feed4_comment_detail3);
        target.mFeed4CommentDetail3 = (WrmTextView) view;
        view = finder.findById(source, R.id.feed4_comment_detail4);
        target.mFeed4CommentDetail4 = (WrmTextView) view;
        view = finder.findById(source, R.id.feed4_comment_detail_layout);
        target.mFeed4CommentDetailLayout = (LinearLayout) view;
        view = finder.findById(source, R.id.feed4_user_title);
        target.mFeed4UserTitle = (TextView) view;
        view = finder.findById(source, R.id.feed4_praise);
        target.mFeed4Praise = (ImageView) view;
        view = finder.findById(source, R.id.feed4_praise_text);
        target.mFeed4PraiseText = (TextView) view;
        view = finder.findById(source, R.id.feed4_praise_layout);
        target.mFeed4PraiseLayout = (LinearLayout) view;
        view = finder.findById(source, R.id.feed4_comment);
        target.mFeed4Comment = (ImageView) view;
        view = finder.findById(source, R.id.feed4_comment_text);
        target.mFeed4CommentText = (TextView) view;
        view = finder.findById(source, R.id.feed4_comment_layout);
        target.mFeed4CommentLayout = (LinearLayout) view;
        view = finder.findById(source, R.id.feed4_share);
        target.mFeed4Share = (ImageView) view;
        view = finder.findById(source, R.id.feed4_share_text);
        target.mFeed4ShareText = (TextView) view;
        view = finder.findById(source, R.id.feed4_share_layout);
        target.mFeed4ShareLayout = (LinearLayout) view;
        // collect_iv does not share the feed4_ prefix, but it is looked up in the same source as
        // the others and must exist in that layout.
        view = finder.findById(source, R.id.collect_iv);
        target.collectIV = (ImageView) view;
    }

    /**
     * Afterwards every widget field of the target is null, so bind on it would fail until inject
     * runs again.
     */
    public static void reset(Feed4Item target) {
        target.mFeed4Icon = null;
        target.mFeed4Title = null;
        target.mFeed4Time = null;
        target.mFeed4SubTitle = null;
        target.mFeed4Content = null;
        target.mFeed4ContentImg = null;
        target.mFeed4ContentCommentLine = null;
        target.mFeed4PraiseDetail = null;
        target.mFeed4PraiseDetailLayout = null;
        target.mFeed4CommentShowAll = null;
        target.mFeed4CommentDetail1 = null;
        target.mFeed4CommentDetail2 = null;
        target.mFeed4CommentDetail3 = null;
        target.mFeed4CommentDetail4 = null;
        target.mFeed4CommentDetailLayout = null;
        target.mFeed4UserTitle = null;
        target.mFeed4Praise = null;
        target.mFeed4PraiseText = null;
        target.mFeed4PraiseLayout = null;
        target.mFeed4Comment = null;
        target.mFeed4CommentText = null;
        target.mFeed4CommentLayout = null;
        target.mFeed4Share = null;
        target.mFeed4ShareText = null;
        target.mFeed4ShareLayout = null;
        target.collectIV = null;
    }
}
