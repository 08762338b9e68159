/*
 * Binds the two views that ChangeChatRoomNameActivity edits: the clear-name icon and the name
 * input. It looks them up by id through Butter Knife's Finder, and reset sets both fields back to
 * null.
 */
package yolu.weirenmai.groupchat;

import android.widget.EditText;

import butterknife.Views;

import yolu.weirenmai.R;

public class ChangeChatRoomNameActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final ChangeChatRoomNameActivity target, Object source) {
    target.nameDelIcon = finder.findById(source, R.id.name_del_icon);
    target.newNameText = (EditText) finder.findById(source, R.id.name);
  }

  public static void reset(ChangeChatRoomNameActivity target) {
    target.nameDelIcon = null;
    target.newNameText = null;
  }
}
