/*
 * Pairs a company name and its id with a count. All three start at their defaults, 0 or null, and
 * change only through setters.
 */
package yolu.weirenmai.model;

import java.io.Serializable;

public class CompanyCount implements Serializable {
    private int id;
    private String company;
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
