/*
 * Holds one anonymous post with the viewer's flags on it, its like and comment counts, its tags
 * and a first page of comments in commentInfo. Most fields can only be read; collected, showType
 * and the three tip-off texts are the only ones that can change after the object exists. Equality
 * and hashing both rest on secretId alone.
 */
package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.List;

/**
 * An anonymous post. showType 0 is a post; 1 is a tip-off row built from a SecretExtra, which
 * uses only the tip-off texts and picture. Two secrets are equal when their ids are.
 */
public class Secret implements Serializable {
    /**
     * An int, unlike the long uid and cursorId, and the whole identity of the object for equals
     * and hashCode.
     */
    private int secretId;
    private long cursorId;
    private long uid;
    private String source;
    private String content;
    private List<PictureItem> pictures;
    private boolean liked;
    private boolean collected;
    private boolean author;
    private boolean spam;
    private int likeCount;
    private int commentCount;
    private List<SecretTag> tags;
    private SecretCommentList commentInfo;
    private int showType;
    private String tipoffText;
    private String tipoffButtonText;
    private String tipoffPic;

    public int getSecretId() {
        return secretId;
    }

    public long getCursorId() {
        return cursorId;
    }

    public long getUid() {
        return uid;
    }

    public String getSource() {
        return source;
    }

    public String getContent() {
        return content;
    }

    public List<PictureItem> getPictures() {
        return pictures;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isCollected() {
        return collected;
    }

    /**
     * One of the few setters, so the collected flag can be flipped on an object already held in a
     * list.
     */
    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isAuthor() {
        return author;
    }

    public boolean isSpam() {
        return spam;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<SecretTag> getTags() {
        return tags;
    }

    public SecretCommentList getCommentInfo() {
        return commentInfo;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getTipoffText() {
        return tipoffText;
    }

    public void setTipoffText(String tipoffText) {
        this.tipoffText = tipoffText;
    }

    public String getTipoffButtonText() {
        return tipoffButtonText;
    }

    public void setTipoffButtonText(String tipoffButtonText) {
        this.tipoffButtonText = tipoffButtonText;
    }

    public String getTipoffPic() {
        return tipoffPic;
    }

    public void setTipoffPic(String tipoffPic) {
        this.tipoffPic = tipoffPic;
    }

    @Override
    public boolean equals(Object o) {
        // Only secretId is compared, so a copy with new counts or flags still matches the old
        // object in a list's contains or indexOf.
        return this == o || (o instanceof Secret && secretId == ((Secret) o).secretId);
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which puts equal secrets in the same hash bucket; two secrets
        // with id 7 hash alike whatever their content.
        return secretId;
    }
}
