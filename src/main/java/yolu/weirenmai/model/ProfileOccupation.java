/*
 * Holds one job entry as a mutable bean with company, title, place, a date range and a
 * description. The copy constructor and equals both cover all ten fields, so an edited copy can be
 * compared against its original to see whether anything changed. Dates are separate year and month
 * ints, with a notEnd flag beside them.
 */
package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * One work entry. An id of 0 marks a new entry, and a date part of 0 is unset. A copy equals its
 * source until either is edited.
 */
public class ProfileOccupation implements Serializable {
    private int occupationId;
    private String company;
    private String title;
    private Location location;
    /**
     * Years and months are stored as given, and no setter checks their range.
     */
    private int startYear;
    private int startMonth;
    private int endYear;
    private int endMonth;
    private boolean notEnd;
    private String desc;

    public ProfileOccupation() {
    }

    public ProfileOccupation(ProfileOccupation other) {
        this.occupationId = other.occupationId;
        this.company = other.company;
        this.title = other.title;
        // Location is shared, not duplicated; Location shows only getters, so a changed place has
        // to come in through setLocation, which leaves the source untouched.
        this.location = other.location;
        this.startYear = other.startYear;
        this.startMonth = other.startMonth;
        this.endYear = other.endYear;
        this.endMonth = other.endMonth;
        this.notEnd = other.notEnd;
        this.desc = other.desc;
    }

    public int getOccupationId() {
        return occupationId;
    }

    public void setOccupationId(int occupationId) {
        this.occupationId = occupationId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getStartYear() {
        return startYear;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public int getEndYear() {
        return endYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    public boolean isNotEnd() {
        return notEnd;
    }

    public void setNotEnd(boolean notEnd) {
        this.notEnd = notEnd;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProfileOccupation)) {
            return false;
        }
        ProfileOccupation other = (ProfileOccupation) o;
        // location is compared with Location.equals, which checks province and city, so two
        // separate Location objects with the same text count as equal.
        return occupationId == other.occupationId
                && startYear == other.startYear
                && startMonth == other.startMonth
                && endYear == other.endYear
                && endMonth == other.endMonth
                && notEnd == other.notEnd
                && Objects.equals(company, other.company)
                && Objects.equals(title, other.title)
                && Objects.equals(location, other.location)
                && Objects.equals(desc, other.desc);
    }

    @Override
    public int hashCode() {
        // Hashes only occupationId, company and title; equal entries share these three, so hashing
        // stays consistent, while entries that differ only in dates or place collide.
        return Objects.hash(occupationId, company, title);
    }
}
