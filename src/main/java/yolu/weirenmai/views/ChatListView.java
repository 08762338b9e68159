/*
 * View contract for a chat list: callers push chats with a has-more flag, then read back the
 * loaded chats, the list widget and its adapter.
 */
package yolu.weirenmai.views;

import android.widget.Adapter;
import android.widget.ListView;

import java.util.List;

import yolu.weirenmai.core.WrmView;
import yolu.weirenmai.model.Chat;

public interface ChatListView extends WrmView {
    void setChatData(List<Chat> chatList, boolean hasMore);

    List<Chat> getAllDatas();

    void setHasMore(boolean hasMore);

    ListView getListView();

    Adapter getAdapter();

}
