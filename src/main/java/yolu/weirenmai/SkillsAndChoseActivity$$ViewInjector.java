/*
 * Binds the skills activity's table view field by finding it by id in the given source, and reset
 * clears that field back to null.
 */
package yolu.weirenmai;

import butterknife.Views;

import yolu.weirenmai.ui.table.HaloTableView;

public class SkillsAndChoseActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.SkillsAndChoseActivity target, Object source) {
    target.selectSkillsLayout = (HaloTableView) finder.findById(source, R.id.layout_base_contact);
  }

  public static void reset(yolu.weirenmai.SkillsAndChoseActivity target) {
    target.selectSkillsLayout = null;
  }
}
