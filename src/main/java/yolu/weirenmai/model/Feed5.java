/*
 * Feed item for type "5", carrying one user with content, share link, source, comment count and
 * pictures, plus like, comment and spread user lists. Four flags, hasSpread, isAuthor, liked and
 * recommend, are read through BooleanJsonDeserializer, while collected uses standard parsing. All
 * four list fields start as empty objects, so a new item returns a null list only if a setter
 * stores one.
 */
package yolu.weirenmai.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import yolu.weirenmai.jackson.BooleanJsonDeserializer;

public class Feed5 extends Feed implements Serializable {
    private UserInfo user;
    private String content;
    private boolean collected;
    private String shareUrl;
    private String source;

    @JsonDeserialize(using = BooleanJsonDeserializer.class)
    private boolean hasSpread;

    /**
     * The getter isAuthor and the setter setAuthor form a bean property named "author", not
     * "isAuthor".
     */
    @JsonDeserialize(using = BooleanJsonDeserializer.class)
    private boolean isAuthor;

    private int noSpamCommentCount;

    @JsonDeserialize(using = BooleanJsonDeserializer.class)
    private boolean liked;

    @JsonDeserialize(using = BooleanJsonDeserializer.class)
    private boolean recommend;

    private UserInfoList likeUserList = new UserInfoList();

    private FeedCommentList commentList = new FeedCommentList();

    private List<PictureItem> pictureList = new ArrayList<PictureItem>();

    /**
     * Starts empty, like the like and comment lists, so callers can read it before any spread data
     * arrives.
     */
    private UserInfoList spreadUserList = new UserInfoList();

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UserInfoList getLikeUserList() {
        return likeUserList;
    }

    public void setLikeUserList(UserInfoList likeUserList) {
        this.likeUserList = likeUserList;
    }

    public FeedCommentList getCommentList() {
        return commentList;
    }

    public void setCommentList(FeedCommentList commentList) {
        this.commentList = commentList;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isAuthor() {
        return isAuthor;
    }

    public void setAuthor(boolean isAuthor) {
        this.isAuthor = isAuthor;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Stores into pictureList although it is named setPictures, so bean tools see a "pictures"
     * write property and a "pictureList" read property.
     */
    public void setPictures(List<PictureItem> pictures) {
        this.pictureList = pictures;
    }

    public List<PictureItem> getPictureList() {
        return pictureList;
    }

    public boolean isHasSpread() {
        return hasSpread;
    }

    public void setHasSpread(boolean hasSpread) {
        this.hasSpread = hasSpread;
    }

    public UserInfoList getSpreadUserList() {
        return spreadUserList;
    }

    public void setSpreadUserList(UserInfoList spreadUserList) {
        this.spreadUserList = spreadUserList;
    }

    public int getNoSpamCommentCount() {
        return noSpamCommentCount;
    }

    public void setNoSpamCommentCount(int noSpamCommentCount) {
        this.noSpamCommentCount = noSpamCommentCount;
    }
}
