/*
 * Binds the seven view fields of the send-feed screen to their layout widgets by id through the
 * supplied finder, casting each one to its widget type. reset sets the same seven fields back to
 * null, so the screen stops holding its views after teardown.
 */
package yolu.weirenmai;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.views.halo.HaloCheckBox;
import yolu.weirenmai.ui.MultiImageView;

public class SendFeedActivity$$ViewInjector {
  /**
   * The source is whatever the finder searches for the ids; the activity passes itself through
   * Views.inject(this).
   */
  public static void inject(Views.Finder finder, final yolu.weirenmai.SendFeedActivity target, Object source) {
    target.content = (EditText) finder.findById(source, R.id.content);
    target.img = (ImageView) finder.findById(source, R.id.img);
    target.length = (TextView) finder.findById(source, R.id.content_length);
    target.shareBox = (HaloCheckBox) finder.findById(source, R.id.share_box);
    target.shareBoxTxt = (TextView) finder.findById(source, R.id.share_box_txt);
    target.feedImg = (MultiImageView) finder.findById(source, R.id.feed_img);
    target.topicIV = (ImageView) finder.findById(source, R.id.topic_iv);
  }

  public static void reset(yolu.weirenmai.SendFeedActivity target) {
    target.content = null;
    target.img = null;
    target.length = null;
    target.shareBox = null;
    target.shareBoxTxt = null;
    target.feedImg = null;
    target.topicIV = null;
  }
}
