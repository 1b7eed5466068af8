/*
 * Plain holder for a single text id, which is both the only column and the primary key of its
 * table.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "JOIN_PRODUCT_TO_DISPLAY_RECORD".
 */
public class JoinProductToDisplayRecord {

    private String id;

    public JoinProductToDisplayRecord() {
    }

    public JoinProductToDisplayRecord(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
