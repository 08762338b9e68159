/*
 * Fills a contact row's ViewHolder with its seven child views, each found by resource id on the
 * row view passed as source, and reset sets the same seven fields back to null.
 * ContactAdpater.getView reads these fields only after the ViewHolder constructor has run its
 * Views.inject call.
 */
package yolu.weirenmai;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.ui.WrmNameView;

public class ContactActivity$ContactAdpater$ViewHolder$$ViewInjector
{
  public static void inject(Views.Finder finder, ContactActivity.ContactAdpater.ViewHolder holder, Object source)
  {
    holder.user = ((ImageView)finder.findById(source, R.id.user));
    holder.nameView = ((WrmNameView)finder.findById(source, R.id.name_view));
    holder.org = ((TextView)finder.findById(source, R.id.org));
    holder.title = ((TextView)finder.findById(source, R.id.title));
    holder.send = ((TextView)finder.findById(source, R.id.send));
    holder.time = ((TextView)finder.findById(source, R.id.time));
    holder.relation = ((ImageView)finder.findById(source, R.id.relation));
  }

  public static void reset(ContactActivity.ContactAdpater.ViewHolder holder)
  {
    holder.user = null;
    holder.nameView = null;
    holder.org = null;
    holder.title = null;
    holder.send = null;
    holder.time = null;
    holder.relation = null;
  }
}
