/*
 * Pairs a string message id with a PersonalMessage.MessageStatus value for that message; the field
 * named type holds that status, and both are fixed at construction.
 */
package yolu.weirenmai.event;

import yolu.weirenmai.model.PersonalMessage;

public class ImPicSendSuccessEvent {
    private String messageId;

    private PersonalMessage.MessageStatus type;

    public ImPicSendSuccessEvent(String messageId, PersonalMessage.MessageStatus type) {
        this.messageId = messageId;
        this.type = type;
    }

    public String getMessageId() {
        return messageId;
    }

    public PersonalMessage.MessageStatus getType() {
        return type;
    }
}
