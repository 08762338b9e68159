package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * The secrets under one tag, and whether the user follows the tag.
 */
public class TagSecretList implements Serializable {
    private SecretList secretList;
    private boolean subscribe;

    public SecretList getSecretList() {
        return secretList;
    }

    public boolean isSubscribe() {
        return subscribe;
    }
}
