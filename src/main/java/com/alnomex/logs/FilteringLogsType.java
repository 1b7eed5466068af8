/*
 * Log labels for the venue filters, mostly paired for the browse-all and nearby screens. They
 * cover filter taps, a venue found with or without filters, no venue chosen after filtering,
 * closing unchanged, and the filter icon turning on or off. getLogLabel returns the label the
 * constructor stored.
 */
package com.alnomex.logs;

public enum FilteringLogsType implements ILogType {
    /**
     * Applying filters and an empty result have browse-all labels only; this enum has no nearby
     * counterpart for them.
     */
    FILTERS_BROWSEALLVENUES_APPLY_FILTERS("Filters_browseallvenues_apply_filters"),
    FILTERS_BROWSEALLVENUES_NO_RESULT_PRESENTED("Filters_browseallvenues_no_result"),
    FILTERS_BROWSEALLVENUES_NOT_SELECT_VENUE_AFTER_FILTERING("Filters_browseallvenues_no_venue_chosen"),
    FILTERS_NEARBYVENUES_NOT_SELECT_VENUE_AFTER_FILTERING("Filters_nearbyvenues_no_venue_chosen"),
    FILTERS_BROWSEALLVENUES_CLICKED("Filters_browseallvenues_clicked"),
    FILTERS_NEARBYVENUES_CLICKED("Filters_nearbyvenues_clicked"),
    FILTERS_BROWSEALLVENUES_EVENT_FINDVENUE_USED_FILTERS("Filters_browseallvenues_venue_filtered"),
    FILTERS_BROWSEALLVENUES_EVENT_FINDVENUE_WITHOUT_FILTERS("Filters_browseallvenues_venue_unfiltered"),
    FILTERS_NEARBYVENUES_EVENT_FINDVENUE_USED_FILTERS("Filters_nearbyvenues_venue_filtered"),
    FILTERS_NEARBYVENUES_EVENT_FINDVENUE_WITHOUT_FILTERS("Filters_nearbyvenues_venue_unfiltered"),
    /**
     * Labels are shorter than the constant names, so search the logs by label text, not by
     * constant name.
     */
    FILTERS_BROWSEALLVENUES_CLOSE_FILETING_WITHOUT_INTERACTION("Filters_browseallvenues_closed_unchanged"),
    FILTERS_NEARBYVENUES_CLOSE_FILETING_WITHOUT_INTERACTION("Filters_nearbyvenues_closed_unchanged"),
    FILTERS_BROWSEALLVENUES_ICON_ENABLE("Filters_browseallvenues_icon_enable"),
    FILTERS_BROWSEALLVENUES_ICON_DISABLE("Filters_browseallvenues_icon_disable"),
    FILTERS_NEARBYVENUES_ICON_ENABLE("Filters_nearbyvenues_icon_enable"),
    FILTERS_NEARBYVENUES_ICON_DISABLE("Filters_nearbyvenues_icon_disable");

    private String logLabel;

    FilteringLogsType(String logLabel) {
        this.logLabel = logLabel;
    }

    @Override
    public String getLogLabel() {
        return logLabel;
    }
}
