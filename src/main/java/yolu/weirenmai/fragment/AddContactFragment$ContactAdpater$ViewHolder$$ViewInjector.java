/*
 * Fills and clears the six view fields of a contact row holder. inject looks up each view by
 * resource id under the source and casts it to the field's type, so a view of another type at that
 * id throws ClassCastException. reset nulls the same six fields so the holder lets go of its
 * views.
 */
package yolu.weirenmai.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;
import yolu.weirenmai.ui.WrmNameView;

public class AddContactFragment$ContactAdpater$ViewHolder$$ViewInjector {
  public static void inject(Views.Finder finder, AddContactFragment.ContactAdpater.ViewHolder target, Object source) {
    target.user = (ImageView) finder.findById(source, R.id.user);
    target.nameView = (WrmNameView) finder.findById(source, R.id.name_view);
    target.org = (TextView) finder.findById(source, R.id.org);
    target.title = (TextView) finder.findById(source, R.id.title);
    target.send = (TextView) finder.findById(source, R.id.send);
    target.relation = (ImageView) finder.findById(source, R.id.relation);
  }

  public static void reset(AddContactFragment.ContactAdpater.ViewHolder target) {
    target.user = null;
    target.nameView = null;
    target.org = null;
    target.title = null;
    target.send = null;
    target.relation = null;
  }
}
