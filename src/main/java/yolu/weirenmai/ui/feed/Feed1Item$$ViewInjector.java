/*
 * Looks up every view of the recommendation feed item (two dividers, the title, ten avatar image
 * views, their container and the description) from the layout source and stores each in the
 * matching Feed1Item field. reset sets all fifteen fields back to null.
 */
package yolu.weirenmai.ui.feed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class Feed1Item$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.ui.feed.Feed1Item target, Object source) {
    // Dividers are stored as plain View with no cast; every other lookup is cast to its widget
    // type, so the layout's views must be of those types.
    target.mDivider1 = finder.findById(source, R.id.divider1);
    target.mFeed1Title = (TextView) finder.findById(source, R.id.feed1_title);
    target.mFeed1Img1 = (ImageView) finder.findById(source, R.id.feed1_img1);
    target.mFeed1Img2 = (ImageView) finder.findById(source, R.id.feed1_img2);
    target.mFeed1Img3 = (ImageView) finder.findById(source, R.id.feed1_img3);
    target.mFeed1Img4 = (ImageView) finder.findById(source, R.id.feed1_img4);
    target.mFeed1Img5 = (ImageView) finder.findById(source, R.id.feed1_img5);
    target.mFeed1Img6 = (ImageView) finder.findById(source, R.id.feed1_img6);
    target.mFeed1Img7 = (ImageView) finder.findById(source, R.id.feed1_img7);
    target.mFeed1Img8 = (ImageView) finder.findById(source, R.id.feed1_img8);
    target.mFeed1Img9 = (ImageView) finder.findById(source, R.id.feed1_img9);
    target.mFeed1Img10 = (ImageView) finder.findById(source, R.id.feed1_img10);
    target.mFeed1Imgs = (LinearLayout) finder.findById(source, R.id.feed1_imgs);
    target.mFeed1Desc = (TextView) finder.findById(source, R.id.feed1_desc);
    target.mDivider2 = finder.findById(source, R.id.divider2);
  }
  /**
   * Drops every view reference, so the item no longer points at the views it was bound to.
   */
  public static void reset(yolu.weirenmai.ui.feed.Feed1Item target) {
    target.mDivider1 = null;
    target.mFeed1Title = null;
    target.mFeed1Img1 = null;
    target.mFeed1Img2 = null;
    target.mFeed1Img3 = null;
    target.mFeed1Img4 = null;
    target.mFeed1Img5 = null;
    target.mFeed1Img6 = null;
    target.mFeed1Img7 = null;
    target.mFeed1Img8 = null;
    target.mFeed1Img9 = null;
    target.mFeed1Img10 = null;
    target.mFeed1Imgs = null;
    target.mFeed1Desc = null;
    target.mDivider2 = null;
  }
}
