/*
 * Binds the five views of a HaloBackgroundDetailTableItem row to its fields by resource id through
 * the finder, casting each to its field's type; the divider stays a plain View. reset sets all
 * five back to null.
 */
package yolu.weirenmai.ui.table;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class HaloBackgroundDetailTableItem$$ViewInjector {
  public static void inject(Views.Finder finder, final HaloBackgroundDetailTableItem target, Object source) {
    target.layoutContact = (HaloTableView) finder.findById(source, R.id.layout_contact);
    target.icAdd = (ImageView) finder.findById(source, R.id.ic_add);
    target.titleView = (TextView) finder.findById(source, R.id.title);
    target.divider = finder.findById(source, R.id.divider);
    target.isCompletedTxt = (TextView) finder.findById(source, R.id.is_completed);
  }
  public static void reset(HaloBackgroundDetailTableItem target) {
    target.layoutContact = null;
    target.icAdd = null;
    target.titleView = null;
    target.divider = null;
    target.isCompletedTxt = null;
  }
}
