/*
 * Carries one public, mutable list of filter settings, set by the constructor.
 */
package com.ixvonor.events;

import com.ixvonor.data.DaoFilterSetting;

import java.util.List;

public class EventFiltersModified {

    public EventFiltersModified(List<DaoFilterSetting> filterSettings) {
        this.filterSettings = filterSettings;
    }

    public List<DaoFilterSetting> filterSettings;
}
