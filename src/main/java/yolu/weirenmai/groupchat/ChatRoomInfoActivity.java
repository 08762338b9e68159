/*
 * Group chat info screen for the room whose id comes in EXTRA_ROOM_ID. loadRoomInfo fetches the
 * room and fills in its name, member list, member count, notification switch and the owner-only
 * remove button. onClick routes share, rename, add member, remove member and exit actions, each
 * sub-screen using its own request code. onActivityResult reloads the room info when one of those
 * screens reports RESULT_OK. Along the way the activity keeps its own result up to date: the room
 * "name" extra, or "exit_room" once the user has left.
 */
package yolu.weirenmai.groupchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.tools.utils.ClipboardUtils;
import yolu.tools.utils.ViewUtils;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.event.ChatDataNeedRelaodEvent;
import yolu.weirenmai.model.ChatRoomInfo;
import yolu.weirenmai.model.ChatType;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.ui.WrmSimpleDialogFragment;
import yolu.weirenmai.utils.SharePanel;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;

public class ChatRoomInfoActivity extends WrmScrollableActivity implements View.OnClickListener {
    /**
     * Request codes tell onActivityResult which sub-screen returned. Add and remove share one
     * handling path.
     */
    static int changeNameRequestCode = 1;
    static int addMemberRequestCode = 2;
    static int removeMemberRequestCode = 3;

    public static final String EXTRA_ROOM_ID = "room_id";
    public static final String EXTRA_ROOM_NAME = "room_name";
    /**
     * Extra that passes the current member count to ChoosePeopleToChatActivity when adding
     * members.
     */
    public static final String EXTRA_MEMBER_COUNT = "now_membercount";

    @InjectView(R.id.change_chat_room_name)
    View changeChatRoomName;
    @InjectView(R.id.chat_room_name)
    TextView chatRoomName;
    @InjectView(R.id.chat_room_share)
    View shareChatRoom;
    @InjectView(R.id.switcher)
    Switch toggleNotification;
    @InjectView(R.id.member_count)
    TextView memberCount;
    @InjectView(R.id.add_member)
    View addMember;
    @InjectView(R.id.remove_member)
    View removeMember;
    @InjectView(R.id.divider)
    View divider;
    @InjectView(R.id.member_layout)
    LinearLayout memberLayout;
    @InjectView(R.id.scroll_view)
    ScrollView scrollView;
    @InjectView(R.id.exit_chat_room)
    TextView exitRoom;

    long roomId;

    HaloProgressDialog progressDialog;
    /**
     * Latest room data from loadRoomInfo. It is null until the first fetch succeeds, so share and
     * long-press do nothing before then.
     */
    ChatRoomInfo roomInfo;
    /**
     * Current account uid. It decides owner-only controls and keeps the user out of the removal
     * list.
     */
    long currentUid;
    /**
     * Builds the member rows, which setMembers places in memberLayout one by one.
     */
    ContactsAdapter contactsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        roomId = getIntent().getLongExtra(EXTRA_ROOM_ID, 0);

        // Without a room id there is nothing to show, so the screen closes before any layout or
        // fetch.
        if (roomId == 0) {
            finish();
            return;
        }

        currentUid = getSession().getCurrentAccount().getUid();

        progressDialog = new HaloProgressDialog(this);
        loadRoomInfo();

        setContentView(R.layout.fragment_chat_room_info);
        Views.inject(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.groupchat_info);

        contactsAdapter = new ContactsAdapter(this);

