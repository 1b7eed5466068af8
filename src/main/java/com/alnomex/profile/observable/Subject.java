/*
 * Profile subject that keeps a set of observers and notifies them of profile changes.
 */
package com.alnomex.profile.observable;

public interface Subject {

    void registerObserver(UserProfileObserver pProfileObserver);

    void unregisterObserver(UserProfileObserver pProfileObserver);

    void notifyObservers();
}
