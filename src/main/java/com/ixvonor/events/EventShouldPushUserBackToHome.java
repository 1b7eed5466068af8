/*
 * Wraps a single immutable boolean that is set at construction and read back through
 * isShouldPushUserBackToHome.
 */
package com.ixvonor.events;

public class EventShouldPushUserBackToHome {
    private final boolean mShouldPushUserBackToHome;

    public EventShouldPushUserBackToHome(final boolean pShouldPushUserBackToHome) {
        this.mShouldPushUserBackToHome = pShouldPushUserBackToHome;
    }

    public final boolean isShouldPushUserBackToHome() {
        return this.mShouldPushUserBackToHome;
    }
}
