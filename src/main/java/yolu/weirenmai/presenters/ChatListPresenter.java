/*
 * Loads a chat room list in pages of 20 from the session's message manager, turns each room into a
 * Chat for the ChatListView and enters those rooms through the session's IM service. loadRooms
 * fetches the first page and loadMoreRooms fetches the pages after it. Both share cursorId, which
 * carries the paging position from one response to the next request.
 */
package yolu.weirenmai.presenters;

import java.util.ArrayList;
import java.util.List;

import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.Chat;
import yolu.weirenmai.model.ChatRoomInfo;
import yolu.weirenmai.model.ListInfo;
import yolu.weirenmai.views.ChatListView;

public class ChatListPresenter extends WrmPresenter<ChatListView> {
    /**
     * Cursor of the last room in the most recent non-empty page; an empty page leaves it
     * unchanged. For example, after a page whose last room has cursor 57, the next loadMoreRooms
     * sends 57.
     */
    long cursorId = 0;

    public ChatListPresenter(ChatListView view) {
        super(view);
    }

    public void loadRooms() {
        // Starts from cursor 0 with 0 as the third argument, where loadMoreRooms sends 1. The
        // WrmError is not read: only a null listInfo counts as failure, and it reaches the view as
        // null data.
        getActivity().getSession().getMessageManager().fetchChatRoomList(0L, 20, 0, new WrmRequestListener<ListInfo<ChatRoomInfo>>() {
            @Override
            public void onResult(ListInfo<ChatRoomInfo> listInfo, WrmError error) {
                if (listInfo != null) {
                    List<Long> roomIds = new ArrayList<Long>();
                    List<Chat> chats = new ArrayList<Chat>();
                    for (ChatRoomInfo chatRoom : listInfo.getList()) {
                        roomIds.add(chatRoom.getRoomId());
                        chats.add(chatRoom.toChat());
                    }
                    view.setChatData(chats, true);
                    view.setHasMore(listInfo.isHasMore());
                    if (!listInfo.getList().isEmpty()) {
                        cursorId = listInfo.getList().get(listInfo.getList().size()-1).getCursorId();
                    }
                    getActivity().getSession().getImService().enterRooms(roomIds);
                } else {
                    view.setChatData(null, true);
                }
            }
        });
    }

    public void loadMoreRooms() {
        List<Chat> chats = view.getAllDatas();
        long cursor = 0;
        // With no chats shown, the stored cursor is ignored and the request starts again at 0.
        if (chats.size() > 0)
            cursor = cursorId;
        getActivity().getSession().getMessageManager().fetchChatRoomList(cursor, 20, 1, new WrmRequestListener<ListInfo<ChatRoomInfo>>() {
            @Override
            public void onResult(ListInfo<ChatRoomInfo> listInfo, WrmError error) {
                if (listInfo != null) {
                    List<Long> roomIds = new ArrayList<Long>();
                    List<Chat> chats = new ArrayList<Chat>();
                    for (ChatRoomInfo chatRoom : listInfo.getList()) {
                        roomIds.add(chatRoom.getRoomId());
                        chats.add(chatRoom.toChat());
                    }
                    // Passes false where loadRooms passes true. Here a null listInfo leaves the
                    // view as it was.
                    view.setChatData(chats, false);
                    view.setHasMore(listInfo.isHasMore());
                    if (!listInfo.getList().isEmpty()) {
                        cursorId = listInfo.getList().get(listInfo.getList().size()-1).getCursorId();
                    }
                    getActivity().getSession().getImService().enterRooms(roomIds);
                }
            }
        });
    }
}
