/*
 * Wraps one immutable boolean, set at construction, read by isChanged.
 */
package com.ixvonor.events;

public class EventVenuesUpdated {
    private final boolean mChanged;

    public EventVenuesUpdated(final boolean pChanged) {
        this.mChanged = pChanged;
    }

    public final boolean isChanged() {
        return this.mChanged;
    }
}
