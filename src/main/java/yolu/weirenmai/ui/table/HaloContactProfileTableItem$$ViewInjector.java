/*
 * Binds the edit icon, the contact table and the save button of the contact-profile section to
 * HaloContactProfileTableItem. It also wires the edit icon's click to the item's onEditClick.
 * reset clears the three references.
 */
package yolu.weirenmai.ui.table;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class HaloContactProfileTableItem$$ViewInjector {
  public static void inject(Views.Finder finder, final HaloContactProfileTableItem target, Object source) {
    View view;
    view = finder.findById(source, R.id.ic_edit);
    target.icEdit = (ImageView) view;
    // Stands in for the item's @OnClick(R.id.ic_edit) method, so onEditClick must stay visible to
    // this class within the package.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.onEditClick(clicked);
        }
      });
    view = finder.findById(source, R.id.layout_contact);
    target.layoutContact = (HaloTableView) view;
    view = finder.findById(source, R.id.save_contact);
    target.saveContact = (TextView) view;
  }

  public static void reset(HaloContactProfileTableItem target) {
    target.icEdit = null;
    target.layoutContact = null;
    target.saveContact = null;
  }
}
