/*
 * Binds ChatRoomInfoActivity's eleven injected views by id through Butter Knife's Finder. The
 * Switch, TextView, LinearLayout and ScrollView lookups are cast to their field types, and the
 * rest are kept as plain View. reset sets every one of these fields back to null, so the target no
 * longer holds the views.
 */
package yolu.weirenmai.groupchat;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class ChatRoomInfoActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final ChatRoomInfoActivity target, Object source) {
    target.changeChatRoomName = finder.findById(source, R.id.change_chat_room_name);
    target.chatRoomName = (TextView) finder.findById(source, R.id.chat_room_name);
    target.shareChatRoom = finder.findById(source, R.id.chat_room_share);
    target.toggleNotification = (Switch) finder.findById(source, R.id.switcher);
    target.memberCount = (TextView) finder.findById(source, R.id.member_count);
    target.addMember = finder.findById(source, R.id.add_member);
    target.removeMember = finder.findById(source, R.id.remove_member);
    target.divider = finder.findById(source, R.id.divider);
    target.memberLayout = (LinearLayout) finder.findById(source, R.id.member_layout);
    target.scrollView = (ScrollView) finder.findById(source, R.id.scroll_view);
    target.exitRoom = (TextView) finder.findById(source, R.id.exit_chat_room);
  }

  public static void reset(ChatRoomInfoActivity target) {
    target.changeChatRoomName = null;
    target.chatRoomName = null;
    target.shareChatRoom = null;
    target.toggleNotification = null;
    target.memberCount = null;
    target.addMember = null;
    target.removeMember = null;
    target.divider = null;
    target.memberLayout = null;
    target.scrollView = null;
    target.exitRoom = null;
  }
}
