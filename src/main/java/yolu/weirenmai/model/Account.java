package yolu.weirenmai.model;

/**
 * The signed-in account: user id, session id and the sign-in type (1 and 2 name the two
 * outside sign-in services). Immutable once built.
 */
public class Account {
    private long uid;
    private String sid;
    private int type;

    public Account(long uid, String sid, int type) {
        this.uid = uid;
        this.sid = sid;
        this.type = type;
    }

    public long getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }

    public int getType() {
        return type;
    }
}
