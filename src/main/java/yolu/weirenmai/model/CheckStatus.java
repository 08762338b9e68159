/*
 * Carries six status values that the constructor sets together: three has-flags, a role number,
 * weiboname and hasFunction. Each can be changed afterwards through its setter, and nothing here
 * checks the role value.
 */
package yolu.weirenmai.model;

public class CheckStatus {
    private boolean hasProfile;
    private boolean hasBindMobile;

    private boolean hasUpdataContacts;
    private int role;
    private boolean hasFunction;

    private String weiboname;


    /**
     * Argument order differs from the field order: weiboname comes fifth and hasFunction last. The
     * four booleans are therefore not adjacent, and positional calls must follow this list
     * exactly.
     */
    public CheckStatus(boolean hasProfile, boolean hasBindMobile, boolean hasUpdataContacts, int role, String weiboname, boolean hasFunction) {
        this.hasProfile = hasProfile;
        this.hasBindMobile = hasBindMobile;

        this.hasUpdataContacts = hasUpdataContacts;
        this.role = role;
        this.weiboname = weiboname;
        this.hasFunction = hasFunction;
    }

    public boolean isHasProfile() {
        return hasProfile;
    }

    public void setHasProfile(boolean hasProfile) {
        this.hasProfile = hasProfile;
    }

    public boolean isHasBindMobile() {
        return hasBindMobile;
    }

    public void setHasBindMobile(boolean hasBindMobile) {
        this.hasBindMobile = hasBindMobile;
    }

    public boolean isHasUpdataContacts() {
        return hasUpdataContacts;
    }

    public void setHasUpdataContacts(boolean hasUpdataContacts) {
        this.hasUpdataContacts = hasUpdataContacts;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getWeiboname() {
        return weiboname;
    }

    public void setWeiboname(String weiboname) {
        this.weiboname = weiboname;
    }

    public boolean isHasFunction() {
        return hasFunction;
    }

    public void setHasFunction(boolean hasFunction) {
        this.hasFunction = hasFunction;
    }
}
