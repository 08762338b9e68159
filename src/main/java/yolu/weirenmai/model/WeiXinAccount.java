/*
 * Mutable holder for one account's profile data (nickname, numeric sex, province, city, country,
 * avatar URL, unionid) and its token data (access token, expiry, refresh token, openid, scope).
 * Each setter stores its argument unchanged and each getter returns it. Nothing is validated, so
 * unset fields stay null, or 0 for sex.
 */
package yolu.weirenmai.model;

public class WeiXinAccount {
    private String nickname;
    private int    sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private String unionid;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    /**
     * The token accessors below are named with underscores, so bean-based mappers see the
     * properties access_token, expires_in and refresh_token rather than the camel-case field
     * names.
     */
    private String accessToken;

    public String getAccess_token() {
        return accessToken;
    }

    public void setAccess_token(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Held as a String, not a number, so any arithmetic on the expiry needs the caller to parse it
     * first.
     */
    private String expiresIn;

    public String getExpires_in() {
        return expiresIn;
    }

    public void setExpires_in(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    private String refreshToken;

    public String getRefresh_token() {
        return refreshToken;
    }

    public void setRefresh_token(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    private String openid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    private String scope;

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
