/*
 * Plain data holder that pairs a venue id with a service mode value, persisted by
 * JoinVenueServiceModeDao.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "JOIN_VENUE_SERVICE_MODE".
 */
public class JoinVenueServiceMode {

    /**
     * Null until insert, when the DAO fills in the SQLite rowid. After that it identifies the row
     * for update and delete.
     */
    private Long id;
    private long venueId;
    /**
     * Both primitive fields default to 0 when unset, and their columns are NOT NULL.
     */
    private long serviceMode;

    public JoinVenueServiceMode() {
    }

    public JoinVenueServiceMode(Long id, long venueId, long serviceMode) {
        this.id = id;
        this.venueId = venueId;
        this.serviceMode = serviceMode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getVenueId() {
        return venueId;
    }

    public void setVenueId(long venueId) {
        this.venueId = venueId;
    }

    public long getServiceMode() {
        return serviceMode;
    }

    public void setServiceMode(long serviceMode) {
        this.serviceMode = serviceMode;
    }
}
