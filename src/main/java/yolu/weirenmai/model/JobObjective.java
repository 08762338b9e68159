/*
 * Describes a wanted job by status, industries, place, title and salary, and supports editing a
 * copy so that equals can tell whether anything differs from the source. The copy constructor
 * duplicates only the industry list; the Industry elements, the Location and the strings are
 * shared. Equality compares the lists element by element through Industry.equals and the place
 * through Location.equals.
 */
package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The job a user is looking for. The copy constructor takes a new list of the same industries,
 * so a copy stays equal to its source until either is edited.
 */
public class JobObjective implements Serializable {
    private int status;
    private List<Industry> industry;
    private Location location;
    private String title;
    private long salary;

    public JobObjective() {
    }

    public JobObjective(JobObjective other) {
        this.status = other.status;
        // A null list stays null rather than becoming empty, so a copy of an objective with no
        // industries still equals its source.
        this.industry = other.industry == null ? null : new ArrayList<Industry>(other.industry);
        // The same Location object is shared; Location shows only getters, so a new place is set
        // through setLocation rather than by editing it in place.
        this.location = other.location;
        this.title = other.title;
        this.salary = other.salary;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Industry> getIndustry() {
        return industry;
    }

    public void setIndustry(List<Industry> industry) {
        this.industry = industry;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSalary() {
        return salary;
    }

    public void setSalary(long salary) {
        this.salary = salary;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JobObjective)) {
            return false;
        }
        JobObjective other = (JobObjective) o;
        return status == other.status
                && salary == other.salary
                && Objects.equals(industry, other.industry)
                && Objects.equals(location, other.location)
                && Objects.equals(title, other.title);
    }

    @Override
    public int hashCode() {
        // Hashes only status, salary and title, leaving out industry and location; equal
        // objectives still hash equally, but objectives that differ only in those two fields
        // collide.
        return Objects.hash(status, salary, title);
    }
}
