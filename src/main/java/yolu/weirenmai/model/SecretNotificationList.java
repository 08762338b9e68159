/*
 * Wraps one page of secret notices in a single list; unlike the comment page it has no hasMore
 * flag.
 */
package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of secret notices.
 */
public class SecretNotificationList implements Serializable {
    private List<SecretNotification> list;

    public List<SecretNotification> getList() {
        return list;
    }
}
