/*
 * Holds no fields; its type alone carries the message.
 */
package yolu.weirenmai.event;

public class UpdateFeedNoticeEvent {

    public UpdateFeedNoticeEvent() {
    }
}
