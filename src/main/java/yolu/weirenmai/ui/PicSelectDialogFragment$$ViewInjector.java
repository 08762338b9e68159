/*
 * Binds PicSelectDialogFragment's three TextView fields from a view tree by id through the finder;
 * reset clears them again.
 */
package yolu.weirenmai.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class PicSelectDialogFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.ui.PicSelectDialogFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.item1);
    // Each cast expects a TextView under that id; any other view type throws ClassCastException.
    target.item1 = (TextView) view;
    view = finder.findById(source, R.id.item2);
    target.item2 = (TextView) view;
    view = finder.findById(source, R.id.item3);
    target.item3 = (TextView) view;
  }

  public static void reset(yolu.weirenmai.ui.PicSelectDialogFragment target) {
    target.item1 = null;
    target.item2 = null;
    target.item3 = null;
  }
}
