/*
 * Plain holder for a single text id, which is both the only column and the primary key of its
 * table.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "JOIN_KEYWORD_TO_DISPLAY_RECORD".
 */
public class JoinKeywordToDisplayRecord {

    private String id;

    public JoinKeywordToDisplayRecord() {
    }

    public JoinKeywordToDisplayRecord(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
