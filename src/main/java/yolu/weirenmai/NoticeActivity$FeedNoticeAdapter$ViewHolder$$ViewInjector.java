/*
 * Fills the six view fields of a feed-notice row holder (user image, name, time, content, feed
 * text and feed picture) by resolving each id through the finder against the row view passed as
 * source.
 */
package yolu.weirenmai;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.ui.WrmTextView;

public class NoticeActivity$FeedNoticeAdapter$ViewHolder$$ViewInjector {
  public static void inject(Views.Finder finder, NoticeActivity.FeedNoticeAdapter.ViewHolder target, Object source) {
    target.user = (ImageView) finder.findById(source, R.id.user);
    target.nameView = (WrmNameView) finder.findById(source, R.id.name_view);
    target.time = (TextView) finder.findById(source, R.id.time);
    target.content = (WrmTextView) finder.findById(source, R.id.content);
    target.feedText = (TextView) finder.findById(source, R.id.feed_text);
    target.feedPic = (ImageView) finder.findById(source, R.id.feed_pic);
  }

  /**
   * Clears every field that inject set, leaving the holder with no view references.
   */
  public static void reset(NoticeActivity.FeedNoticeAdapter.ViewHolder target) {
    target.user = null;
    target.nameView = null;
    target.time = null;
    target.content = null;
    target.feedText = null;
    target.feedPic = null;
  }
}
