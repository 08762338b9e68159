/*
 * Pairs a tag's numeric id with its name; neither has a setter.
 */
package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * A tag on secrets.
 */
public class SecretTag implements Serializable {
    private int tagId;
    private String name;

    public int getTagId() {
        return tagId;
    }

    public String getName() {
        return name;
    }
}
