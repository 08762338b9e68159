/*
 * Copies five views, looked up by id in the given source through the Butter Knife finder, into the
 * matching PhotoViewActivity fields and casts each one to its field's type. The reset method sets
 * those same five fields back to null.
 */
package yolu.weirenmai;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Views;

import yolu.views.halo.HaloCheckBox;
import yolu.weirenmai.ui.PhotoViewPager;

public class PhotoViewActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final PhotoViewActivity target, Object source) {
    target.viewpager = (PhotoViewPager) finder.findById(source, R.id.view_pager);
    target.bottomLayout = (RelativeLayout) finder.findById(source, R.id.bottom_layout);
    target.originRadioBox = (HaloCheckBox) finder.findById(source, R.id.origin_radio_box);
    target.originSizeText = (TextView) finder.findById(source, R.id.origin_size);
    target.selectCheckBox = (HaloCheckBox) finder.findById(source, R.id.select_cb);
  }

  /**
   * Clears every field that inject sets, so the activity holds no view references after a reset.
   */
  public static void reset(PhotoViewActivity target) {
    target.viewpager = null;
    target.bottomLayout = null;
    target.originRadioBox = null;
    target.originSizeText = null;
    target.selectCheckBox = null;
  }
}
