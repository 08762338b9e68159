/*
 * Binds BindMobileActivity's views: the edit table is found by id and stored in its field, and the
 * next button's click calls sendVerifyCode.
 */
package yolu.weirenmai;

import android.view.View;

import butterknife.Views;

import yolu.weirenmai.ui.table.HaloTableView;

public class BindMobileActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.BindMobileActivity target, Object source) {
    target.editTableView = (HaloTableView) finder.findById(source, R.id.edit_table_view);
    View view;
    view = finder.findById(source, R.id.next);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          target.sendVerifyCode(clickedView);
        }
      }
    );
  }

  /**
   * Clears only the table field; the click listener set in inject stays on the button.
   */
  public static void reset(yolu.weirenmai.BindMobileActivity target) {
    target.editTableView = null;
  }
}
