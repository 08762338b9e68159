/*
 * Binds the view with id layout_contact from the given source to the activity's layoutContact
 * field, and sets that field back to null on reset.
 */
package yolu.weirenmai;

import android.view.View;

import butterknife.Views;

import yolu.weirenmai.ui.table.HaloTableView;

public class ProfileEditBasicActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final ProfileEditBasicActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.layout_contact);
    target.layoutContact = (HaloTableView)view;
  }

  public static void reset(ProfileEditBasicActivity target) {
    target.layoutContact = null;
  }
}
