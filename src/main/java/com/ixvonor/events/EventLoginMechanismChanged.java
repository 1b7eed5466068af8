/*
 * Immutable holder of a single flag, fixed at construction and read through isUseWebForm.
 */
package com.ixvonor.events;

public class EventLoginMechanismChanged {
    private final boolean mUseWebForm;

    public EventLoginMechanismChanged(final boolean pUseWebForm) {
        this.mUseWebForm = pUseWebForm;
    }

    public final boolean isUseWebForm() {
        return this.mUseWebForm;
    }
}
