/*
 * Carries the id of the education entry to delete; it cannot change after construction.
 */
package yolu.weirenmai.event;

public class DeleteEducationEvent {

    private int educationId;

    public DeleteEducationEvent(int educationId){
        this.educationId=educationId;
    }

    public int getEducationId() {
        return educationId;
    }
}
