/*
 * Shows the user's group chat rooms in a pull-to-refresh list that loads more rooms when the end
 * is reached. ChatListPresenter fetches rooms and hands them back through setChatData, which
 * replaces or extends the chats list. refreshView passes that list to the row adapter and uses it
 * to toggle an empty-state background. Pull-to-refresh and room-enter events call loadRooms,
 * reaching the end calls loadMoreRooms while hasMore holds, and room-leave events or addGroupChat
 * edit chats in place. The menu item for a new group chat first checks that the user's basic
 * profile is complete.
 */
package yolu.weirenmai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import yolu.tools.utils.DeviceUtils;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.adapter.WrapEndlessAdapter;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.EnterLeaveChatRoomEvent;
import yolu.weirenmai.groupchat.ChoosePeopleToChatActivity;
import yolu.weirenmai.model.Chat;
import yolu.weirenmai.model.ChatRoomInfo;
import yolu.weirenmai.model.PersonalMessage;
import yolu.weirenmai.presenters.ChatListPresenter;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.utils.WrmActivityUtils;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.ChatListView;

public class ImGroupActivity extends WrmActivity implements OnRefreshListener, WrapEndlessAdapter.OnLoadMoreListener, ChatListView {

    /**
     * Changes made here are shown only after refreshView passes the list to the adapter again.
     */
    private List<Chat> chats;
    private ChatListAdapter chatAdapter;
    @InjectView(R.id.ptr_layout) PullToRefreshLayout ptrLayout;
    @InjectView(R.id.list_view) ListView listView;
    @InjectView(R.id.bg) View bg;
    private ChatListPresenter presenter;
    /**
     * Set by the presenter through setHasMore; it starts true so the first end-of-list callback
     * may request a page.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupchats);
        // Injection must follow setContentView so the ids resolve, and precede setupPullToRefresh,
        // which receives ptrLayout.
        Views.inject(this);
        WrmViewUtils.setupPullToRefresh(this, this, ptrLayout);
        presenter = new ChatListPresenter(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        chats = new ArrayList<>();

        chatAdapter = new ChatListAdapter(this);
        // The adapter is wrapped so that reaching the end of the list calls onLoadMore on this
        // activity.
        listView.setAdapter(new WrapEndlessAdapter(this, chatAdapter, this, true));

        // With a network, the spinner shows while the presenter loads, and setChatData stops it
        // later. Without one, refreshView runs on the empty list so the background appears at
        // once.
        if (DeviceUtils.isNetworkAvailable(getWrmActivity())) {
            presenter.loadRooms();
            ptrLayout.setRefreshing(true);
        } else {
            WrmViewUtils.showCenterToast(this, "当前网络不可用");
            refreshView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.chat_create_room, 0, R.string.menu_create_groupchat).setIcon(R.drawable.ic_chat_create).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.chat_create_room) {
            if (DeviceUtils.isNetworkAvailable(this)) {
                final HaloProgressDialog progressDialog = new HaloProgressDialog(this);
                progressDialog.show();
                // A null result, as from a failed request, is treated like an incomplete profile,
                // so the user is asked to complete it rather than sent to choose chat members.
                getSession().getProfileManager().checkBasicInfoComplete(new WrmRequestListener<Boolean>() {
                    @Override
                    public void onResult(Boolean result, WrmError error) {
                        progressDialog.dismiss();
                        if (result == null || !result) {
                            WrmActivityUtils.showCompleteProfileDialog(ImGroupActivity.this, R.string.perfectbasicnfo_6);
                        } else {
                            startActivity(new Intent(ImGroupActivity.this, ChoosePeopleToChatActivity.class));
                        }
                    }
                });
                return true;
            }
            // Without a network the click is not consumed; it falls through to the superclass
            // after the toast.
            refreshView();
            WrmViewUtils.showCenterToast(this, "当前网络不可用");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only group chats are handled; for any other chat nothing happens. The room info is fetched
     * and turned into a new Chat, which the local variable below shadows the parameter with. That
     * Chat is updated from message so its latest message shows, then inserted at the top of the
     * list. An error or empty response leaves the list unchanged.
     */
    public void addGroupChat(final Chat chat, final PersonalMessage message) {
        if (chat.isGroupChat()) {
            getSession().getMessageManager().fetchChatRoomInfo(chat.getRoomId(),
                    new WrmRequestListener<ChatRoomInfo>() {
                        @Override
                        public void onResult(ChatRoomInfo data, WrmError error) {
                            if (error != null || data == null) return;
                            Chat chat = data.toChat();
                            chat.updateFromMessage(message);
                            chats.add(0, chat);
                            refreshView();
                        }
                    });
        }
    }

