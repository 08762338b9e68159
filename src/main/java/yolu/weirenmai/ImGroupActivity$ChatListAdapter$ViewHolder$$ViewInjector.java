/*
 * Fills one chat-row ViewHolder from an inflated item view. inject looks up the avatar, name,
 * content layout, time and unread views by id in source, casting where the field type needs it,
 * and reset sets all five fields back to null.
 */
package yolu.weirenmai;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.ui.WrmNameView;

public class ImGroupActivity$ChatListAdapter$ViewHolder$$ViewInjector
{
  public static void inject(Views.Finder finder, ImGroupActivity.ChatListAdapter.ViewHolder holder, Object source)
  {
    holder.avatar = ((ImageView)finder.findById(source, R.id.avatar));
    holder.nameView = ((WrmNameView)finder.findById(source, R.id.name_view));
    holder.content = finder.findById(source, R.id.content_layout);
    holder.time = ((TextView)finder.findById(source, R.id.time));
    holder.unread = ((TextView)finder.findById(source, R.id.unread));
  }

  public static void reset(ImGroupActivity.ChatListAdapter.ViewHolder holder)
  {
    holder.avatar = null;
    holder.nameView = null;
    holder.content = null;
    holder.time = null;
    holder.unread = null;
  }
}
