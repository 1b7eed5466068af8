/*
 * Holds per-venue visit data, a nullable last-visit time in milliseconds and a visit count, as the
 * plain entity that DaoVenueMetadataDao stores with venueId as its row key.
 */
package com.ixvonor.data;

public final class DaoVenueMetadata {

    private Long venueId;
    private Long lastVisitedMillis;
    /**
     * A primitive, so it stays 0 when the no-argument constructor is used.
     */
    private int visitCount;

    public DaoVenueMetadata(Long venueId, Long lastVisitedMillis, int visitCount) {
        this.venueId = venueId;
        this.lastVisitedMillis = lastVisitedMillis;
        this.visitCount = visitCount;
    }

    public DaoVenueMetadata() {
    }

    public Long getVenueId() {
        return venueId;
    }

    public void setVenueId(Long id) {
        this.venueId = id;
    }

    public Long getLastVisitedMillis() {
        return lastVisitedMillis;
    }

    public void setLastVisitedMillis(Long lastVisitedMillis) {
        this.lastVisitedMillis = lastVisitedMillis;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }
}
