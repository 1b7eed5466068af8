package com.obtavo.txdvenues;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.RearMenuItem;

/**
 * A row of the rear menu, made from the venue's {@link RearMenuItem}: a section header when it links nowhere.
 */
public class NavDrawerItem {

    private final RearMenuItem mRearMenuItem;

    public NavDrawerItem(RearMenuItem pRearMenuItem) {
        mRearMenuItem = pRearMenuItem;
    }

    public RearMenuItem getRearMenuItem() {
        return mRearMenuItem;
    }

    /**
     * A row with neither an in-app link nor a web URL has nothing to open, so it is drawn as a
     * section header and not as a tappable entry.
     */
    public boolean getIsSectionHeader() {
        return !iOrderClient.isValidEntity(mRearMenuItem.getItem()) && !iOrderClient.isValidEntity(mRearMenuItem.getUrl());
    }

    public String getTitle() {
        return mRearMenuItem.getTitle();
    }

    /** A drawable resource for the icon; rear menu icons come from {@link #getIconURL()}, so none. */
    public int getIcon() {
        return -1;
    }

    public String getIconURL() {
        return mRearMenuItem.getIcon();
    }

    public String getSelectedIconURL() {
        return mRearMenuItem.getSelectedIcon();
    }

}
