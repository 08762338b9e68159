/*
 * Holds a city id and name, with value equality and hashing over both, so two City objects built
 * from the same values compare equal.
 */
package yolu.weirenmai.model;

import java.io.Serializable;

import yolu.tools.utils.StringUtils;

public class City implements Serializable {
    private int id;
    private String name;

    /**
     * Leaves id at 0, so such a city compares equal only to cities whose id is also 0 and whose
     * name matches.
     */
    public City(String name) {
        this.name = name;
    }

    public City(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public City() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        boolean same = true;

        if (this == o)
            same = true;
        else if (!(o instanceof City))
            same = false;
        else {
            City city = (City) o;
            if (id != city.id)
                same = false;
            else if (!StringUtils.equals(name, city.name))
                same = false;
        }

        return same;
    }

    @Override
    public int hashCode() {
        // Combines id and name: id 2 with a null name gives 62, and any name adds its String hash
        // to that.
        int hash = id * 31;
        return hash + (name != null ? name.hashCode() : 0);
    }
}
