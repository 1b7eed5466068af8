/*
 * Holds one SERVICE_MODE row, with a nullable id, a name and a label; ServiceModeDao finds the
 * modes linked to a venue through JoinVenueServiceMode rows.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "SERVICE_MODE".
 */
public class ServiceMode {

    private Long id;
    private String name;
    private String label;

    public ServiceMode() {
    }

    public ServiceMode(Long id, String name, String label) {
        this.id = id;
        this.name = name;
        this.label = label;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
