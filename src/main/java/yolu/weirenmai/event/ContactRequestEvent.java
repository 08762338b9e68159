/*
 * Carries a single int value, set at construction and read back unchanged.
 */
package yolu.weirenmai.event;

public class ContactRequestEvent {

    private int value;

    public ContactRequestEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
