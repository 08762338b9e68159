/*
 * Feed item for type "4", with icon, title, subtitle, content, share link, source and comment
 * count, plus like, comment and picture lists. The three lists start as empty objects, so a newly
 * built item has no null lists, though the setters accept null. The liked flag is read through
 * BooleanJsonDeserializer, while collected uses standard parsing.
 */
package yolu.weirenmai.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import yolu.weirenmai.jackson.BooleanJsonDeserializer;

public class Feed4 extends Feed implements Serializable {
    private String icon;
    private String title;
    private String subTitle;
    private String content;
    private String shareUrl;
    private String source;
    private int noSpamCommentCount;

    private boolean collected;

    @JsonDeserialize(using = BooleanJsonDeserializer.class)
    private boolean liked;

    /**
     * Created eagerly, so an item whose JSON has no like list still returns a non-null list
     * object.
     */
    private UserInfoList likeUserList = new UserInfoList();

    /**
     * Also created eagerly, so callers can read the comments without a null check unless a setter
     * stores null.
     */
    private FeedCommentList commentList = new FeedCommentList();

    private List<PictureItem> pictureList = new ArrayList<PictureItem>();

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Named setPictures while the getter is getPictureList. By bean naming, the write side is a
     * "pictures" property and the read side a "pictureList" property.
     */
    public void setPictures(List<PictureItem> pictures) {
        this.pictureList = pictures;
    }

    public List<PictureItem> getPictureList() {
        return pictureList;
    }

    public int getNoSpamCommentCount() {
        return noSpamCommentCount;
    }

    public void setNoSpamCommentCount(int noSpamCommentCount) {
        this.noSpamCommentCount = noSpamCommentCount;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
