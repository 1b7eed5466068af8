/*
 * Holds a sales area's menus and courses together with its wait time and an order-placement value.
 */
package com.ixvonor.api.response;

import com.ixvonor.data.Course;
import com.ixvonor.data.Menu;

import java.util.List;

public final class MenusResponse {
    
    /**
     * An int, unlike the boolean canPlaceOrder flags in AvailabilityResponse and
     * MenuDisplayGroupsResponse. This class does not interpret the number, so callers should not
     * assume it is only ever 0 or 1.
     */
    private final int mCanPlaceOrder;
    private final List<Course> mCourses;
    private final long mSalesAreaId;
    private final int mWaitTime;
    private final List<Menu> mMenus;

    public MenusResponse(final int canPlaceOrder,
                         final List<Course> courses,
                         final long salesAreaId,
                         final int waitTime,
                         final List<Menu> menus) {
        mCanPlaceOrder = canPlaceOrder;
        mCourses = courses;
        mSalesAreaId = salesAreaId;
        mWaitTime = waitTime;
        mMenus = menus;
    }

    public final int getCanPlaceOrder() {
        return mCanPlaceOrder;
    }

    public final List<Course> getCourses() {
        return mCourses;
    }

    public final long getSalesAreaId() {
        return mSalesAreaId;
    }

    public final int getWaitTime() {
        return mWaitTime;
    }

    public final List<Menu> getMenus() {
        return mMenus;
    }
}
