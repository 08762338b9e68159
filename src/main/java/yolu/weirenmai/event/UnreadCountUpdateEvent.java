/*
 * Signals an unread count change with an enabled flag; the no-argument constructor delegates with
 * false.
 */
package yolu.weirenmai.event;

public class UnreadCountUpdateEvent {

    private boolean enabled;

    public UnreadCountUpdateEvent() {
        this(false);
    }

    public UnreadCountUpdateEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
