/*
 * Pairs a numeric industry id with its display name and gives it value equality, so lists of
 * industries compare element by element, as JobObjective.equals does.
 */
package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * An industry with its id. Equal when id and name are.
 */
public class Industry implements Serializable {
    private int id;
    private String name;

    public Industry() {
    }

    public Industry(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test turns a null argument into false and lets a subclass instance
        // compare equal.
        if (!(o instanceof Industry)) {
            return false;
        }
        Industry other = (Industry) o;
        return id == other.id && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Computes id*31 plus the name's hash, using 0 for a null name; id 2 with no name gives
        // 62, and large ids wrap around in int arithmetic without error.
        return id * 31 + (name != null ? name.hashCode() : 0);
    }
}
