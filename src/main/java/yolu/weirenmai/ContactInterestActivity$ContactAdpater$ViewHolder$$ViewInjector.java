/*
 * Binds the nine child views of one contact row to a row holder's fields by id lookup in the given
 * source, and reset clears those same fields. A holder is filled once for each inflated row.
 */
package yolu.weirenmai;

import butterknife.Views;

public class ContactInterestActivity$ContactAdpater$ViewHolder$$ViewInjector {
  /**
   * Each lookup is cast to the field's declared type, so a layout whose view under that id has
   * another type fails here with a cast error.
   */
  public static void inject(Views.Finder finder, final yolu.weirenmai.ContactInterestActivity.ContactAdpater.ViewHolder target, Object source) {
    target.user = (android.widget.ImageView) finder.findById(source, R.id.user);
    target.nameView = (yolu.weirenmai.ui.WrmNameView) finder.findById(source, R.id.name_view);
    target.org = (android.widget.TextView) finder.findById(source, R.id.org);
    target.title = (android.widget.TextView) finder.findById(source, R.id.title);
    target.accept = (android.widget.TextView) finder.findById(source, R.id.accept);
    target.send = (android.widget.TextView) finder.findById(source, R.id.send);
    target.relation = (android.widget.ImageView) finder.findById(source, R.id.relation);
    target.ignore = (android.widget.TextView) finder.findById(source, R.id.ignore);
    target.result = (android.widget.TextView) finder.findById(source, R.id.result);
  }

  public static void reset(yolu.weirenmai.ContactInterestActivity.ContactAdpater.ViewHolder target) {
    target.user = null;
    target.nameView = null;
    target.org = null;
    target.title = null;
    target.accept = null;
    target.send = null;
    target.relation = null;
    target.ignore = null;
    target.result = null;
  }
}
