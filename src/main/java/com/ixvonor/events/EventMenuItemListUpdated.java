/*
 * Holds a display group id, its menu items and the filter settings, all in public mutable fields
 * set by the constructor.
 */
package com.ixvonor.events;

import com.ixvonor.data.DaoFilterSetting;
import com.ixvonor.data.MenuDisplayGroupItem;

import java.util.List;

public class EventMenuItemListUpdated {

    public EventMenuItemListUpdated(String displayGroupId, List<MenuDisplayGroupItem> items, List<DaoFilterSetting> filterSettings) {
        this.displayGroupId = displayGroupId;
        this.items = items;
        this.filterSettings = filterSettings;
    }

    public String displayGroupId;
    public List<MenuDisplayGroupItem> items;
    public List<DaoFilterSetting> filterSettings;
}
