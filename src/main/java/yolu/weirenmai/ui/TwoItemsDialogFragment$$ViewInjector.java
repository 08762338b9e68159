/*
 * Butter Knife injector: inject finds R.id.item1 and R.id.item2 in the source through the finder
 * and assigns them to the fragment's TextView fields. reset nulls both fields.
 */
package yolu.weirenmai.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class TwoItemsDialogFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.ui.TwoItemsDialogFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.item1);
    target.item1 = (TextView) view;
    view = finder.findById(source, R.id.item2);
    target.item2 = (TextView) view;
  }

  public static void reset(yolu.weirenmai.ui.TwoItemsDialogFragment target) {
    target.item1 = null;
    target.item2 = null;
  }
}
