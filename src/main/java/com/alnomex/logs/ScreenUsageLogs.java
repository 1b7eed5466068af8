/*
 * Log labels for screen use: choosing list or map view, choosing a menu course, and per-session
 * and average time stamps.
 */
package com.alnomex.logs;

public enum ScreenUsageLogs implements ILogType {
    SELECT_LIST("Select_list"),
    SELECT_MAP("Select_map"),
    MENU_SELECT_COURSE("Menu_select_course"),
    TIMESTAMP_PER_SESSION("Timestamp_per_session"),
    TIMESTAMP_AVG("Timestamp_avg");

    private String logLabel;

    ScreenUsageLogs(String logLabel) {
        this.logLabel = logLabel;
    }

    @Override
    public String getLogLabel() {
        return logLabel;
    }
}
