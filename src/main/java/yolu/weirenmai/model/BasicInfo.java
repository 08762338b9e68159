/*
 * Holds a user's profile, with setters only for fields a profile edit changes and getters alone
 * for uid, distance, influence, role, the VIP and verification flags and helper. An edit screen
 * can copy an instance, change the copy through the setters and compare it with the source through
 * equals, which looks at uid and the editable fields. hashCode uses four of those same fields, and
 * the nested StatusType turns the raw status int into a named relation.
 */
package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A user's basic profile. status holds a StatusType value; distance is the network degree
 * (1 to 3). The copy constructor copies the fields and a new list of the same skills, so a copy
 * stays equal to its source until either is edited.
 */
public class BasicInfo implements Serializable {
    /**
     * Compared by equals and hashed by hashCode; it has no setter.
     */
    private long uid;
    private String name;
    private int gender;
    private int marriage;
    private int birthday;
    private Location location;
    private Industry industry;
    private IndustryFunction industryFunction;
    /**
     * Compared as a whole list, so the same skills in another order make two infos unequal.
     */
    private List<BasicInfoSkill> functionSkills;
    private String org;
    private String title;
    private String picture;
    private String pictureThumbnail;
    private int distance;
    /**
     * A raw StatusType value; setStatus does not check it, and fromValue maps any unknown value to
     * Unknown.
     */
    private int status;
    private int influence;
    private int role;
    private boolean vip;
    private boolean weiboVerified;
    private String weiboVerifiedInfo;
    private boolean helper;

    /**
     * Leaves every field at its default: 0, false or null.
     */
    public BasicInfo() {
    }

    /**
     * other must not be null, since its fields are read directly.
     */
    public BasicInfo(BasicInfo other) {
        this.uid = other.uid;
        this.name = other.name;
        this.gender = other.gender;
        this.marriage = other.marriage;
        this.birthday = other.birthday;
        // Location, Industry and IndustryFunction are shared with other, not cloned.
        this.location = other.location;
        this.industry = other.industry;
        this.industryFunction = other.industryFunction;
        // A null list stays null rather than becoming empty, which keeps the copy equal to its
        // source, since Objects.equals(null, emptyList) is false.
        this.functionSkills = other.functionSkills == null ? null : new ArrayList<BasicInfoSkill>(other.functionSkills);
        this.org = other.org;
        this.title = other.title;
        this.picture = other.picture;
        this.pictureThumbnail = other.pictureThumbnail;
        this.distance = other.distance;
        this.status = other.status;
        this.influence = other.influence;
        this.role = other.role;
        this.vip = other.vip;
        this.weiboVerified = other.weiboVerified;
        this.weiboVerifiedInfo = other.weiboVerifiedInfo;
        this.helper = other.helper;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getMarriage() {
        return marriage;
    }

    public void setMarriage(int marriage) {
        this.marriage = marriage;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Industry getIndustry() {
        return industry;
    }

    public void setIndustry(Industry industry) {
        this.industry = industry;
    }

    public IndustryFunction getIndustryFunction() {
        return industryFunction;
    }

    public void setIndustryFunction(IndustryFunction industryFunction) {
        this.industryFunction = industryFunction;
    }

    public List<BasicInfoSkill> getFunctionSkills() {
        return functionSkills;
    }

    /**
     * Stores the given list itself, so later changes to that list show up here and in equals.
     */
    public void setFunctionSkills(List<BasicInfoSkill> functionSkills) {
        this.functionSkills = functionSkills;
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

    public int getDistance() {
        return distance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getInfluence() {
        return influence;
    }

    public int getRole() {
        return role;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isWeiboVerified() {
        return weiboVerified;
    }

    public String getWeiboVerifiedInfo() {
        return weiboVerifiedInfo;
    }

    public boolean isHelper() {
        return helper;
    }

    /**
     * Compares the fields a user can edit, so an edit screen can tell whether anything changed.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BasicInfo)) {
            return false;
        }
        BasicInfo other = (BasicInfo) o;
        // status, distance, influence, role, vip, the verification fields and helper are left out,
        // so two infos that differ only in status are equal.
        return uid == other.uid
                && gender == other.gender
                && marriage == other.marriage
                && birthday == other.birthday
                && Objects.equals(name, other.name)
                && Objects.equals(location, other.location)
                && Objects.equals(industry, other.industry)
                && Objects.equals(industryFunction, other.industryFunction)
                && Objects.equals(functionSkills, other.functionSkills)
                && Objects.equals(org, other.org)
                && Objects.equals(title, other.title)
                && Objects.equals(picture, other.picture)
                && Objects.equals(pictureThumbnail, other.pictureThumbnail);
    }

    @Override
    public int hashCode() {
        // Every field hashed here is also compared in equals, so equal infos always hash alike;
        // infos that differ only in gender are unequal but share a hash.
        return Objects.hash(uid, name, org, title);
    }

    /**
     * The relation of the viewer to a user: 0 contact, 1 none, 2 request sent, 3 request received.
     */
    public enum StatusType {
        IsFriend(0),
        NotFriend(1),
        Requesting(2),
        Receiveing(3),
        Unknown(-1);

        private int value;

        StatusType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any value other than 0 to 3 gives Unknown.
         */
        public static StatusType fromValue(int value) {
            // A linear scan over the five constants: fromValue(2) stops at Requesting,
            // fromValue(-1) matches Unknown directly, and fromValue(7) falls through to the return
            // below.
            for (StatusType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return Unknown;
        }
    }
}
