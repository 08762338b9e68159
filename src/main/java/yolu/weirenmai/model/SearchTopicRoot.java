package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * Topic names found by a search.
 */
public class SearchTopicRoot implements Serializable {
    private ListInfo<String> listInfo;

    public ListInfo<String> getListInfo() {
        return listInfo;
    }
}
