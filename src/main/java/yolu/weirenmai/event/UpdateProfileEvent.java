/*
 * Carries no data; an instance only signals by its type.
 */
package yolu.weirenmai.event;

public class UpdateProfileEvent {

    public UpdateProfileEvent() {

    }
}
