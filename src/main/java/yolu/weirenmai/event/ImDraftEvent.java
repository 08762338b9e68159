/*
 * Carries draft text for one chat, identified by uid together with ChatType; all three are fixed
 * at construction, and the constructor takes uid, then type, then draft.
 */
package yolu.weirenmai.event;

import yolu.weirenmai.model.ChatType;

public class ImDraftEvent {

    private String draft;
    private long uid;
    private ChatType chatType;

    public ImDraftEvent(long uid, ChatType chatType, String draft) {
        this.draft = draft;
        this.uid = uid;
        this.chatType = chatType;
    }

    public String getDraft() {
        return draft;
    }

    public long getUid() {
        return uid;
    }

    public ChatType getChatType() {
        return chatType;
    }
}
