/*
 * Holds a function id and name as a mutable value object with field-by-field equality.
 */
package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A function within an industry, with its id. Equal when id and name are.
 */
public class IndustryFunction implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    /**
     * Changing id or name after the object is in a HashSet or used as a HashMap key changes its
     * hash, and that entry can then no longer be found.
     */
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
        if (this == o) {
            return true;
        }
        if (!(o instanceof IndustryFunction)) {
            return false;
        }
        IndustryFunction other = (IndustryFunction) o;
        return id == other.id && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Uses the same id*31 plus name hash as Industry, so an IndustryFunction and an Industry
        // with matching id and name hash alike, yet equals never treats them as equal because of
        // its instanceof test.
        return id * 31 + (name != null ? name.hashCode() : 0);
    }
}
