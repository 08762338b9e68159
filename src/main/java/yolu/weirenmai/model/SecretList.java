package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of secrets with the extra rows to place in it.
 */
public class SecretList implements Serializable {
    private List<Secret> list;
    private List<SecretExtra> extraList;
    private boolean hasMore;

    public List<Secret> getList() {
        return list;
    }

    public List<SecretExtra> getExtraList() {
        return extraList;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
