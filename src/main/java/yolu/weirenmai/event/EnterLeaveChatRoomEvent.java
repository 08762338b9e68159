/*
 * Reports entering or leaving one chat room, given by its id; isEnter tells which of the two it
 * is, and both values are fixed at construction.
 */
package yolu.weirenmai.event;

public class EnterLeaveChatRoomEvent {
    long chatRoomId;
    boolean enter;

    public EnterLeaveChatRoomEvent(long chatRoomId, boolean enter) {
        this.chatRoomId = chatRoomId;
        this.enter = enter;
    }

    public long getChatRoomId() {
        return chatRoomId;
    }

    public boolean isEnter() {
        return enter;
    }
}
