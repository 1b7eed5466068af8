/*
 * Told to refresh itself when the user profile has changed.
 */
package com.alnomex.profile.observable;

public interface UserProfileObserver {

    void updateUserProfile();
}
