/*
 * Binds the fragment's listView field to the view with id list_view found inside source through
 * finder, and sets it back to null on reset.
 */
package yolu.weirenmai.fragment;

import butterknife.Views;

import yolu.weirenmai.R;

public class MultiPickAlbumListFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.fragment.MultiPickAlbumListFragment target, Object source) {
    target.listView = (android.widget.ListView) finder.findById(source, R.id.list_view);
  }

  public static void reset(yolu.weirenmai.fragment.MultiPickAlbumListFragment target) {
    target.listView = null;
  }
}
