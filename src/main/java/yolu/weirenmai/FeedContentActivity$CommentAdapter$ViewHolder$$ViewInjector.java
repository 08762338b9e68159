/*
 * Fills a comment row's ViewHolder with its avatar, time, comment text, row layout and name views,
 * found by id in the given source, which is the row the holder's constructor receives; reset nulls
 * the same five fields.
 */
package yolu.weirenmai;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.ui.WrmTextView;

public class FeedContentActivity$CommentAdapter$ViewHolder$$ViewInjector
{
    public static void inject(final Views.Finder finder, final FeedContentActivity.CommentAdapter.ViewHolder target, Object source)
    {
        target.user = ((ImageView)finder.findById(source, R.id.user));
        // The holder's time field is bound to the user_time id, not to time.
        target.time = ((TextView)finder.findById(source, R.id.user_time));
        target.userComment = ((WrmTextView)finder.findById(source, R.id.user_comment));
        target.layout = ((LinearLayout)finder.findById(source, R.id.comment_user));
        target.nameView = ((WrmNameView)finder.findById(source, R.id.name_view));
    }

    public static void reset(FeedContentActivity.CommentAdapter.ViewHolder target)
    {
        target.user = null;
        target.time = null;
        target.userComment = null;
        target.layout = null;
        target.nameView = null;
    }
}
