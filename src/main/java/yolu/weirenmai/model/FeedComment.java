package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * A comment on a feed. userCommentTo is the user replied to and may be null. Two comments are
 * equal when their comment ids are.
 */
public class FeedComment implements Serializable {
    private long commentId;
    private long cursorId;
    private String content;
    private int time;
    private UserInfo user;
    private UserInfo userCommentTo;
    private boolean spam;

    public long getCommentId() {
        return commentId;
    }

    public long getCursorId() {
        return cursorId;
    }

    public String getContent() {
        return content;
    }

    public int getTime() {
        return time;
    }

    public UserInfo getUser() {
        return user;
    }

    public UserInfo getUserCommentTo() {
        return userCommentTo;
    }

    public boolean isSpam() {
        return spam;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof FeedComment && commentId == ((FeedComment) o).commentId);
    }

    @Override
    public int hashCode() {
        return (int) (commentId ^ (commentId >>> 32));
    }
}
