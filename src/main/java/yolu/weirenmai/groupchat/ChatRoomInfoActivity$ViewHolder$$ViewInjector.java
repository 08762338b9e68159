/*
 * Binds the six views of one member row into a ChatRoomInfoActivity.ViewHolder: avatar, name, org,
 * title, send button and relation icon. Each lookup uses Butter Knife's Finder and is cast to its
 * field type, and reset sets all of them back to null.
 */
package yolu.weirenmai.groupchat;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;
import yolu.weirenmai.ui.WrmNameView;

public class ChatRoomInfoActivity$ViewHolder$$ViewInjector {
  public static void inject(Views.Finder finder, final ChatRoomInfoActivity.ViewHolder target, Object source) {
    target.head = (ImageView) finder.findById(source, R.id.user);
    target.nameView = (WrmNameView) finder.findById(source, R.id.name_view);
    target.org = (TextView) finder.findById(source, R.id.org);
    target.title = (TextView) finder.findById(source, R.id.title);
    target.send = (TextView) finder.findById(source, R.id.send);
    target.relation = (ImageView) finder.findById(source, R.id.relation);
  }

  public static void reset(ChatRoomInfoActivity.ViewHolder target) {
    target.head = null;
    target.nameView = null;
    target.org = null;
    target.title = null;
    target.send = null;
    target.relation = null;
  }
}
