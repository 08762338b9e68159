/*
 * Shows a group chat on top of ChatFragmentBase. Incoming rows show each sender's avatar and a
 * shortened label made of name, organization and title; each sender is fetched once and then kept
 * in a cache. The user's own rows show the user's name. On create it requests earlier room
 * messages. When opened with chat_joined, it also joins the room on the server, rejoins it over IM
 * and sends an enter notice. Room enter and leave events and results from the room info screen
 * update the room state, the options menu and the title.
 */
package yolu.weirenmai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import yolu.tools.utils.DeviceUtils;
import yolu.tools.utils.Pair;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.ChatDataNeedRelaodEvent;
import yolu.weirenmai.event.EnterLeaveChatRoomEvent;
import yolu.weirenmai.groupchat.ChatRoomInfoActivity;
import yolu.weirenmai.groupchat.ChatWrapper;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.Chat;
import yolu.weirenmai.model.ChatRoomInfo;
import yolu.weirenmai.model.ChatType;
import yolu.weirenmai.model.PersonalMessage;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.service.ImService;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;

public class ChatRoomFragment extends ChatFragmentBase {

	/**
	 * The user's own profile, read in onCreate and read again in bindSendView while it is still
	 * null.
	 */
	BasicInfo basicInfo;
	
	/**
	 * Static, so all instances share one cache, but each onCreate replaces it and drops every
	 * entry cached before.
	 */
	static LongSparseArray<UserInfo> userCache;
	
	public static ChatRoomFragment newInstance(String imgPath,long chatUid,String chatPortraits,String msg,boolean isJion) {
		ChatRoomFragment fragment = new ChatRoomFragment();
	    Bundle args = new Bundle();
	    args.putString("chat_my_pic",imgPath);
	    args.putLong("chat_uid", chatUid);
	    args.putString("chat_pic",chatPortraits);
	    args.putString("chat_draft", msg);
	    args.putBoolean("chat_joined", isJion);
	    fragment.setArguments(args);
	    return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		chatType = ChatType.GroupChat;
		userCache = new LongSparseArray<UserInfo>();
		basicInfo = getSession().getProfileManager().getBasicInfo();
		toggleEmojiPanel();
		// The joined flag sends an analytics event and a join request. On failure the error
		// message is shown and the activity closes, if the fragment is still attached.
		if(getArguments().getBoolean("chat_joined", false)) {
			MobclickAgent.onEvent(getActivity(), "enter_group_chat_web");
			// Opened from a link: the server adds the member first, then the room is entered.
			getSession().getMessageManager().joinChatRoom(chatUid, null, new WrmRequestListener<Pair<Boolean, ChatRoomInfo>>() {
				@Override
				public void onResult(Pair<Boolean, ChatRoomInfo> joined, WrmError error) {
					if (error == null) {
						enterJoinedRoom();
					} else if (getActivity() != null) {
						WrmViewUtils.showCenterToast(getActivity(), error.getMessage());
						getActivity().finish();
					}
				}
			});
		}
	}

	/**
	 * Rejoins the room over IM and announces the entry to the members. The notice name is org,
	 * title and name joined by spaces, with empty parts left out: org Acme, an empty title and
	 * name Ann give "Acme Ann". Without basic info no notice is sent.
	 */
	private void enterJoinedRoom() {
			getSession().getImService().rejoinRoom(chatUid);
			//发送一条
			BasicInfo b =  getSession().getProfileManager().getBasicInfo();
			if (b == null) return;
			long uid = b.getUid();
			String messageId = getSession().getMessageManager().generateMessageId();
			String nikename = (TextUtils.isEmpty(b.getOrg())?"" : b.getOrg()+ " ") + (TextUtils.isEmpty(b.getTitle())?"" : b.getTitle() + " ") + b.getName();
			PersonalMessage pm = getSession().getImService().createNotifyMessage(messageId,chatUid,uid,nikename);
			getSession().getImService().sendNotifyAction(chatUid,pm,"enter",null,null,null);
	}
	
	@Override
	protected void loadMessages() {
		super.loadMessages();
	}

	@Override
	protected void bindReceiveView(final ChatFragmentBase.ChatAdapter.ReceiveViewHolder holder, final PersonalMessage msg) {
		// The tag records which sender this row now shows, so a late lookup for a recycled row is
		// dropped at the check in the callback.
		UserInfo user = userCache.get(msg.getUid());
		holder.name.setTag(Long.valueOf(msg.getUid()));
		if (user!=null) {
			ImageLoader.getInstance().displayImage(user.getPictureThumbnail(), holder.avatar, WrmImageViewUtils.avatarOptions);
			// Example: "Ann Acme, Engineer" is 18 characters, so shortenName turns it into "Ann
			// Acme, Eng...".
			String name = user.getName() + " " + user.getOrg() + ", " + user.getTitle();
			name = shortenName(name);
			holder.name.setText(name);
		} else {
			getSession().getProfileManager().getUserInfo(msg.getUid(), false, new WrmRequestListener<UserInfo>() {
				@Override
				public void onResult(UserInfo data, WrmError error) {
					if (data != null) {
						// Cached before the tag check, so this sender's next bind is served from
						// the cache even if this row has moved on to another sender.
						userCache.put(data.getUid(), data);
						if (!Long.valueOf(msg.getUid()).equals(holder.name.getTag())) return;
						ImageLoader.getInstance().displayImage(data.getPictureThumbnail(), holder.avatar, WrmImageViewUtils.avatarOptions);
						String name = data.getName() + " " + data.getOrg() + ", " + data.getTitle();
						name = shortenName(name);
						holder.name.setText(name);
					}
				}
			});
		}
		holder.name.setVisibility(View.VISIBLE);
	}
	
