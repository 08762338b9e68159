/*
 * Wraps one skill string and gives it value equality, so skill lists compare by their strings.
 */
package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * One function skill as the basic info carries it.
 */
public class BasicInfoSkill implements Serializable {
    private String skill;

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    @Override
    public boolean equals(Object o) {
        // Two skills with null strings are equal, and hashCode returns 0 for both.
        return this == o || (o instanceof BasicInfoSkill && Objects.equals(skill, ((BasicInfoSkill) o).skill));
    }

    @Override
    public int hashCode() {
        return skill != null ? skill.hashCode() : 0;
    }
}
