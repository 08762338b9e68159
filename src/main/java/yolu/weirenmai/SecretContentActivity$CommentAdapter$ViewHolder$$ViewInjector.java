/*
 * Binds the six views of one comment row to a CommentAdapter.ViewHolder and clears them again. The
 * ViewHolder constructor passes the row it was built for as source, so each id must exist in the
 * comment row layout, and each cast fixes the type that view must have.
 */
package yolu.weirenmai;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.ui.RoundedImageView;

public class SecretContentActivity$CommentAdapter$ViewHolder$$ViewInjector {
  public static void inject(Views.Finder finder, final SecretContentActivity.CommentAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.user);
    target.user = (RoundedImageView) view;
    view = finder.findById(source, R.id.floor);
    target.floor = (TextView) view;
    view = finder.findById(source, R.id.user_comment);
    target.userComment = (TextView) view;
    view = finder.findById(source, R.id.time);
    target.time = (TextView) view;
    view = finder.findById(source, R.id.comment_user);
    target.commentUser = (LinearLayout) view;
    view = finder.findById(source, R.id.comment_line);
    target.commentLine = view;
  }
  /**
   * Nulls only the holder's fields and leaves the row view as it is.
   */
  public static void reset(SecretContentActivity.CommentAdapter.ViewHolder target) {
    target.user = null;
    target.floor = null;
    target.userComment = null;
    target.time = null;
    target.commentUser = null;
    target.commentLine = null;
  }
}
