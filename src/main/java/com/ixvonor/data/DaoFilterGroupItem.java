/*
 * Plain data holder for one row of DAO_FILTER_GROUP_ITEM, with one field per column and a getter
 * and setter for each. The full constructor's argument order is the column order the DAO reads in.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "DAO_FILTER_GROUP_ITEM".
 */
public class DaoFilterGroupItem {

    /**
     * Null until the row is inserted, when the DAO sets it to the SQLite row id.
     */
    private Long id;
    private int sortOrder;
    private Long filterMode;
    private String title;
    private String description;
    private String measurement;
    /**
     * Primitive, so every item always carries a group id, 0 if never set; the group-item lookup
     * filters on it.
     */
    private long filterGroupId;
    /**
     * Boxed so it can be null, unlike the primitive setType and optionType, which default to 0.
     */
    private Integer layoutType;
    private int setType;
    private int optionType;
    /**
     * Stored and returned as the same array reference, so changing the array after setDefaults
     * changes what the entity holds.
     */
    private byte[] defaults;
    private String extra;

    public DaoFilterGroupItem() {
    }

    /**
     * Parameter order matches the table's column ordinals 0 to 11; readEntity in the DAO relies on
     * it.
     */
    public DaoFilterGroupItem(Long id, int sortOrder, Long filterMode, String title, String description, String measurement, long filterGroupId, Integer layoutType, int setType, int optionType, byte[] defaults, String extra) {
        this.id = id;
        this.sortOrder = sortOrder;
        this.filterMode = filterMode;
        this.title = title;
        this.description = description;
        this.measurement = measurement;
        this.filterGroupId = filterGroupId;
        this.layoutType = layoutType;
        this.setType = setType;
        this.optionType = optionType;
        this.defaults = defaults;
        this.extra = extra;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Long getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(Long filterMode) {
        this.filterMode = filterMode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMeasurement() {
        return measurement;
    }

    public void setMeasurement(String measurement) {
        this.measurement = measurement;
    }

    public long getFilterGroupId() {
        return filterGroupId;
    }

    public void setFilterGroupId(long filterGroupId) {
        this.filterGroupId = filterGroupId;
    }

    public Integer getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(Integer layoutType) {
        this.layoutType = layoutType;
    }

    public int getSetType() {
        return setType;
    }

    public void setSetType(int setType) {
        this.setType = setType;
    }

    public int getOptionType() {
        return optionType;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public byte[] getDefaults() {
        return defaults;
    }

    public void setDefaults(byte[] defaults) {
        // Keeps the caller's array itself rather than a copy.
        this.defaults = defaults;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
