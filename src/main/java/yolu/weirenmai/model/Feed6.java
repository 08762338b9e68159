/*
 * Feed item for type "6", holding a list of AddedUserInfo entries and a list of Relation entries.
 * Unlike Feed4 and Feed5, neither list has a default, so both stay null until set.
 */
package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.List;

public class Feed6 extends Feed implements Serializable {

    private List<AddedUserInfo> users;
    private List<Relation> relation;

    public List<AddedUserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<AddedUserInfo> users) {
        this.users = users;
    }

    public List<Relation> getRelation() {
        return relation;
    }

    public void setRelation(List<Relation> relation) {
        this.relation = relation;
    }
}
