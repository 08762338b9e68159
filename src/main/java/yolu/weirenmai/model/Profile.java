/*
 * Groups every section of a profile page in one serializable object: basic info, intro, common
 * friends, skills, contact details, friend distribution by company, work and education lists,
 * completeness and a Weibo account. Each part is held by reference with no copying, so editing a
 * returned list or ProfileContact changes this profile. Some parts have setters and others only
 * getters.
 */
package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user's whole profile. Any part may be null when the server leaves it out.
 */
public class Profile implements Serializable {
    private BasicInfo basicInfo;
    private String intro;
    /**
     * commonFriends is a ListInfo page, which carries a total count and a hasMore flag besides the
     * users.
     */
    private ListInfo<UserInfo> commonFriends;
    private List<ProfileSkill> skillList;
    private ProfileContact profileContact;
    private List<CompanyCount> friendDistribution;
    /**
     * The occupation and education lists have getters only, so within this class they change only
     * through edits to the returned list.
     */
    private List<ProfileOccupation> occupationList;
    private List<ProfileEducation> educationList;
    private Completeness completeness;
    private WeiBoAccount weiboInfo;

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public ListInfo<UserInfo> getCommonFriends() {
        return commonFriends;
    }

    public List<ProfileSkill> getSkillList() {
        return skillList;
    }

    public void setSkillList(List<ProfileSkill> skillList) {
        this.skillList = skillList;
    }

    public ProfileContact getProfileContact() {
        return profileContact;
    }

    public void setProfileContact(ProfileContact profileContact) {
        this.profileContact = profileContact;
    }

    public List<CompanyCount> getFriendDistribution() {
        return friendDistribution;
    }

    public List<ProfileOccupation> getOccupationList() {
        return occupationList;
    }

    public List<ProfileEducation> getEducationList() {
        return educationList;
    }

    public Completeness getCompleteness() {
        return completeness;
    }

    public void setCompleteness(Completeness completeness) {
        this.completeness = completeness;
    }

    public WeiBoAccount getWeiboInfo() {
        return weiboInfo;
    }
}
