/*
 * Holds a linked microblog account's id, name, access token and expiry, which only the
 * four-argument constructor sets since there are no setters.
 */
package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * The linked microblog account: its user id, name, access token and token lifetime in seconds.
 */
public class WeiBoAccount implements Serializable {
    private long wbUid;
    private String wbName;
    private String accessToken;
    private String expireTime;

    /**
     * Leaves every field at its default, 0 for wbUid and null for the three strings.
     */
    public WeiBoAccount() {
    }

    public WeiBoAccount(long wbUid, String wbName, String accessToken, String expireTime) {
        this.wbUid = wbUid;
        this.wbName = wbName;
        this.accessToken = accessToken;
        this.expireTime = expireTime;
    }

    public long getWbUid() {
        return wbUid;
    }

    public String getWbName() {
        return wbName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpireTime() {
        return expireTime;
    }
}
