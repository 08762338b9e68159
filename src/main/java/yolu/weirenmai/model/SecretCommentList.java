/*
 * Wraps one page of comments on a secret; hasMore says whether another page can be asked for after
 * this one.
 */
package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of secret comments.
 */
public class SecretCommentList implements Serializable {
    private List<SecretComment> list;
    private boolean hasMore;

    public List<SecretComment> getList() {
        return list;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
