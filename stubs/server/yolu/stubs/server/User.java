/*
 * Part of the stand-in for the app's API server: one user with the account the app signs in to
 * (uid and sid), the sign-ins it came from, and what the user has filled in so far.
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class User {

    private final long uid;
    private final String sid;
    /** The name the SDK stand-ins signed in with ("token-<name>", "code-<name>"). */
    private final String signinName;

    private String weiboName;
    private String weixinName;

    private String name;
    private int gender;
    private String org;
    private String title;

    private String mobile;
    private boolean contactsUploaded;

    /** Until when the user is a VIP (epoch milliseconds), as bought through /iap/buy. */
    private long vipUntil;
    /** The push token of the user's device, as the app sent it. */
    private String pushToken;
    /** Filled in at sign-up: the avatar's URL, industry and function ids, head-hunter. */
    private String picture;
    private int industry;
    private int function;
    private boolean headhunter;

    User(long uid, String sid, String signinName) {
        this.uid = uid;
        this.sid = sid;
        this.signinName = signinName;
    }

    public long getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }

    public String getSigninName() {
        return signinName;
    }

    public synchronized void setWeixinName(String weixinName) {
        this.weixinName = weixinName;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized int getGender() {
        return gender;
    }

    public synchronized String getOrg() {
        return org;
    }

    public synchronized String getTitle() {
        return title;
    }

    public synchronized String getMobile() {
        return mobile;
    }

    public synchronized void setWeiboName(String weiboName) {
        this.weiboName = weiboName;
    }

    /** Fills in the profile as registering does; a user with a name has a profile. */
    public synchronized void setProfile(String name, int gender, String org, String title) {
        this.name = name;
        this.gender = gender;
        this.org = org;
        this.title = title;
    }

    /** The sign-up fields beside the profile's name and company. */
    public synchronized void setSignup(int industry, int function, boolean headhunter) {
        this.industry = industry;
        this.function = function;
        this.headhunter = headhunter;
    }

    public synchronized void setPicture(String picture) {
        this.picture = picture;
    }

    public synchronized int getIndustry() {
        return industry;
    }

    public synchronized int getFunction() {
        return function;
    }

    /** The industry and function chosen when editing the basic info. */
    public synchronized void setIndustryFunction(int industry, int function) {
        this.industry = industry;
        this.function = function;
    }

    public synchronized String getPicture() {
        return picture;
    }

    public synchronized void bindMobile(String mobile) {
        this.mobile = mobile;
    }

    public synchronized void setContactsUploaded(boolean contactsUploaded) {
        this.contactsUploaded = contactsUploaded;
    }

    public synchronized String getWeiboName() {
        return weiboName;
    }

    /** Makes the user a VIP for the days more, from the end of the time already bought. */
    public synchronized void extendVip(int days) {
        vipUntil = Math.max(vipUntil, System.currentTimeMillis()) + days * 24L * 3600 * 1000;
    }

    public synchronized boolean isVip() {
        return vipUntil > System.currentTimeMillis();
    }

    public synchronized void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public synchronized String getPushToken() {
        return pushToken;
    }

    public synchronized boolean hasProfile() {
        return name != null && !name.isEmpty();
    }

    /** The account's state as /account/check-status answers it; basic_info has BasicInfo's field names. */
    public synchronized ObjectNode toCheckStatus() {
        ObjectNode status = WrmServer.JSON.createObjectNode();
        status.put("has_profile", hasProfile());
        status.put("has_bind_mobile", mobile != null);
        status.put("has_updata_contacts", contactsUploaded);
        status.put("role", 0);
        status.put("weiboname", weiboName);
        status.put("has_function", false);
        ObjectNode info = status.putObject("basic_info");
        info.put("uid", uid);
        // before the profile, the name the person signed in with, for the form to start from
        info.put("name", hasProfile() ? name : weiboName != null ? weiboName : weixinName);
        info.put("gender", gender);
        info.put("org", org);
        info.put("title", title);
        info.put("picture", picture);
        info.put("picture_thumbnail", picture);
        info.put("role", 0);
        info.put("vip", isVip());
        info.put("weibo_verified", false);
        return status;
    }
}
