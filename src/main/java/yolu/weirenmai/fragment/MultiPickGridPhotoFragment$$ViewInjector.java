/*
 * Copies the view with id grid_view from the source into the fragment's gridView field; reset sets
 * that field back to null.
 */
package yolu.weirenmai.fragment;

import android.widget.GridView;

import butterknife.Views;

import yolu.weirenmai.R;

public class MultiPickGridPhotoFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final MultiPickGridPhotoFragment target, Object source) {
    target.gridView = (GridView) finder.findById(source, R.id.grid_view);
  }

  public static void reset(MultiPickGridPhotoFragment target) {
    target.gridView = null;
  }
}
