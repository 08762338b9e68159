/*
 * Carries the id of a profile skill to delete, fixed at construction.
 */
package yolu.weirenmai.event;

public class DeleteProfileSkillEvent {

    private int skillId;

    public DeleteProfileSkillEvent(int skillId){
        this.skillId=skillId;
    }

    public int getSkillId() {
        return skillId;
    }
}
