/*
 * Shows a one-to-one chat on top of ChatFragmentBase. It adds the peer's avatar, hides sender
 * names on both sides and handles a menu item that opens the peer's profile. The peer's avatar URL
 * comes from the arguments. When it is empty, it is fetched from the profile manager as received
 * messages bind. An UpdateChatBasicInfoEvent for this peer replaces the URL and redraws the rows.
 */
package yolu.weirenmai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.UpdateChatBasicInfoEvent;
import yolu.weirenmai.model.ChatType;
import yolu.weirenmai.model.PersonalMessage;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;

/**
 * 
 * 个人会话
 */
public class ChatFragment extends ChatFragmentBase{

	/**
	 * Shared by all received rows, since every incoming message in this chat comes from the one
	 * peer.
	 */
	private String avatarUrl;
	/**
	 * Packs the chat arguments. chat_pic seeds avatarUrl in onCreate.
	 */
	public static ChatFragment newInstance(String imgPath,long chatUid,String chatPortraits,String msg) {
		ChatFragment fragment = new ChatFragment();
	    Bundle args = new Bundle();
	    args.putString("chat_my_pic",imgPath);
	    args.putLong("chat_uid", chatUid);
	    args.putString("chat_pic",chatPortraits);
	    args.putString("chat_draft", msg);
	    fragment.setArguments(args);
	    return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		avatarUrl = getArguments().getString("chat_pic");
		chatType = ChatType.Chat;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void bindReceiveView(final ChatFragmentBase.ChatAdapter.ReceiveViewHolder holder, final PersonalMessage msg) {
		// While no URL is known, each bind starts a lookup. The first lookup that succeeds stores
		// the thumbnail URL, so later binds draw it directly.
		if(TextUtils.isEmpty(avatarUrl)) {
			getSession().getProfileManager().getUserInfo(msg.getUid(), false, new WrmRequestListener<UserInfo>() {
				@Override
				public void onResult(UserInfo data, WrmError error) {
					if(data != null) {
						avatarUrl = data.getPictureThumbnail();
						ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar, WrmImageViewUtils.avatarOptions);
					}
				}
			});
		} 
		else {
			ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar, WrmImageViewUtils.avatarOptions);
		}
		holder.name.setVisibility(View.GONE);
	}
	
	@Override
	protected void bindSendView(ChatFragmentBase.ChatAdapter.SendViewHolder holder, PersonalMessage msg) {
		holder.name.setVisibility(View.GONE);
	}
	
	/**
	 * Applies only to this chat's peer. Notifying the adapter rebinds the rows so that
	 * bindReceiveView uses the new URL.
	 */
	public void onEventMainThread(UpdateChatBasicInfoEvent event) {
		UserInfo item = event.getUserInfo();
		if (item != null && item.getUid()==chatUid && chatType == ChatType.Chat) {
			avatarUrl = item.getPictureThumbnail();
			chatAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// A one-to-one chat has no room, so the room info item is hidden.
		menu.findItem(R.id.room_info).setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handle;
		// A fast repeat tap is not handled here and falls through to the base handler instead of
		// opening the profile again.
		if (item.getItemId() == R.id.personal && WrmViewUtils.isNotFastClick()) {
			Intent i = new Intent(getActivity(),ProfileActivity.class);
			i.putExtra("uid", chatUid);
			startActivity(i);
			handle = true;
		}
		else {
			handle = super.onOptionsItemSelected(item);
		}
		return handle;
	}
}
