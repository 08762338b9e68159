/*
 * Has no fields; creating one is the whole message.
 */
package yolu.weirenmai.event;

public class UpdateSecretNoticeEvent {


    public UpdateSecretNoticeEvent() {
    }
}
