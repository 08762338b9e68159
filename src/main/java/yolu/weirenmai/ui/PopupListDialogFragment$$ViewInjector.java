/*
 * Binds PopupListDialogFragment's title TextView and ListView from a view tree by id; reset nulls
 * both fields. Each view must be of the cast type, or the cast throws.
 */
package yolu.weirenmai.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class PopupListDialogFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.ui.PopupListDialogFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.title);
    target.titleView = (TextView) view;
    view = finder.findById(source, R.id.list);
    target.listView = (ListView) view;
  }

  public static void reset(yolu.weirenmai.ui.PopupListDialogFragment target) {
    target.titleView = null;
    target.listView = null;
  }
}
