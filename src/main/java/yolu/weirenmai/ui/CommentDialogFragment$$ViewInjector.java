/*
 * Binds CommentDialogFragment's item1 and item2 TextViews by looking up their ids in the source
 * through the finder; reset sets both back to null.
 */
package yolu.weirenmai.ui;

import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class CommentDialogFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final CommentDialogFragment target, Object source) {
    target.item1 = (TextView) finder.findById(source, R.id.item1);
    target.item2 = (TextView) finder.findById(source, R.id.item2);
  }

  public static void reset(CommentDialogFragment target) {
    target.item1 = null;
    target.item2 = null;
  }
}
