package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * A function skill chosen on the basic info screens.
 */
public class FunctionSkill implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
