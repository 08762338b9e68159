package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * A contact request received from the user uid, with its greeting in reason. showType is 0 while
 * pending, 1 once accepted and 2 once ignored. Two requests are equal when they come from the same
 * user.
 */
public class RelationRequest implements Serializable {
    private long uid;
    private long cursorId;
    private String name;
    private String org;
    private String title;
    private String picture;
    private String pictureThumbnail;
    private String reason;
    private int role;
    private boolean vip;
    private boolean weiboV;
    private int time;
    private int showType;

    public long getUid() {
        return uid;
    }

    public long getCursorId() {
        return cursorId;
    }

    public String getName() {
        return name;
    }

    public String getOrg() {
        return org;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getPictureThumbnail() {
        return pictureThumbnail;
    }

    public String getReason() {
        return reason;
    }

    public int getRole() {
        return role;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isWeiboV() {
        return weiboV;
    }

    public int getTime() {
        return time;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof RelationRequest && uid == ((RelationRequest) o).uid);
    }

    @Override
    public int hashCode() {
        return (int) (uid ^ (uid >>> 32));
    }
}
