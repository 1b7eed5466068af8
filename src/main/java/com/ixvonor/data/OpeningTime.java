/*
 * Holds one row of the OPENING_TIME table as plain mutable fields, with no logic of its own.
 * OpeningTimeDao reads and writes every field through these getters and setters, and its cursor
 * positions follow the constructor's parameter order. Opening and closing times are kept as free
 * strings that are never parsed here, and nothing ties isClosed to them. venueId is the value
 * OpeningTimeDao's venue query filters on.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "OPENING_TIME".
 */
public class OpeningTime {

    /**
     * Null until the row is first inserted; OpeningTimeDao then stores the SQLite rowid here, so a
     * non-null id marks an instance that already has a row.
     */
    private Long id;
    private String label;
    private String shortLabel;
    private String closingTime;
    private String openingTime;
    private boolean isClosed;
    /**
     * A primitive, so a venue that was never set reads as 0 and is stored as 0 rather than NULL.
     */
    private long venueId;
    private boolean isSpecial;
    private String specialLabel;

    public OpeningTime() {
    }

    public OpeningTime(Long id, String label, String shortLabel, String closingTime, String openingTime, boolean isClosed, long venueId, boolean isSpecial, String specialLabel) {
        this.id = id;
        this.label = label;
        this.shortLabel = shortLabel;
        this.closingTime = closingTime;
        this.openingTime = openingTime;
        this.isClosed = isClosed;
        this.venueId = venueId;
        this.isSpecial = isSpecial;
        this.specialLabel = specialLabel;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getShortLabel() {
        return shortLabel;
    }

    public void setShortLabel(String shortLabel) {
        this.shortLabel = shortLabel;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public boolean getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    public long getVenueId() {
        return venueId;
    }

    public void setVenueId(long venueId) {
        this.venueId = venueId;
    }

    public boolean getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(boolean isSpecial) {
        this.isSpecial = isSpecial;
    }

    public String getSpecialLabel() {
        return specialLabel;
    }

    public void setSpecialLabel(String specialLabel) {
        this.specialLabel = specialLabel;
    }
}
