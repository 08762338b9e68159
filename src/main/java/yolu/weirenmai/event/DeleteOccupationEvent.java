/*
 * Carries one int occupation value for a delete, fixed at construction and read through its
 * getter.
 */
package yolu.weirenmai.event;

public class DeleteOccupationEvent {

    private int occupation;

    public DeleteOccupationEvent(int occupation) {
        this.occupation = occupation;
    }

    public int getOccupation() {
        return occupation;
    }
}
