/*
 * Carries one user's profile fields, counters such as influence and common friends, and the degree
 * of connection in distance. Unlike most models here, nearly every field has a setter, so a
 * UserInfo can be built or edited in place; reason, location and pinyin are the exceptions and can
 * only be read. Equality and hashing both use the long uid alone.
 */
package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * A user as lists show one. role 1 is a headhunter, helper 1 an assistant account, distance the
 * network degree. Two users are equal when their uids are.
 */
public class UserInfo implements Serializable {
    /**
     * The sole key for equals and hashCode; cursorId below is a separate value and plays no part
     * in identity.
     */
    private long uid;
    private long cursorId;
    private String name;
    private String org;
    private String title;
    private String picture;
    private String pictureThumbnail;
    private int role;
    private int helper;
    private boolean vip;
    private boolean weiboVerified;
    private int influence;
    private int commonFriendsCount;
    private int gender;
    private int birthday;
    private int marriage;
    private int time;
    private int distance;
    private int status;
    private String reason;
    private Location location;
    private String pinyin;

    public long getUid() {
        return uid;
    }

    /**
     * Changing uid changes both equals and hashCode, so set it before the object goes into a
     * HashSet or becomes a HashMap key; after that the old bucket would no longer find it.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCursorId() {
        return cursorId;
    }

    public void setCursorId(long cursorId) {
        this.cursorId = cursorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPictureThumbnail() {
        return pictureThumbnail;
    }

    public void setPictureThumbnail(String pictureThumbnail) {
        this.pictureThumbnail = pictureThumbnail;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getHelper() {
        return helper;
    }

    public void setHelper(int helper) {
        this.helper = helper;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isWeiboVerified() {
        return weiboVerified;
    }

    public void setWeiboVerified(boolean weiboVerified) {
        this.weiboVerified = weiboVerified;
    }

    public int getInfluence() {
        return influence;
    }

    public void setInfluence(int influence) {
        this.influence = influence;
    }

    public int getCommonFriendsCount() {
        return commonFriendsCount;
    }

    public void setCommonFriendsCount(int commonFriendsCount) {
        this.commonFriendsCount = commonFriendsCount;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public int getMarriage() {
        return marriage;
    }

    public void setMarriage(int marriage) {
        this.marriage = marriage;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public Location getLocation() {
        return location;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public boolean equals(Object o) {
        // Only uid is compared, so two entries with the same uid but different names, cursors or
        // statuses count as one user in sets and in contains checks.
        return this == o || (o instanceof UserInfo && uid == ((UserInfo) o).uid);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid to 32 bits by XORing its high half into its low half, the same
        // formula as Long.hashCode. For uid 4294967297 (2^32 + 1) both halves are 1, so the hash
        // is 0; a small uid such as 42 hashes to 42.
        return (int) (uid ^ (uid >>> 32));
    }
}
