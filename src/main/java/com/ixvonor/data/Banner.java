/*
 * Holds one BANNER row: a nullable id, title, link and image text, an int sort order, and the
 * venue id that BannerDao filters on to return a venue's banners ordered by sortOrder.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "BANNER".
 */
public class Banner {

    private Long id;
    private String title;
    private String link;
    /**
     * Primitive and defaults to 0; banners sharing a value come back in no fixed order relative to
     * each other.
     */
    private int sortOrder;
    private String image;
    /**
     * Serves as the match value for the banners query, with no foreign-key constraint behind it.
     */
    private long venueId;

    public Banner() {
    }

    public Banner(Long id, String title, String link, int sortOrder, String image, long venueId) {
        this.id = id;
        this.title = title;
        this.link = link;
        this.sortOrder = sortOrder;
        this.image = image;
        this.venueId = venueId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getVenueId() {
        return venueId;
    }

    public void setVenueId(long venueId) {
        this.venueId = venueId;
    }
}
