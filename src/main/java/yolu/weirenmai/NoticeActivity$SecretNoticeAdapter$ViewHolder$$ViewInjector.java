/*
 * Binds a secret-notice row holder's rounded circle image, count, content and description views by
 * resolving each id through the finder against source, and reset sets those four fields back to
 * null.
 */
package yolu.weirenmai;

import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.ui.RoundedImageView;

public class NoticeActivity$SecretNoticeAdapter$ViewHolder$$ViewInjector {
  public static void inject(Views.Finder finder, NoticeActivity.SecretNoticeAdapter.ViewHolder target, Object source) {
    target.circle = (RoundedImageView) finder.findById(source, R.id.circle);
    target.count = (TextView) finder.findById(source, R.id.count);
    target.content = (TextView) finder.findById(source, R.id.content);
    target.desc = (TextView) finder.findById(source, R.id.desc);
  }

  public static void reset(NoticeActivity.SecretNoticeAdapter.ViewHolder target) {
    target.circle = null;
    target.count = null;
    target.content = null;
    target.desc = null;
  }
}