        shareChatRoom.setOnClickListener(this);
        // A long press copies the room's share URL to the clipboard instead of opening the share
        // panel.
        shareChatRoom.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (roomInfo == null) {
                    return false;
                }
                ClipboardUtils.copyText(v.getContext(), roomInfo.getShareUrl());
                WrmViewUtils.showCenterToast(v.getContext(), "分享地址已复制到剪贴板");
                return true;
            }
        });
        changeChatRoomName.setOnClickListener(this);
        addMember.setOnClickListener(this);
        removeMember.setOnClickListener(this);
        exitRoom.setOnClickListener(this);

        // setChecked in loadRoomInfo also fires this listener whenever the loaded value differs
        // from the switch, which sends that value back through setRoomNotify.
        toggleNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getSession().getMessageManager().setRoomNotify(roomId, isChecked);
            }
        });
    }

    private void loadRoomInfo() {
        progressDialog.show();
        getSession().getMessageManager().fetchChatRoomInfo(roomId, new WrmRequestListener<ChatRoomInfo>() {
            @Override
            public void onResult(ChatRoomInfo result, WrmError error) {
                if (result != null) {
                    // Only the room owner sees the remove control and its divider.
                    if (result.getOwnerId() == currentUid) {
                        divider.setVisibility(View.VISIBLE);
                        removeMember.setVisibility(View.VISIBLE);
                        // Removing is disabled when the room is empty or when its only member is
                        // the owner. For example, a count of 1 whose first member has currentUid
                        // leaves no one to remove.
                        if (result.getMemberCount() == 0 ||
                                result.getMemberCount() == 1 && result.getMembers().get(0).getUid() == currentUid) {
                            ViewUtils.setViewEnabled(removeMember, false);
                        } else {
                            ViewUtils.setViewEnabled(removeMember, true);
                        }
                    } else {
                        divider.setVisibility(View.GONE);
                        removeMember.setVisibility(View.GONE);
                    }
                    // Stored before the count text below, which reads member sizes back from
                    // roomInfo.
                    roomInfo = result;
                    chatRoomName.setText(result.getRoomName());
                    setMembers(result.getMembers());
                    memberCount.setText(R.string.groupchat_member);
                    toggleNotification.setChecked(result.isNotify());
                    // Appends current members and room capacity. For example, 3 members in a room
                    // of size 40 gives " (3/40)".
                    memberCount.append(String.format(" (%d/%d)", roomInfo.getMembers().size(), roomInfo.getSize()));
                    // Whenever info loads, the activity's result carries the latest room name, so
                    // the caller sees the name even when the user simply backs out.
                    Intent data = new Intent();
                    data.putExtra("name", result.getRoomName());
                    setResult(RESULT_OK, data);
                } else if (error != null) {
                    WrmViewUtils.showCenterToast(ChatRoomInfoActivity.this, error.getMessage());
                }
                // The dialog is dismissed on every outcome, including a null result with no error.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Fills the scrolling LinearLayout directly rather than using a list view. Old rows are
     * removed first so a reload does not duplicate them. Passing a null convertView makes the
     * adapter inflate a new row for each member.
     */
    private void setMembers(List<UserInfo> members) {
        contactsAdapter.setItems(members);
        memberLayout.removeAllViews();
        for (int i = 0; i < contactsAdapter.getCount(); i++) {
            memberLayout.addView(contactsAdapter.getView(i, null, memberLayout));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_room_share) {
            if (roomInfo != null) {
                SharePanel.shareChatRoom(ChatRoomInfoActivity.this, roomInfo);
                MobclickAgent.onEvent(this, "share_group_chat");
            }
        } else if (v.getId() == R.id.change_chat_room_name) {
            Intent intent = new Intent(this, ChangeChatRoomNameActivity.class);
            intent.putExtra("id", roomId);
            // Passes the displayed name, so the rename screen closes without a request when the
            // user leaves it unchanged.
            intent.putExtra("name", chatRoomName.getText());
            startActivityForResult(intent, changeNameRequestCode);
        } else if (v.getId() == R.id.add_member) {
            Intent intent = new Intent(this, ChoosePeopleToChatActivity.class);
            intent.putExtra(EXTRA_ROOM_ID, roomId);
            // option_type 1 opens the picker in add mode. The current members' uids are passed so
            // they show as already selected.
            intent.putExtra("option_type", 1);
            if (roomInfo != null)
                intent.putExtra(EXTRA_MEMBER_COUNT, roomInfo.getMembers().size());
            long[] ids = new long[contactsAdapter.getCount()];
            for (int i = 0; i < contactsAdapter.getCount(); i++) {
                // getItemId returns each member's uid, so this array holds uids.
                ids[i] = contactsAdapter.getItemId(i);
            }
            intent.putExtra("selected_ids_or_userinfos", ids);
            startActivityForResult(intent, addMemberRequestCode);
        } else if (v.getId() == R.id.remove_member) {
            Intent intent = new Intent(this, ChoosePeopleToChatActivity.class);
            intent.putExtra(EXTRA_ROOM_ID, roomId);
            // option_type 2 opens the picker in remove mode, listing the members as UserInfo
            // objects.
            intent.putExtra("option_type", 2);
            List<UserInfo> userInfos = new ArrayList<UserInfo>();
            for (int i = 0; i < contactsAdapter.getCount(); i++) {
                UserInfo info = (UserInfo) contactsAdapter.getItem(i);
                // The current user is left out so the owner cannot remove themselves here.
                if (info.getUid() != currentUid) {
                    userInfos.add(info);
                }
            }
            UserInfo[] uis = userInfos.toArray(new UserInfo[userInfos.size()]);
            // The cast selects putExtra's Serializable overload for the array.
            intent.putExtra("selected_ids_or_userinfos", (Serializable) uis);
            startActivityForResult(intent, removeMemberRequestCode);
        } else if (v.getId() == R.id.exit_chat_room) {
            showExitConfirm();
        }
    }

    private void showExitConfirm() {
        WrmSimpleDialogFragment.createWithButtons(getString(R.string.room_exit_title), null, getString(R.string.cancel),
                getString(R.string.room_exit_commit)).show(getSupportFragmentManager(),
                new WrmSimpleDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onOkClick() {
                        exitChatRoom();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    private void exitChatRoom() {
        progressDialog.show();
        // Leaving takes a chain of steps: quit on the server, then delete the local chat, then
        // refresh the chat lists, leave the IM room and close with "exit_room" set.
        getSession().getMessageManager().quitChatRoom(roomId, new WrmRequestListener<Boolean>() {
            @Override
            public void onResult(Boolean result, WrmError error) {
                // The analytics event is logged whether or not the quit succeeded.
                MobclickAgent.onEvent(ChatRoomInfoActivity.this, "exit_group_chat");
                if (result) {
                    getSession().getMessageManager().deleteChat(roomId, ChatType.GroupChat,
                            new TaskListener<Boolean>() {
                                @Override
                                public void onComplete(Boolean data, TaskError error) {
                                    // Runs after the local delete completes, whatever its outcome,
                                    // so the lists reload and the screen closes even if deleting
                                    // failed.
                                    getEventBus().post(new ChatDataNeedRelaodEvent(true));
                                    getSession().getImService().leaveRoom(roomId);
                                    progressDialog.dismiss();
                                    Intent data1 = new Intent();
                                    data1.putExtra("exit_room", true);
                                    setResult(RESULT_OK, data1);
                                    finish();
                                }
                            }
                    );
                } else {
                    progressDialog.dismiss();
                    WrmViewUtils.showCenterToast(ChatRoomInfoActivity.this, error.getMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Member changes alter the list and count, so the whole room is fetched again.
        if (requestCode == addMemberRequestCode || requestCode == removeMemberRequestCode) {
            if (resultCode == RESULT_OK) {
                loadRoomInfo();
            }
        } else if (requestCode == changeNameRequestCode) {
            if (resultCode == RESULT_OK) {
                // The new name is shown at once and passed up as this screen's result. The room is
                // also refetched, and loadRoomInfo resets the same result when it finishes.
                String name = data.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    chatRoomName.setText(name);
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    setResult(RESULT_OK, intent);
                    loadRoomInfo();
                }
            }
        }
    }

    /**
     * Caches one member row's views, stored in the row's tag so getView can reuse them.
     */
    class ViewHolder {
        @InjectView(R.id.user)
        ImageView head;
        @InjectView(R.id.name_view)
        WrmNameView nameView;
        @InjectView(R.id.org)
        TextView org;
        @InjectView(R.id.title)
        TextView title;
        @InjectView(R.id.send)
        TextView send;
        @InjectView(R.id.relation)
        ImageView relation;

        ViewHolder(View v) {
            Views.inject(this, v);
        }
    }

    /**
     * Adapter over the room's members, with each member's uid as the item id. setMembers calls
     * getView to build the rows added to memberLayout.
     */
    class ContactsAdapter extends WrmBaseAdapter<UserInfo> {
        public ContactsAdapter(Context context) {
            super(context);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getUid();
        }

        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {
            final UserInfo user = items.get(position);
            user.getUid();

            View view = convertView;
            ViewHolder holder;
            // A new row is inflated and tagged with its holder. A reused row gets its holder back
            // from the tag.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.item_contact, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            WrmImageViewUtils.showAvatarWithVisibility(context, user.getPictureThumbnail(), null, holder.head);
            holder.nameView.setUserInfo(getSession().getCurrentAccount().getUid(), user.getUid(), user.getName(),
                    user.isVip(), user.isWeiboVerified(), 0, user.getRole(), null);
            int commonFriendsCount = user.getCommonFriendsCount();
            int influence = user.getInfluence();
            // When helper is 1, org and title each take their own line unchanged.
            if (user.getHelper() == 1) {
                holder.org.setText(user.getOrg());
                holder.title.setText(user.getTitle());
            } else {
                // Otherwise org and title share the first line. For example, "Acme" and "CTO" give
                // "Acme,CTO", an empty org gives just "CTO", and an empty title gives just "Acme".
                holder.org.setText(TextUtils.isEmpty(user.getOrg()) ? user.getTitle() : user.getOrg() +
                        (TextUtils.isEmpty(user.getTitle()) ? "" : "," + user.getTitle()));
                // The second line adds a common-friends count before influence only when that
                // count is above zero.
                if (commonFriendsCount > 0) {
                    holder.title.setText(context.getResources().getString(R.string.title_common_friends, commonFriendsCount) +
                            "," + context.getResources().getString(R.string.affect_count, influence));
                } else {
                    holder.title.setText(context.getResources().getString(R.string.affect_count, influence));
                }
            }
            // The send button is always hidden on these rows.
            holder.send.setVisibility(View.GONE);
            WrmImageViewUtils.showDistanceIcon(holder.relation, user.getDistance());

            // Tapping a row opens that member's profile by uid. OnSingleClickListener handles the
            // tap.
            view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("uid", user.getUid());
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}
