package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.List;

/**
 * The groups of suggested search words.
 */
public class SearchTagList implements Serializable {
    private List<SearchTag> list;

    public List<SearchTag> getList() {
        return list;
    }
}
