/*
 * Log labels for the Bav list and Map screens: entering, leaving by back button, changing country,
 * picking a venue from search, the list or a map marker, and map pin taps.
 */
package com.alnomex.logs;

public enum MapLogs implements ILogType {
    BAV_ENTER_SCREEN("Bav_enter_screen"),
    MAP_ENTER_SCREEN("Map_enter_screen"),
    BAV_BACK_BUTTON("Bav_back_button"),
    MAP_BACK_BUTTON("Map_back_button"),
    BAV_SELECT_SEARCH("Bav_select_search"),
    BAV_SELECT_VENUE("Bav_select_venue"),
    BAV_CHANGE_COUNTRY("Bav_change_country"),
    MAP_CHANGE_COUNTRY("Map_change_country"),
    MAP_CLICK_PIN("Map_click_pin"),
    MAP_SELECT_VENUE_FROM_MARKER("Map_select_venue_from_marker");

    private String logLabel;

    MapLogs(String logLabel) {
        this.logLabel = logLabel;
    }

    @Override
    public String getLogLabel() {
        return logLabel;
    }
}
