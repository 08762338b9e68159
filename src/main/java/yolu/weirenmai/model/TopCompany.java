package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * A company and how many of a user's contacts work there.
 */
public class TopCompany implements Serializable {
    private String company;
    private int count;

    public String getCompany() {
        return company;
    }

    public int getCount() {
        return count;
    }
}
