/*
 * Copies the title TextView and divider View found in source into a PopupAdapter ViewHolder
 * through the Finder, and reset sets both fields back to null.
 */
package yolu.weirenmai.ui;

import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class PopupListView$PopupAdapter$ViewHolder$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.ui.PopupListView.PopupAdapter.ViewHolder target, Object source) {
    target.title = (TextView) finder.findById(source, R.id.title);
    target.divider = finder.findById(source, R.id.divider);
  }

  public static void reset(yolu.weirenmai.ui.PopupListView.PopupAdapter.ViewHolder target) {
    target.title = null;
    target.divider = null;
  }
}
