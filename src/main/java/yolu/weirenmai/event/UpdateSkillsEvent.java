/*
 * Carries a ProfileSkill list by reference with no setter; later changes to the passed list still
 * show through getProfileSkillList.
 */
package yolu.weirenmai.event;

import java.util.List;

import yolu.weirenmai.model.ProfileSkill;

public class UpdateSkillsEvent {

    private List<ProfileSkill> profileSkillList;

    public UpdateSkillsEvent(List<ProfileSkill> profileSkillList) {
        this.profileSkillList = profileSkillList;
    }

    public List<ProfileSkill> getProfileSkillList() {
        return profileSkillList;
    }
}
