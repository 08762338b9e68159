/*
 * Binds the fragment's lstView field to the view with id contact found inside source, and sets it
 * back to null on reset.
 */
package yolu.weirenmai.fragment;

import butterknife.Views;

import yolu.weirenmai.R;

public class ContactFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.fragment.ContactFragment target, Object source) {
    target.lstView = (android.widget.ListView) finder.findById(source, R.id.contact);
  }

  public static void reset(yolu.weirenmai.fragment.ContactFragment target) {
    target.lstView = null;
  }
}
