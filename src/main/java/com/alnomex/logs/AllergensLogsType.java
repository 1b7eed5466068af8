/*
 * Log labels for where allergen information is opened from: rear menu, banner, filter dialog or
 * portion dialog. getLogLabel returns the fixed label.
 */
package com.alnomex.logs;

public enum AllergensLogsType implements ILogType {
    ALLERGENS_REAR_MENU("Allergens_rear_menu"),
    ALLERGENS_BANNER("Allergens_banner"),
    ALLERGENS_FILTER_DIALOG("Allergens_filter_dialog"),
    ALLERGENS_PORTION_DIALOG("Allergens_portion_dialog");

    private String logLabel;

    AllergensLogsType(String logLabel) {
        this.logLabel = logLabel;
    }

    @Override
    public String getLogLabel() {
        return logLabel;
    }
}
