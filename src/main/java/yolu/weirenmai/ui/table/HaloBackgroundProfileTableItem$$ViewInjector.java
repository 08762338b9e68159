/*
 * Binds the layout_contact table, the ic_edit icon and the is_completed label of a
 * HaloBackgroundProfileTableItem by resource id. It also wires the icon's click to
 * target.onEditClick. reset sets the three fields to null but leaves the click listener on the
 * icon view.
 */
package yolu.weirenmai.ui.table;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class HaloBackgroundProfileTableItem$$ViewInjector {
  public static void inject(Views.Finder finder, final HaloBackgroundProfileTableItem target, Object source) {
    target.layoutContact = (HaloTableView) finder.findById(source, R.id.layout_contact);
    View view = finder.findById(source, R.id.ic_edit);
    target.icEdit = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onEditClick(v);
      }
    });
    target.isCompletedTxt = (TextView) finder.findById(source, R.id.is_completed);
  }
  public static void reset(HaloBackgroundProfileTableItem target) {
    target.layoutContact = null;
    target.icEdit = null;
    target.isCompletedTxt = null;
  }
}
