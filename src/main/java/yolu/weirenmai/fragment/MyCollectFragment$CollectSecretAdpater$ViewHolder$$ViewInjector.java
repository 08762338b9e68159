/*
 * Binds the views of one secret list row to CollectSecretAdpater.ViewHolder by resource id,
 * casting each one to its field's type, and reset sets the same fields back to null. The holder's
 * constructor runs inject once per inflated row. The adapter's getView then reads these fields on
 * every bind, so inject must finish before the first bind.
 */
package yolu.weirenmai.fragment;

import butterknife.Views;

import yolu.weirenmai.R;

public class MyCollectFragment$CollectSecretAdpater$ViewHolder$$ViewInjector {
  /**
   * Every field is looked up in the same source row. Each of these ids must therefore exist in the
   * item_secret layout for getView's setText, image and listener calls to reach a view.
   */
  public static void inject(Views.Finder finder, final yolu.weirenmai.fragment.MyCollectFragment.CollectSecretAdpater.ViewHolder target, Object source) {
    target.title = (android.widget.TextView) finder.findById(source, R.id.title);
    // content and contentImgView are cast to the app's own view classes, so the layout's views
    // with these ids must be of those types or the cast throws ClassCastException.
    target.content = (yolu.weirenmai.ui.WrmTextView) finder.findById(source, R.id.content);
    target.tag1 = (android.widget.TextView) finder.findById(source, R.id.tag1);
    target.tag2 = (android.widget.TextView) finder.findById(source, R.id.tag2);
    target.praise = (android.widget.ImageView) finder.findById(source, R.id.praise);
    target.praiseText = (android.widget.TextView) finder.findById(source, R.id.praise_text);
    target.praiseLayout = (android.widget.LinearLayout) finder.findById(source, R.id.praise_layout);
    target.comment = (android.widget.ImageView) finder.findById(source, R.id.comment);
    target.commentText = (android.widget.TextView) finder.findById(source, R.id.comment_text);
    target.commentLayout = (android.widget.LinearLayout) finder.findById(source, R.id.comment_layout);
    target.share = (android.widget.ImageView) finder.findById(source, R.id.share);
    target.shareText = (android.widget.TextView) finder.findById(source, R.id.share_text);
    target.shareLayout = (android.widget.LinearLayout) finder.findById(source, R.id.share_layout);
    target.tipoff_pic = (android.widget.ImageView) finder.findById(source, R.id.tipoff_pic);
    target.tipoff_text = (android.widget.TextView) finder.findById(source, R.id.tipoff_text);
    target.tipoff_button_text = (android.widget.TextView) finder.findById(source, R.id.tipoff_button_text);
    target.contentImgView = (yolu.weirenmai.ui.MultiImageView) finder.findById(source, R.id.content_img);
    target.collectIV = (android.widget.ImageView) finder.findById(source, R.id.secret_collect);
  }

  /**
   * Clears all eighteen fields that inject set, so the holder no longer refers to the row's views.
   */
  public static void reset(yolu.weirenmai.fragment.MyCollectFragment.CollectSecretAdpater.ViewHolder target) {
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
    target.shareLayout = null;
    target.tipoff_pic = null;
    target.tipoff_text = null;
    target.tipoff_button_text = null;
    target.contentImgView = null;
    target.collectIV = null;
  }
}