    /**
     * A leave event removes the room only if it is listed, so a leave for an unknown room does
     * nothing. An enter event reloads the whole list through the presenter instead of inserting
     * one row, whether or not the room is already present.
     */
    public void onEventMainThread(EnterLeaveChatRoomEvent event) {
        int index = indexOfRoom(chats, event.getChatRoomId());
        if (index != -1 && !event.isEnter()) {
            chats.remove(index);
            refreshView();
        } else if (event.isEnter()) {
            presenter.loadRooms();
            ptrLayout.setRefreshing(true);
        }
    }

    /**
     * @return chatroom 在list中的位置
     */
    public int indexOfRoom(List<Chat> chats, long chatRoomId) {
        int n = chats.size();
        for (int i = 0; i < n; ++i) {
            Chat chat = chats.get(i);
            if (chat != null) {
                if (chatRoomId == chat.getRoomId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Called after each change to chats. A null or empty list shows the bg view; otherwise bg is
     * hidden.
     */
    public void refreshView() {
        chatAdapter.setItems(chats);
        if (chats == null || chats.size() == 0) {
            bg.setVisibility(View.VISIBLE);
        } else {
            bg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        presenter.loadRooms();
    }

    @Override
    public WrmActivity getWrmActivity() {
        return this;
    }

    @Override
    public void setChatData(List<Chat> chatsAdd, boolean clear) {
        if (clear) chats.clear();
        if (chatsAdd != null && chatsAdd.size() > 0) chats.addAll(chatsAdd);
        this.refreshView();
        ptrLayout.setRefreshComplete();
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public Adapter getAdapter() {
        return chatAdapter;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public List<Chat> getAllDatas() {
        return chats;
    }

    @Override
    public void onLoadMore() {
        // Once the presenter reports no more pages, end-of-list callbacks make no request.
        if (hasMore) {
            presenter.loadMoreRooms();
        }
    }

    class ChatListAdapter extends WrmBaseAdapter<Chat> {

        private Context context;

        ChatListAdapter(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Holder pattern: a new row is inflated and its views are injected once, the holder is
         * stored as the view's tag, and recycled rows reuse that holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_list, parent, false);
                holder = new ViewHolder();
                Views.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Chat chat = (Chat) getItem(position);
            bindView(position, convertView, holder, chat);
            return convertView;
        }

        /**
         * Every row shows only the avatar and name, with content, time and unread hidden. Because
         * rows are recycled, the click listener is set again on each bind, so it opens the chat
         * for the row's current item.
         */
        protected void bindView(int position, View view, ViewHolder holder, final Chat chat) {
            // An empty or null thumb URL falls back to the default avatar. Setting that image
            // explicitly also replaces any image left over from a recycled row.
            if (!TextUtils.isEmpty(chat.getPicThumb())) {
                ImageLoader.getInstance().displayImage(chat.getPicThumb(), holder.avatar,
                        WrmImageViewUtils.avatarOptions);
            } else {
                holder.avatar.setImageResource(R.drawable.ic_default_avatar);
            }
            holder.nameView.setName(chat.getName());
            holder.content.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            holder.unread.setVisibility(View.INVISIBLE);
            view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view1) {
                    ((WrmActivity)context).startActivityTracked(ChatActivity.createGroupIntent(context, chat.getRoomId(),
                                chat.getName(), chat.getDraft(), false), "goto_chat");
                }
            });
        }

        /**
         * These fields are filled by the generated ViewHolder injector from the row view passed to
         * Views.inject.
         */
        protected class ViewHolder {
            @InjectView(R.id.avatar) ImageView avatar;
            @InjectView(R.id.name_view) WrmNameView nameView;
            @InjectView(R.id.content_layout) View content;
            @InjectView(R.id.time) TextView time;
            @InjectView(R.id.unread) TextView unread;
        }
    }
}
