/*
 * Holds a completeness breakdown: an overall percent and separate values for introduce, education,
 * occupation and skill. Nothing here computes or checks these numbers, so no range is enforced and
 * each stays 0 until its setter runs. Any link between percent and the part values depends on
 * whoever fills them.
 */
package yolu.weirenmai.model;

import java.io.Serializable;

public class Completeness implements Serializable{
    private int percent;
    private int introduceCompleteness;
    private int educationCompleteness;
    private int occupationCompleteness;
    private int skillCompleteness;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getIntroduceCompleteness() {
        return introduceCompleteness;
    }

    public void setIntroduceCompleteness(int introduceCompleteness) {
        this.introduceCompleteness = introduceCompleteness;
    }

    public int getEducationCompleteness() {
        return educationCompleteness;
    }

    public void setEducationCompleteness(int educationCompleteness) {
        this.educationCompleteness = educationCompleteness;
    }

    public int getOccupationCompleteness() {
        return occupationCompleteness;
    }

    public void setOccupationCompleteness(int occupationCompleteness) {
        this.occupationCompleteness = occupationCompleteness;
    }

    public int getSkillCompleteness() {
        return skillCompleteness;
    }

    public void setSkillCompleteness(int skillCompleteness) {
        this.skillCompleteness = skillCompleteness;
    }
}
