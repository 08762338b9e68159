/*
 * Fills a grid cell's holder with its image, frame and check box views, each looked up by id in
 * the source view. reset sets all three back to null, so the holder no longer refers to that
 * cell's views.
 */
package yolu.weirenmai.fragment;

import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Views;

import yolu.views.halo.HaloCheckBox;
import yolu.weirenmai.R;

public class MultiPickGridPhotoFragment$GridAdapter$ViewHolder$$ViewInjector {
  public static void inject(Views.Finder finder,
      final MultiPickGridPhotoFragment.GridAdapter.ViewHolder target, Object source) {
    target.picView = (ImageView) finder.findById(source, R.id.pic);
    target.picLayout = (FrameLayout) finder.findById(source, R.id.pic_layout);
    target.checkBox = (HaloCheckBox) finder.findById(source, R.id.check_box);
  }

  /**
   * Clears every field that inject set, so nothing keeps the old cell alive.
   */
  public static void reset(MultiPickGridPhotoFragment.GridAdapter.ViewHolder target) {
    target.picView = null;
    target.picLayout = null;
    target.checkBox = null;
  }
}
