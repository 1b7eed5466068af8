/*
 * Plain row object with three nullable fields: response text, endpoint text and a Date.
 * ApiHistoryDao reads and writes it column by column, and it has no id field.
 */
package com.ixvonor.data;

import java.util.Date;

/**
 * Entity mapped to table "API_HISTORY".
 */
public class ApiHistory {
    private String response;
    private String endpoint;
    /**
     * Stored as epoch milliseconds in an INTEGER column; a null date leaves that column NULL.
     */
    private Date date;

    public ApiHistory() {
    }

    public ApiHistory(String response, String endpoint, Date date) {
        this.response = response;
        this.endpoint = endpoint;
        this.date = date;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
