/*
 * Holds one EXTERNAL_LINK row: a nullable id that stays null until insert assigns one, the owning
 * venue's id, and a type, name and URL as plain text.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "EXTERNAL_LINK".
 */
public class ExternalLink {

    private Long id;
    private long venueId;
    private String type;
    private String name;
    private String url;

    public ExternalLink() {
    }

    public ExternalLink(Long id, long venueId, String type, String name, String url) {
        this.id = id;
        this.venueId = venueId;
        this.type = type;
        this.name = name;
        this.url = url;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Each constant carries its text form in the public field type; ALLERGEN's is allergens.
     */
    public enum ExternalLinkType {
        ALLERGEN("allergens");

        public final String type;

        ExternalLinkType(String type) {
            this.type = type;
        }
    }
}
