/*
 * Feed item for type "3", pairing one user with a list of added users; both stay null if the JSON
 * leaves them out.
 */
package yolu.weirenmai.model;

import java.util.List;

public class Feed3 extends Feed {
    private UserInfo user;
    private List<UserInfo> addedUsers;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public List<UserInfo> getAddedUsers() {
        return addedUsers;
    }

    public void setAddedUsers(List<UserInfo> addedUsers) {
        this.addedUsers = addedUsers;
    }
}
