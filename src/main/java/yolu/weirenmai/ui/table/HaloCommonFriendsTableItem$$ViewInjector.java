/*
 * Binds the views of the common-friends row layout to the fields of HaloCommonFriendsTableItem,
 * and clears them again. inject looks up each id in source through the finder and casts the result
 * to the field's type, so a layout whose id names a different widget type fails with
 * ClassCastException. reset sets all fourteen fields back to null, which releases the item's hold
 * on the inflated views.
 */
package yolu.weirenmai.ui.table;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class HaloCommonFriendsTableItem$$ViewInjector {
  /**
   * Reached through Views.inject(this, v) in the item's createItemView, with the freshly inflated
   * row as source. Each call overwrites the fields, so the item only references its most recent
   * row.
   */
  public static void inject(Views.Finder finder, final HaloCommonFriendsTableItem target, Object source) {
    View view;
    view = finder.findById(source, R.id.feed1_img1);
    target.feed1Img1 = (ImageView) view;
    view = finder.findById(source, R.id.feed1_img2);
    target.feed1Img2 = (ImageView) view;
    view = finder.findById(source, R.id.feed1_img3);
    target.feed1Img3 = (ImageView) view;
    view = finder.findById(source, R.id.feed1_img4);
    target.feed1Img4 = (ImageView) view;
    view = finder.findById(source, R.id.feed1_img5);
    target.feed1Img5 = (ImageView) view;
    view = finder.findById(source, R.id.feed1_img6);
    target.feed1Img6 = (ImageView) view;
    view = finder.findById(source, R.id.feed1_img7);
    target.feed1Img7 = (ImageView) view;
    view = finder.findById(source, R.id.feed1_img8);
    target.feed1Img8 = (ImageView) view;
    view = finder.findById(source, R.id.feed1_img9);
    target.feed1Img9 = (ImageView) view;
    view = finder.findById(source, R.id.feed1_img10);
    target.feed1Img10 = (ImageView) view;
    view = finder.findById(source, R.id.feed1_title);
    target.title = (TextView) view;
    view = finder.findById(source, R.id.feed1_desc);
    target.feedDesc = (TextView) view;
    // The dividers are stored as plain View fields, so no cast is needed.
    view = finder.findById(source, R.id.divider1);
    target.divider1 = view;
    view = finder.findById(source, R.id.divider2);
    target.divider2 = view;
  }

  /**
   * Undoes inject; any use of these fields before the next inject would read null.
   */
  public static void reset(HaloCommonFriendsTableItem target) {
    target.feed1Img1 = null;
    target.feed1Img2 = null;
    target.feed1Img3 = null;
    target.feed1Img4 = null;
    target.feed1Img5 = null;
    target.feed1Img6 = null;
    target.feed1Img7 = null;
    target.feed1Img8 = null;
    target.feed1Img9 = null;
    target.feed1Img10 = null;
    target.title = null;
    target.feedDesc = null;
    target.divider1 = null;
    target.divider2 = null;
  }
}
