/*
 * Pairs an outgoing PersonalMessage with its Chat; only the chat can be replaced later through
 * setChat, while the message stays as constructed. The constructor takes chat first.
 */
package yolu.weirenmai.event;

import yolu.weirenmai.model.Chat;
import yolu.weirenmai.model.PersonalMessage;

public class SendXmppMessageEvent {

    private PersonalMessage message;

    private Chat chat;


    public SendXmppMessageEvent(Chat chat, PersonalMessage message) {
        this.message = message;
        this.chat = chat;
    }

    public Chat getChat() {
        return chat;
    }

    public PersonalMessage getMessage() {
        return message;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }
}
