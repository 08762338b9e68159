/*
 * Carries one notice as read-only values: its cursor position, type code, the user and feed it
 * involves, text, time and read state. There are no setters, so nothing in this class changes a
 * notice once its fields are filled.
 */
package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * A feed notice. Types 2 to 5 and 7 carry the feed they are about.
 */
public class Notice implements Serializable {
    private long cursorId;
    private int type;
    private UserInfo user;
    private String content;
    private int time;
    private Feed feed;
    private long feedId;
    private boolean author;
    private boolean read;

    public long getCursorId() {
        return cursorId;
    }

    public int getType() {
        return type;
    }

    public UserInfo getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public int getTime() {
        return time;
    }

    public Feed getFeed() {
        return feed;
    }

    public long getFeedId() {
        return feedId;
    }

    public boolean isAuthor() {
        return author;
    }

    public boolean isRead() {
        return read;
    }
}
