/*
 * Generated binder for the profile skill row: inject finds the edit icon, the tag flow and the
 * not-completed marker under the inflated view, casts them into the item's fields and sends
 * edit-icon taps to onEditClicked; reset clears the three fields.
 */
package yolu.weirenmai.ui.table;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;
import yolu.weirenmai.ui.FlowLayout;

public class HaloSkillProfileTableItem$$ViewInjector {
  public static void inject(Views.Finder finder,
      final HaloSkillProfileTableItem target,
      Object source) {
    View view;
    view = finder.findById(source, R.id.ic_edit);
    target.icEdit = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onEditClicked(p0);
      }
    });
    view = finder.findById(source, R.id.layout_flow);
    target.layoutFlow = (FlowLayout) view;
    view = finder.findById(source, R.id.is_completed);
    target.completeView = (TextView) view;
  }

  public static void reset(HaloSkillProfileTableItem target) {
    target.icEdit = null;
    target.layoutFlow = null;
    target.completeView = null;
  }
}
