/*
 * Looks up each subview of a Feed6Item1 layout by its resource id through the given finder and
 * stores it in the matching package-visible field, casting it to that field's widget type. reset
 * sets every one of those fields back to null. inject must run after the layout is inflated into
 * source, because each lookup searches that view.
 */
package yolu.weirenmai.ui.feed;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;
import yolu.weirenmai.ui.WrmNameView;

public class Feed6Item1$$ViewInjector {
  /**
   * source is the view the finder searches. A cast throws ClassCastException if an id maps to a
   * different widget type.
   */
  public static void inject(Views.Finder finder, final Feed6Item1 target, Object source) {
    target.mFeed61User = (ImageView) finder.findById(source, R.id.feed6_1_user);
    target.mFeed6NameView = (WrmNameView) finder.findById(source, R.id.feed6_name_view);
    target.mFeed61Time = (TextView) finder.findById(source, R.id.feed6_1_time);
    target.mFeed61UserDesc = (TextView) finder.findById(source, R.id.feed6_1_user_desc);
    target.mFeed61Aprvuser = (ImageView) finder.findById(source, R.id.feed6_1_aprvuser);
    target.mFeed61AprvuserName = (TextView) finder.findById(source, R.id.feed6_1_aprvuser_name);
    target.mFeed61AprvuserSkils = (TextView) finder.findById(source, R.id.feed6_1_aprvuser_skils);
    target.mFeed61AprvuserDesc = (TextView) finder.findById(source, R.id.feed6_1_aprvuser_desc);
    target.mFeed61Add = (TextView) finder.findById(source, R.id.feed6_1_add);
    target.mFeed61Result = (TextView) finder.findById(source, R.id.feed6_1_result);
  }
  /**
   * After this call the fields are null, so any use of them before another inject throws
   * NullPointerException.
   */
  public static void reset(Feed6Item1 target) {
    target.mFeed61User = null;
    target.mFeed6NameView = null;
    target.mFeed61Time = null;
    target.mFeed61UserDesc = null;
    target.mFeed61Aprvuser = null;
    target.mFeed61AprvuserName = null;
    target.mFeed61AprvuserSkils = null;
    target.mFeed61AprvuserDesc = null;
    target.mFeed61Add = null;
    target.mFeed61Result = null;
  }
}