	// Shortens the display name to 13 characters plus an ellipsis
	private String shortenName(String name) {
		if (name.length() > 13) {
			// If the 13th character (index 12) starts a surrogate pair, the cut is made at 12 so
			// the pair is not split. A 20-character name whose 13th character is the first half of
			// an emoji keeps its first 12 characters plus "...".
			name = name.substring(0, Character.isHighSurrogate(name.charAt(12)) ? 12 : 13)+"...";
		}
		return name;
	}

	@Override
	protected void bindSendView(ChatFragmentBase.ChatAdapter.SendViewHolder holder, final PersonalMessage msg) {
		if (basicInfo == null) {
			basicInfo = getSession().getProfileManager().getBasicInfo();
		}
		if (basicInfo != null) {
			String name = basicInfo.getName();
			holder.name.setText(name);
			holder.name.setVisibility(View.VISIBLE);
		} else {
			holder.name.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// A room has no single peer, so the personal profile item is hidden.
		menu.findItem(R.id.personal).setVisible(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, room_info included, is also passed to the base handler below.
		if(item.getItemId()==R.id.room_info) {
			MobclickAgent.onEvent(getActivity(), "goto_group_chat_info");
			// Room info opens only when DeviceUtils.isNetworkAvailable returns true; otherwise a
			// network-unavailable toast is shown.
			if(DeviceUtils.isNetworkAvailable(getWrmActivity())) {
				Intent i = new Intent(getActivity(),ChatRoomInfoActivity.class);
				i.putExtra("room_id",chatUid);
				// Request code 0 ties this screen's result to onActivityResult below.
				startActivityForResult(i, 0);
			} else WrmViewUtils.showCenterToast(getWrmActivity(), "当前网络不可用");
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The info screen either reports that the user left the room, which closes the chat, or
		// returns a room name, which becomes the title when it is not empty.
		if(requestCode==0 && resultCode == Activity.RESULT_OK && data != null) {
			boolean exit = data.getBooleanExtra("exit_room", false);
			if(exit) getActivity().finish();
			else {
				String roomName = data.getStringExtra("name");
				if(!TextUtils.isEmpty(roomName)) getActivity().setTitle(roomName);
			}
		}
	}
	
	@Override
	public void onEventMainThread(ChatDataNeedRelaodEvent event) {
		super.onEventMainThread(event);
		// When the reloaded chats include this room, its name becomes the title. If the name is
		// empty, the room info is loaded to get one.
		Chat chat = event.findChat(chatUid,chatType==ChatType.GroupChat);
		if (chat!=null) {
			if(!TextUtils.isEmpty(chat.getName())) {
				getActivity().setTitle(chat.getName());
			} else {
				getSession().getMessageManager().loadChatRoomInfo(chatUid, new WrmRequestListener<ChatRoomInfo>() {
					@Override
					public void onResult(ChatRoomInfo data, WrmError error) {
						if (data != null && getActivity() != null) {
							getActivity().setTitle(data.getRoomName());
						}
					}
				});
			}
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The room info item is hidden while showEmojiPanel is true, that is, while the user is
		// not in the room and no chat wrapper exists.
		if(showEmojiPanel()) menu.findItem(R.id.room_info).setVisible(false);
		else menu.findItem(R.id.room_info).setVisible(true);
	}
	
	private boolean showEmojiPanel() {
		return !ChatWrapper.isInRoom(chatUid) && chatWrapper == null;
	}
	
	public void onEventMainThread(EnterLeaveChatRoomEvent event) {
		boolean flag = false;
		// A room id of 0 or less applies to this room only if ChatWrapper reports the user is in
		// it; a matching id always applies. Enter rejoins the room, requests earlier messages and
		// creates the chat, while leave drops the wrapper. In both cases the menu is rebuilt so
		// that onPrepareOptionsMenu re-checks the room info item.
		if(event.getChatRoomId() <= 0 && ChatWrapper.isInRoom(chatUid)) flag = true;
		if(flag || chatUid==event.getChatRoomId()) {
			if (event.isEnter()) {
				getSession().getImService().rejoinRoom(chatUid);
				toggleEmojiPanel();
				createChat(getApp(), new ImService.XmppCreateChatListener() {
					@Override
					public void onCreated(ChatWrapper wrapper) {
					}
				});
			} else {
				chatWrapper = null;
			}
			getActivity().invalidateOptionsMenu();
		}
	}

	// Requests up to 50 room messages before the current time
	public void toggleEmojiPanel() {
		getSession().getImService().requestOffline(chatUid, System.currentTimeMillis() / 1000, 50);
	}
	
}
