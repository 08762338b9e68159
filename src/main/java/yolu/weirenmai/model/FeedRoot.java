package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * A page of the feed stream, with the flags for the two guide headers.
 */
public class FeedRoot implements Serializable {
    private ListInfo<Feed> listInfo;
    private boolean showFillProfile;
    private boolean showSearch;

    public ListInfo<Feed> getListInfo() {
        return listInfo;
    }

    public boolean isShowFillProfile() {
        return showFillProfile;
    }

    public boolean isShowSearch() {
        return showSearch;
    }
}
