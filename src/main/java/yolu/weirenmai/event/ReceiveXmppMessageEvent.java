/*
 * Bundles a received PersonalMessage with its Chat and an int silent value. Each of the three
 * fields has a setter, so whoever holds the event can replace any of them after construction.
 */
package yolu.weirenmai.event;

import yolu.weirenmai.model.Chat;
import yolu.weirenmai.model.PersonalMessage;

public class ReceiveXmppMessageEvent {
    private Chat chat;

    private PersonalMessage personalMessage;

    /**
     * An int, not a boolean; this class assigns no meaning to particular values.
     */
    private int silent;

    public ReceiveXmppMessageEvent(Chat chat, PersonalMessage personalMessage, int silent) {
        this.chat = chat;
        this.personalMessage = personalMessage;
        this.silent = silent;
    }

    public Chat getChat() {
        return chat;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

    public PersonalMessage getPersonalMessage() {
        return personalMessage;
    }

    public void setPersonalMessage(PersonalMessage personalMessage) {
        this.personalMessage = personalMessage;
    }

    public int getSilent() {
        return silent;
    }

    public void setSilent(int silent) {
        this.silent = silent;
    }
}
