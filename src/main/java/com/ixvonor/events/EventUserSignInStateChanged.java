/*
 * Immutable holder of three independent flags (signed in, native login, did register), each fixed
 * by the constructor and read through its own getter. The constructor takes them in that order,
 * and since all three are booleans, swapped arguments at a call site still compile.
 */
package com.ixvonor.events;

public class EventUserSignInStateChanged {
    private final boolean mSignedIn;
    private final boolean mUseNativeLogin;
    private final boolean mUserDidRegister;

    public EventUserSignInStateChanged(final boolean pSignedIn,
                                       final boolean pUseNativeLogin,
                                       final boolean pUserDidRegister) {
        this.mSignedIn = pSignedIn;
        this.mUseNativeLogin = pUseNativeLogin;
        this.mUserDidRegister = pUserDidRegister;
    }

    public final boolean isSignedIn() {
        return this.mSignedIn;
    }

    public final boolean isUseNativeLogin() {
        return this.mUseNativeLogin;
    }

    public final boolean isUserDidRegister() {
        return this.mUserDidRegister;
    }
}
