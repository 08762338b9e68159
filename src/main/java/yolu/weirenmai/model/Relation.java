package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * In a type 6 feed, that the user uid added addedUid as a contact, and when.
 */
public class Relation implements Serializable {
    private long uid;
    private long addedUid;
    private int time;

    public long getUid() {
        return uid;
    }

    public long getAddedUid() {
        return addedUid;
    }

    public int getTime() {
        return time;
    }
}
