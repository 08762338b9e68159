/*
 * Names one chat by id and ChatType whose unread messages are to be cleared; isGroup derives the
 * group flag from the type, so a null type gives false.
 */
package yolu.weirenmai.event;

import yolu.weirenmai.model.ChatType;

public class ClearUnreadChatMessageEvent {
    private long chatId;
    private ChatType chatType;

    public ClearUnreadChatMessageEvent(long chatId, ChatType chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    public long getChatId() {
        return chatId;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public boolean isGroup() {
        return chatType == ChatType.GroupChat;
    }
}
