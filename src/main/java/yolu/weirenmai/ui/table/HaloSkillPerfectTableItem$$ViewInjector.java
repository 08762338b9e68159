/*
 * Generated binder used by Views.inject: inject finds each view by id under the inflated source,
 * casts it into the matching field of the item and routes taps on the edit area to onEditClicked;
 * reset sets the same four fields back to null.
 */
package yolu.weirenmai.ui.table;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;
import yolu.weirenmai.ui.FlowLayout;

public class HaloSkillPerfectTableItem$$ViewInjector {
  public static void inject(Views.Finder finder,
      final HaloSkillPerfectTableItem target,
      Object source) {
    View view;
    view = finder.findById(source, R.id.ic_edit);
    target.icEdit = (LinearLayout) view;
    // The listener captures target, so a tap reaches the item this row was injected into.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onEditClicked(p0);
      }
    });
    view = finder.findById(source, R.id.layout_flow);
    target.layoutFlow = (FlowLayout) view;
    view = finder.findById(source, R.id.is_completed);
    target.completeView = (TextView) view;
    view = finder.findById(source, R.id.lable_tv);
    target.lableView = (TextView) view;
  }

  public static void reset(HaloSkillPerfectTableItem target) {
    target.icEdit = null;
    target.layoutFlow = null;
    target.completeView = null;
    target.lableView = null;
  }
}
