/*
 * Immutable holder of one int wait time, set by the constructor and read through getWaitTime.
 */
package com.ixvonor.events;

public final class EventWaitTimeChanged {
    private final int mWaitTime;

    public EventWaitTimeChanged(int pWaitTime) {
        this.mWaitTime = pWaitTime;
    }

    public final int getWaitTime() {
        return this.mWaitTime;
    }
}
