/*
 * Feed item for type "2", naming two users, user and approvedUser, along with a content string and
 * a count. No field has a default, so the references stay null and count stays 0 when the JSON
 * omits them.
 */
package yolu.weirenmai.model;

public class Feed2 extends Feed {
    private UserInfo user;
    private UserInfo approvedUser;
    private String content;
    private int count;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public UserInfo getApprovedUser() {
        return approvedUser;
    }

    public void setApprovedUser(UserInfo approvedUser) {
        this.approvedUser = approvedUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
