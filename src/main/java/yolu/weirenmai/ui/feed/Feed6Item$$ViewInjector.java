/*
 * Wires the Feed6Item's fourteen view fields to views found by resource ID in an inflated layout.
 * It also provides reset to null them again. Feed6Item's initView calls inject once, so bind can
 * rely on every field being set.
 */
package yolu.weirenmai.ui.feed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class Feed6Item$$ViewInjector {
  /**
   * Each view is found through the Finder on source and cast to its field's type. A type mismatch
   * throws ClassCastException here.
   */
  public static void inject(Views.Finder finder, final yolu.weirenmai.ui.feed.Feed6Item target, Object source) {
    // The two divider fields are plain Views, so they need no cast.
    target.mDivider1 = finder.findById(source, R.id.divider1);
    target.mFeed6Title = (TextView) finder.findById(source, R.id.feed6_title);
    target.mFeed6Img1 = (ImageView) finder.findById(source, R.id.feed6_img1);
    target.mFeed6Img2 = (ImageView) finder.findById(source, R.id.feed6_img2);
    target.mFeed6Img3 = (ImageView) finder.findById(source, R.id.feed6_img3);
    target.mFeed6Img4 = (ImageView) finder.findById(source, R.id.feed6_img4);
    target.mFeed6Img5 = (ImageView) finder.findById(source, R.id.feed6_img5);
    target.mFeed6Img6 = (ImageView) finder.findById(source, R.id.feed6_img6);
    target.mFeed6Img7 = (ImageView) finder.findById(source, R.id.feed6_img7);
    target.mFeed6Img8 = (ImageView) finder.findById(source, R.id.feed6_img8);
    target.mFeed6Img9 = (ImageView) finder.findById(source, R.id.feed6_img9);
    target.mFeed6Img10 = (ImageView) finder.findById(source, R.id.feed6_img10);
    target.mFeed6Imgs = (LinearLayout) finder.findById(source, R.id.feed6_imgs);
    target.mDivider2 = finder.findById(source, R.id.divider2);
  }

  /**
   * Clears the same fourteen fields inject sets. The target needs inject again before bind can use
   * its views.
   */
  public static void reset(yolu.weirenmai.ui.feed.Feed6Item target) {
    target.mDivider1 = null;
    target.mFeed6Title = null;
    target.mFeed6Img1 = null;
    target.mFeed6Img2 = null;
    target.mFeed6Img3 = null;
    target.mFeed6Img4 = null;
    target.mFeed6Img5 = null;
    target.mFeed6Img6 = null;
    target.mFeed6Img7 = null;
    target.mFeed6Img8 = null;
    target.mFeed6Img9 = null;
    target.mFeed6Img10 = null;
    target.mFeed6Imgs = null;
    target.mDivider2 = null;
  }
}
