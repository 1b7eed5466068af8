/*
 * Holds one course row: a nullable id, the owning sales area id, a sort position and a display
 * name, with equality based only on id.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "COURSE".
 */
public class Course {

    /**
     * Null until the row is inserted; CourseDao then fills it with the SQLite row id.
     */
    private Long id;
    private long salesAreaId;
    private int sortOrder;
    private String displayName;

    public Course() {
    }

    public Course(Long id, long salesAreaId, int sortOrder, String displayName) {
        this.id = id;
        this.salesAreaId = salesAreaId;
        this.sortOrder = sortOrder;
        this.displayName = displayName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSalesAreaId() {
        return salesAreaId;
    }

    public void setSalesAreaId(long salesAreaId) {
        this.salesAreaId = salesAreaId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** The same course, whichever session loaded it (the portion dialog finds the default course in its list). */
    @Override
    public boolean equals(Object o) {
        // Equality needs a non-null id on this course and the same id on the other Course; sales
        // area, sort order and name are ignored, and a course whose id is null is never equal to
        // another object.
        return o instanceof Course && id != null && id.equals(((Course) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
