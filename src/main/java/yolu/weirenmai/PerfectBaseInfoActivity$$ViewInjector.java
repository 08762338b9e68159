/*
 * Binds the activity's layoutContact table view from the layout through the finder, and sets it
 * back to null on reset.
 */
package yolu.weirenmai;

import butterknife.Views;

public class PerfectBaseInfoActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.PerfectBaseInfoActivity target, Object source) {
    target.layoutContact = (yolu.weirenmai.ui.table.HaloTableView) finder.findById(source, R.id.layout_base_contact);
  }

  public static void reset(yolu.weirenmai.PerfectBaseInfoActivity target) {
    target.layoutContact = null;
  }
}
