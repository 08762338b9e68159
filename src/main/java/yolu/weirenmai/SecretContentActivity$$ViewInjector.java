/*
 * Binds the views of a SecretContentActivity to its fields and wires one click, then undoes the
 * field binding. inject looks up each id through the given finder inside source, casts it to the
 * field's type and assigns it. The activity passes its inflated list header as source, so every id
 * here must exist in that header's layout. reset sets the same fields back to null.
 */
package yolu.weirenmai;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.ui.MultiImageView;
import yolu.weirenmai.ui.WrmTextView;

public class SecretContentActivity$$ViewInjector {
  /**
   * A view whose type does not match its cast throws ClassCastException here, and because the
   * lookups run in order, the fields before it are already set.
   */
  public static void inject(Views.Finder finder, final SecretContentActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.title);
    target.title = (TextView) view;
    view = finder.findById(source, R.id.content);
    target.content = (WrmTextView) view;
    view = finder.findById(source, R.id.content_layout);
    target.contentLayout = view;
    view = finder.findById(source, R.id.tag1);
    target.tag1 = (TextView) view;
    view = finder.findById(source, R.id.tag2);
    target.tag2 = (TextView) view;
    view = finder.findById(source, R.id.praise);
    target.praise = (ImageView) view;
    view = finder.findById(source, R.id.praise_text);
    target.praiseText = (TextView) view;
    view = finder.findById(source, R.id.praise_layout);
    target.praiseLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.comment);
    target.comment = (ImageView) view;
    view = finder.findById(source, R.id.comment_text);
    target.commentText = (TextView) view;
    view = finder.findById(source, R.id.comment_layout);
    target.commentLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.share);
    target.share = (ImageView) view;
    view = finder.findById(source, R.id.share_text);
    target.shareText = (TextView) view;
    view = finder.findById(source, R.id.content_img);
    target.contentImg = (MultiImageView) view;
    view = finder.findById(source, R.id.secret_collect);
    target.collectIV = (ImageView) view;
    // share_layout has no field; it is looked up only to route its clicks to onShareClick on the
    // target.
    view = finder.findById(source, R.id.share_layout);
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onShareClick(p0);
        }
      });
  }
  /**
   * Clears fields only; the click listener on share_layout stays attached to its view.
   */
  public static void reset(SecretContentActivity target) {
    target.title = null;
    target.content = null;
    target.contentLayout = null;
    target.tag1 = null;
    target.tag2 = null;
    target.praise = null;
    target.praiseText = null;
    target.praiseLayout = null;
    target.comment = null;
    target.commentText = null;
    target.commentLayout = null;
    target.share = null;
    target.shareText = null;
    target.contentImg = null;
    target.collectIV = null;
  }
}
