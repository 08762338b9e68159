/*
 * Fills the five view fields of a contact row holder by looking up each id inside source through
 * finder and casting the result to the field's type. Reset sets the same five fields back to null,
 * so the holder stops referring to those views.
 */
package yolu.weirenmai.fragment;

import butterknife.Views;

import yolu.weirenmai.R;

public class ContactFragment$ContactAdapter$ViewHolder$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.fragment.ContactFragment.ContactAdapter.ViewHolder target, Object source) {
    target.user = (android.widget.ImageView) finder.findById(source, R.id.user);
    target.nameView = (yolu.weirenmai.ui.WrmNameView) finder.findById(source, R.id.name_view);
    target.org = (android.widget.TextView) finder.findById(source, R.id.org);
    target.title = (android.widget.TextView) finder.findById(source, R.id.title);
    target.send = (android.widget.TextView) finder.findById(source, R.id.send);
  }

  public static void reset(yolu.weirenmai.fragment.ContactFragment.ContactAdapter.ViewHolder target) {
    target.user = null;
    target.nameView = null;
    target.org = null;
    target.title = null;
    target.send = null;
  }
}
