/*
 * Pairs a heading with its list of suggestion strings; setTags stores the given list itself, so
 * later changes to that list show through getTags.
 */
package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group of suggested search words under a heading.
 */
public class SearchTag implements Serializable {
    private String tagType;
    private List<String> tags;

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
