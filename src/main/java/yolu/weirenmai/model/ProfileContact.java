/*
 * Holds eight contact strings and compares all of them, so a screen can copy a contact with the
 * copy constructor, change the copy and call equals to see whether anything differs. Only phone,
 * email, qq, wechat and website have setters; mobile, weibo and weiboUrl keep whatever values they
 * were loaded with.
 */
package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A user's contact details. A copy equals its source until either is edited.
 */
public class ProfileContact implements Serializable {
    private String mobile;
    private String phone;
    private String email;
    private String weibo;
    private String weiboUrl;
    private String qq;
    private String wechat;
    private String website;

    public ProfileContact() {
    }

    /**
     * Copies every field one by one; Strings are immutable, so the copy shares no editable state
     * with its source. A null argument throws NullPointerException.
     */
    public ProfileContact(ProfileContact other) {
        this.mobile = other.mobile;
        this.phone = other.phone;
        this.email = other.email;
        this.weibo = other.weibo;
        this.weiboUrl = other.weiboUrl;
        this.qq = other.qq;
        this.wechat = other.wechat;
        this.website = other.website;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWeibo() {
        return weibo;
    }

    public String getWeiboUrl() {
        return weiboUrl;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProfileContact)) {
            return false;
        }
        ProfileContact other = (ProfileContact) o;
        // Objects.equals treats two nulls as equal, but a null and an empty string as different.
        return Objects.equals(mobile, other.mobile)
                && Objects.equals(phone, other.phone)
                && Objects.equals(email, other.email)
                && Objects.equals(weibo, other.weibo)
                && Objects.equals(weiboUrl, other.weiboUrl)
                && Objects.equals(qq, other.qq)
                && Objects.equals(wechat, other.wechat)
                && Objects.equals(website, other.website);
    }

    @Override
    public int hashCode() {
        // Hashes six of the eight fields and leaves out weibo and weiboUrl; equal contacts still
        // get equal hashes, because equals checks those six too.
        return Objects.hash(mobile, phone, email, qq, wechat, website);
    }
}
