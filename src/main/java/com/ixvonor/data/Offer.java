/*
 * Holds one offer in memory: its text, optional start and end dates, image link, terms, a sort
 * position and the venue it belongs to. OfferDao copies each field to and from a column of the
 * OFFER table, reading by cursor position and binding by parameter index. Object fields may be
 * null and are then stored as SQL NULL. sortOrder and venueId are primitives whose columns are NOT
 * NULL.
 */
package com.ixvonor.data;

import java.util.Date;

/**
 * Entity mapped to table "OFFER".
 */
public class Offer {

    /**
     * Null until the row is inserted. OfferDao.updateKeyAfterInsert then writes the SQLite row id
     * here, and hasKey uses null to tell a new offer from a stored one.
     */
    private Long id;
    private String description;
    private Date startDate;
    private Date endDate;
    private String title;
    private String imageURL;
    /**
     * Position among a venue's offers; OfferDao's venue lookup sorts ascending by this value.
     */
    private int sortOrder;
    private String entityCode;
    private String terms;
    /**
     * Matched against VENUE_ID when OfferDao lists the offers of one venue.
     */
    private long venueId;

    public Offer() {
    }

    public Offer(Long id, String description, Date startDate, Date endDate, String title, String imageURL, int sortOrder, String entityCode, String terms, long venueId) {
        this.id = id;
        this.description = description;
        this.startDate = startDate;
        this.endDate = endDate;
        this.title = title;
        this.imageURL = imageURL;
        this.sortOrder = sortOrder;
        this.entityCode = entityCode;
        this.terms = terms;
        this.venueId = venueId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getEntityCode() {
        return entityCode;
    }

    public void setEntityCode(String entityCode) {
        this.entityCode = entityCode;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public long getVenueId() {
        return venueId;
    }

    public void setVenueId(long venueId) {
        this.venueId = venueId;
    }
}
