package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.List;

/**
 * A summary of a user's network: contact and company counts, the top companies and some contact
 * pictures.
 */
public class RenmaiMap implements Serializable {
    private int relationCount;
    private int companiesCount;
    private List<TopCompany> list;
    private List<String> friendPictureList;

    public int getRelationCount() {
        return relationCount;
    }

    public int getCompaniesCount() {
        return companiesCount;
    }

    public List<TopCompany> getList() {
        return list;
    }

    public List<String> getFriendPictureList() {
        return friendPictureList;
    }
}
