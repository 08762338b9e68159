/*
 * Has no fields; only its type tells receivers what happened.
 */
package yolu.weirenmai.event;

public class UploadPictureEvent {

    public UploadPictureEvent() {

    }
}
