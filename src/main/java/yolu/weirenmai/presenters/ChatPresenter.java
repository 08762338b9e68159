/*
 * Holds the chat chosen through setChat. On loadMessages it asks the session's message manager to
 * clear that chat's unread state, passing no listener.
 */
package yolu.weirenmai.presenters;

import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.model.ChatType;
import yolu.weirenmai.views.ChatView;

public class ChatPresenter extends WrmPresenter<ChatView> {

    long chatId;
    ChatType chatType;

    public ChatPresenter(ChatView view) {
        super(view);
    }

    public void setChat(long chatId, ChatType chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    /**
     * setChat must run first; otherwise chatId is 0 and chatType is null.
     */
    public void loadMessages() {
        getActivity().getSession().getMessageManager().clearChatUnread(chatId, chatType, null);
    }
}
