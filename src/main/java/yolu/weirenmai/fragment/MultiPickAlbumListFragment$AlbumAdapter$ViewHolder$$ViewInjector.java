/*
 * Looks up the album row's picture, name, count and current-album marker views by id inside source
 * and stores each one, cast to its field type. Reset sets all four fields back to null.
 */
package yolu.weirenmai.fragment;

import butterknife.Views;

import yolu.weirenmai.R;

public class MultiPickAlbumListFragment$AlbumAdapter$ViewHolder$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.fragment.MultiPickAlbumListFragment.AlbumAdapter.ViewHolder target, Object source) {
    target.picView = (android.widget.ImageView) finder.findById(source, R.id.pic);
    target.nameView = (android.widget.TextView) finder.findById(source, R.id.name);
    target.countView = (android.widget.TextView) finder.findById(source, R.id.count);
    target.currentAlbumView = (android.widget.ImageView) finder.findById(source, R.id.current_album);
  }

  public static void reset(yolu.weirenmai.fragment.MultiPickAlbumListFragment.AlbumAdapter.ViewHolder target) {
    target.picView = null;
    target.nameView = null;
    target.countView = null;
    target.currentAlbumView = null;
  }
}
