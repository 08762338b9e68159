/*
 * Binds the feed detail screen's header widgets to FeedContentActivity fields, and clears them
 * again. inject looks up each view id through the supplied finder inside the given source, casts
 * it to the field's declared type and stores it. reset sets the same fields back to null. The
 * activity calls Views.inject with the inflated list header as source, so these ids are resolved
 * inside that header layout and not in the activity's content view. Both methods cover the same
 * fields, so a field added to one must be added to the other.
 */
package yolu.weirenmai;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.ui.MultiImageView;
import yolu.weirenmai.ui.WrmNameView;

public class FeedContentActivity$$ViewInjector
{
    /**
     * Each cast must match the widget class declared in the header layout; a mismatched type fails
     * with ClassCastException when this runs.
     */
    public static void inject(final Views.Finder finder, final FeedContentActivity target, Object source)
    {
        target.userImg = ((ImageView)finder.findById(source, R.id.user));
        target.nameView = ((WrmNameView)finder.findById(source, R.id.name_view));
        target.userTitle = ((TextView)finder.findById(source, R.id.user_title));
        target.time = ((TextView)finder.findById(source, R.id.time));
        target.userDesc = ((TextView)finder.findById(source, R.id.user_comment));
        target.content = ((TextView)finder.findById(source, R.id.content));
        target.contentImg = ((MultiImageView)finder.findById(source, R.id.content_img));
        target.praise = ((ImageView)finder.findById(source, R.id.praise));
        target.praiseText = ((TextView)finder.findById(source, R.id.praise_text));
        target.praiseLayout = ((LinearLayout)finder.findById(source, R.id.praise_layout));
        target.commentLayout = ((LinearLayout)finder.findById(source, R.id.comment_layout));
        target.commentText = ((TextView)finder.findById(source, R.id.comment_text));
        target.shareLayout = ((LinearLayout)finder.findById(source, R.id.share_layout));
        // The ten slots img1 to img10 are gathered later into the activity's imageViews array to
        // show liker avatars.
        target.img1 = ((ImageView)finder.findById(source, R.id.img1));
        target.img2 = ((ImageView)finder.findById(source, R.id.img2));
        target.img3 = ((ImageView)finder.findById(source, R.id.img3));
        target.img4 = ((ImageView)finder.findById(source, R.id.img4));
        target.img5 = ((ImageView)finder.findById(source, R.id.img5));
        target.img6 = ((ImageView)finder.findById(source, R.id.img6));
        target.img7 = ((ImageView)finder.findById(source, R.id.img7));
        target.img8 = ((ImageView)finder.findById(source, R.id.img8));
        target.img9 = ((ImageView)finder.findById(source, R.id.img9));
        target.img10 = ((ImageView)finder.findById(source, R.id.img10));
        target.imgs = ((LinearLayout)finder.findById(source, R.id.imgs));
        target.praiseNum = ((TextView)finder.findById(source, R.id.praise_num));
        target.commentNum = ((TextView)finder.findById(source, R.id.comment_num));
        // Both of these fields are declared as plain View, so no cast is applied.
        target.likeLine = finder.findById(source, R.id.like_line);
        target.likeLayout = finder.findById(source, R.id.like_layout);
        target.commentShowAll = ((LinearLayout)finder.findById(source, R.id.comment_show_all));
        target.commentShowAllText = ((TextView)finder.findById(source, R.id.comment_show_all_text));
        // Here the progress id is found inside the header. The activity separately looks up the
        // same id in its own content view for loadingProgress.
        target.progressBar = ((ProgressBar)finder.findById(source, R.id.progress));
        target.mSpreadTitleLayout = ((LinearLayout)finder.findById(source, R.id.feed5_spread_title_layout));
        target.mSpreadTitle = ((TextView)finder.findById(source, R.id.feed5_spread_title));
        target.collectIV = ((ImageView)finder.findById(source, R.id.collect_iv));
    }

    /**
     * Drops every reference taken by inject, so the target no longer holds any of the header
     * views.
     */
    public static void reset(FeedContentActivity target)
    {
        target.userImg = null;
        target.nameView = null;
        target.userTitle = null;
        target.time = null;
        target.userDesc = null;
        target.content = null;
        target.contentImg = null;
        target.praise = null;
        target.praiseText = null;
        target.praiseLayout = null;
        target.commentLayout = null;
        target.commentText = null;
        target.shareLayout = null;
        target.img1 = null;
        target.img2 = null;
        target.img3 = null;
        target.img4 = null;
        target.img5 = null;
        target.img6 = null;
        target.img7 = null;
        target.img8 = null;
        target.img9 = null;
        target.img10 = null;
        target.imgs = null;
        target.praiseNum = null;
        target.commentNum = null;
        target.likeLine = null;
        target.likeLayout = null;
        target.commentShowAll = null;
        target.commentShowAllText = null;
        target.progressBar = null;
        target.mSpreadTitleLayout = null;
        target.mSpreadTitle = null;
        target.collectIV = null;
    }
}
