package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * A skill on a profile, with how many users endorsed it and whether the viewer did.
 */
public class ProfileSkill implements Serializable {
    private int skillId;
    private String skill;
    private int praiseCount;
    private boolean praised;

    public int getSkillId() {
        return skillId;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }
}
