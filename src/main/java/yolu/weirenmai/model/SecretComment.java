package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * A comment on a secret; position is its floor number. Two comments are equal when their cursor
 * ids are.
 */
public class SecretComment implements Serializable {
    private long cursorId;
    private String content;
    private int position;
    private int time;
    private boolean author;
    private boolean spam;

    public long getCursorId() {
        return cursorId;
    }

    public String getContent() {
        return content;
    }

    public int getPosition() {
        return position;
    }

    public int getTime() {
        return time;
    }

    public boolean isAuthor() {
        return author;
    }

    public boolean isSpam() {
        return spam;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof SecretComment && cursorId == ((SecretComment) o).cursorId);
    }

    @Override
    public int hashCode() {
        return (int) (cursorId ^ (cursorId >>> 32));
    }
}
