/*
 * Plain entity with a String id and a label, either of which may be null here; UpsellGroupDao
 * stores the id as a text primary key and the label as an optional column.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "UPSELL_GROUP".
 */
public class UpsellGroup {

    private String id;
    private String label;

    public UpsellGroup() {
    }

    public UpsellGroup(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
