/*
 * Holds one school entry as a mutable bean with degree, department, major, a date range and a
 * description. The copy constructor duplicates all eleven fields and equals compares all eleven,
 * so a copy edited in a form can be checked against the original to detect changes. notEnd is a
 * separate flag beside endYear and endMonth, and equals checks it as well as both of them.
 */
package yolu.weirenmai.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * One education entry. degree is a Degree code; an id of 0 marks a new entry, and a date part of
 * 0 is unset. A copy equals its source until either is edited.
 */
public class ProfileEducation implements Serializable {
    private int educationId;
    private String school;
    private String department;
    private String major;
    /**
     * degree is stored as a plain int code rather than an enum, so the setter accepts any int.
     */
    private int degree;
    /**
     * Year and month are separate ints, and the setters check no range; a month of 13 is kept as
     * given.
     */
    private int startYear;
    private int startMonth;
    private int endYear;
    private int endMonth;
    private boolean notEnd;
    private String desc;

    public ProfileEducation() {
    }

    /**
     * A null argument throws NullPointerException; every field is a primitive or a String, so the
     * copy and its source share nothing that can be changed.
     */
    public ProfileEducation(ProfileEducation other) {
        this.educationId = other.educationId;
        this.school = other.school;
        this.department = other.department;
        this.major = other.major;
        this.degree = other.degree;
        this.startYear = other.startYear;
        this.startMonth = other.startMonth;
        this.endYear = other.endYear;
        this.endMonth = other.endMonth;
        this.notEnd = other.notEnd;
        this.desc = other.desc;
    }

    public int getEducationId() {
        return educationId;
    }

    public void setEducationId(int educationId) {
        this.educationId = educationId;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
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
        if (!(o instanceof ProfileEducation)) {
            return false;
        }
        ProfileEducation other = (ProfileEducation) o;
        // Primitives are compared first, so a mismatch in the id or a date ends the check before
        // any string is compared.
        return educationId == other.educationId
                && degree == other.degree
                && startYear == other.startYear
                && startMonth == other.startMonth
                && endYear == other.endYear
                && endMonth == other.endMonth
                && notEnd == other.notEnd
                && Objects.equals(school, other.school)
                && Objects.equals(department, other.department)
                && Objects.equals(major, other.major)
                && Objects.equals(desc, other.desc);
    }

    @Override
    public int hashCode() {
        // Hashes only educationId, school and major, which equals also compares, so equal entries
        // hash alike; two new entries (id 0) with the same school and major collide even when
        // their dates differ.
        return Objects.hash(educationId, school, major);
    }
}
