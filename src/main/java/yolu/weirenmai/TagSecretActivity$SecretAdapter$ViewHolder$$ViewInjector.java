/*
 * Fills every view field of a secret row holder by finding the view with the matching id in the
 * given source and casting it to that field's type. The inject method and the reset method touch
 * the same thirteen fields, so after reset the holder keeps no view references.
 */
package yolu.weirenmai;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.ui.MultiImageView;
import yolu.weirenmai.ui.WrmTextView;

public class TagSecretActivity$SecretAdapter$ViewHolder$$ViewInjector {
  /**
   * The holder's constructor passes its inflated row as the source. A view at one of these ids
   * whose type does not match the field makes the cast throw.
   */
  public static void inject(Views.Finder finder, final yolu.weirenmai.TagSecretActivity.SecretAdapter.ViewHolder target, Object source) {
    target.title = (TextView) finder.findById(source, R.id.title);
    target.content = (WrmTextView) finder.findById(source, R.id.content);
    target.tag1 = (TextView) finder.findById(source, R.id.tag1);
    target.tag2 = (TextView) finder.findById(source, R.id.tag2);
    target.praise = (ImageView) finder.findById(source, R.id.praise);
    target.praiseText = (TextView) finder.findById(source, R.id.praise_text);
    target.praiseLayout = (LinearLayout) finder.findById(source, R.id.praise_layout);
    target.comment = (ImageView) finder.findById(source, R.id.comment);
    target.commentText = (TextView) finder.findById(source, R.id.comment_text);
    target.commentLayout = (LinearLayout) finder.findById(source, R.id.comment_layout);
    target.share = (ImageView) finder.findById(source, R.id.share);
    target.shareText = (TextView) finder.findById(source, R.id.share_text);
    target.contentImgView = (MultiImageView) finder.findById(source, R.id.content_img);
  }

  /**
   * Nulls each field that inject sets, in the same order.
   */
  public static void reset(yolu.weirenmai.TagSecretActivity.SecretAdapter.ViewHolder target) {
    target.title = null;
    target.content = null;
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
    target.contentImgView = null;
  }
}
