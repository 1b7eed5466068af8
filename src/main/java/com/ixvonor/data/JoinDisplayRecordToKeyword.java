/*
 * Holds one row that links a display record, identified by its text uid, to a keyword id.
 * JoinDisplayRecordToKeywordDao persists it, and KeywordDao joins on it to list a record's
 * keywords.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "JOIN_DISPLAY_RECORD_TO_KEYWORD".
 */
public class JoinDisplayRecordToKeyword {

    /**
     * This is the primary key, and the caller sets it. It must be non-null before insert because
     * the column is TEXT PRIMARY KEY NOT NULL.
     */
    private String id;
    private String displayRecordUId;
    /**
     * The keyword-list join matches this against Keyword's _id. A new object holds 0 until it is
     * set.
     */
    private long keywordId;

    public JoinDisplayRecordToKeyword() {
    }

    public JoinDisplayRecordToKeyword(String id, String displayRecordUId, long keywordId) {
        this.id = id;
        this.displayRecordUId = displayRecordUId;
        this.keywordId = keywordId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayRecordUId() {
        return displayRecordUId;
    }

    public void setDisplayRecordUId(String displayRecordUId) {
        this.displayRecordUId = displayRecordUId;
    }

    public long getKeywordId() {
        return keywordId;
    }

    public void setKeywordId(long keywordId) {
        this.keywordId = keywordId;
    }
}
