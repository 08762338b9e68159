/*
 * Carries a FunctionSkill list by reference, so later changes to the passed list show through the
 * getter; setPerfectSkillList can swap in a different list.
 */
package yolu.weirenmai.event;

import java.util.List;

import yolu.weirenmai.model.FunctionSkill;

public class UpdatePerfectSkillEvent {

    private List<FunctionSkill> perfectSkillList;

    public UpdatePerfectSkillEvent(List<FunctionSkill> perfectSkillList) {
        this.perfectSkillList = perfectSkillList;
    }

    public List<FunctionSkill> getPerfectSkillList() {
        return perfectSkillList;
    }

    public void setPerfectSkillList(List<FunctionSkill> perfectSkillList) {
        this.perfectSkillList = perfectSkillList;
    }
}
