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
    private String weixinNickname;
    private String pushToken;

    private String name;
    private int gender;
    private String org;
    private String title;
    private String picture;
    private String pictureThumbnail;
    private int role;
    private int functionId;

    private String countryCode;
    private String mobile;
    private boolean contactsUploaded;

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

    public synchronized String getWeiboName() {
        return weiboName;
    }

    public synchronized void setWeiboName(String weiboName) {
        this.weiboName = weiboName;
    }

    public synchronized String getWeixinNickname() {
        return weixinNickname;
    }

    public synchronized void setWeixinNickname(String weixinNickname) {
        this.weixinNickname = weixinNickname;
    }

    public synchronized String getPushToken() {
        return pushToken;
    }

    public synchronized void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    /** Fills in the profile as registering does; a user with a name has a profile. */
    public synchronized void setProfile(String name, int gender, String org, String title) {
        this.name = name;
        this.gender = gender;
        this.org = org;
        this.title = title;
    }

    public synchronized void setPicture(String picture, String pictureThumbnail) {
        this.picture = picture;
        this.pictureThumbnail = pictureThumbnail;
    }

    public synchronized void setRole(int role) {
        this.role = role;
    }

    public synchronized void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public synchronized void bindMobile(String countryCode, String mobile) {
        this.countryCode = countryCode;
        this.mobile = mobile;
    }

    public synchronized String getMobile() {
        return mobile;
    }

    public synchronized void setContactsUploaded(boolean contactsUploaded) {
        this.contactsUploaded = contactsUploaded;
    }

    public synchronized boolean hasProfile() {
        return name != null && !name.isEmpty();
    }

    /** The account's state as /account/check-status answers it. */
    public synchronized ObjectNode toCheckStatus() {
        ObjectNode status = WrmServer.JSON.createObjectNode();
        status.put("has_profile", hasProfile());
        status.put("has_bind_mobile", mobile != null);
        status.put("has_updata_contacts", contactsUploaded);
        status.put("role", role);
        status.put("weiboname", weiboName);
        status.put("has_function", functionId != 0);
        status.set("basic_info", toBasicInfo());
        return status;
    }

    /** The user's basic info, with the field names of the app's BasicInfo. */
    public synchronized ObjectNode toBasicInfo() {
        ObjectNode info = WrmServer.JSON.createObjectNode();
        info.put("uid", uid);
        info.put("name", name);
        info.put("gender", gender);
        info.put("org", org);
        info.put("title", title);
        info.put("picture", picture);
        info.put("picture_thumbnail", pictureThumbnail);
        info.put("role", role);
        info.put("vip", false);
        info.put("weibo_verified", false);
        return info;
    }
}
