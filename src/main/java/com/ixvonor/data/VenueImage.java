/*
 * Plain data holder for one image row: a nullable Long id, a url string and the long id of its
 * venue, set through either constructor or the setters.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "VENUE_IMAGE".
 */
public class VenueImage {

    /**
     * Boxed Long, so null can mean the row has no key yet.
     */
    private Long id;
    private String url;
    /**
     * Primitive long, so it is never null and defaults to 0.
     */
    private long venueId;

    public VenueImage() {
    }

    public VenueImage(Long id, String url, long venueId) {
        this.id = id;
        this.url = url;
        this.venueId = venueId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getVenueId() {
        return venueId;
    }

    public void setVenueId(long venueId) {
        this.venueId = venueId;
    }
}
