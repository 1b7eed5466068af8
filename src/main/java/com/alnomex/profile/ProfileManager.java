/*
 * Keeps the locally stored user profile in step with a login response and tells registered
 * observers when key fields change. updateUserProfile compares each known key of the response's
 * profile with the stored preferences, writes any value that differs, then stores the whole
 * profile object. Only first name, last name and loyalty card changes lead to a notification, sent
 * at most once per call. isUserEmailChanged separately compares the email and posts a sticky event
 * when it differs. One shared instance from getInstance holds the observer list, so an observer
 * registered anywhere receives every notification until it is unregistered.
 */
package com.alnomex.profile;

import android.util.Log;

import com.ixvonor.api.response.LoginUserResponse;
import com.ixvonor.events.EventShouldPushUserBackToHome;
import com.obtavo.model.Accessor;
import com.alnomex.profile.observable.Subject;
import com.alnomex.profile.observable.UserProfileObserver;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

/**
 * This class holds the methods for general profile settings such as update
 */

public class ProfileManager implements Subject {

    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static ProfileManager INSTANCE;
    /**
     * Registration order is notification order; registerObserver skips duplicates.
     */
    private ArrayList<UserProfileObserver> mObservers;

    public static ProfileManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE =
                    new ProfileManager();
        }
        return INSTANCE;
    }

    private ProfileManager() {
        mObservers = new ArrayList<>();
    }

    public void updateUserProfile(LoginUserResponse user) {
        boolean update = false;

        // Keys the switch does not match are ignored here but are still saved with the whole
        // profile below.
        Iterator<String> userKeys = user.getUserProfile().keys();

        while (userKeys.hasNext()) {
            String key = userKeys.next();
            switch (key) {
                case "first_name":
                    String newFirstName = user.getUserProfile().optString(key, null);
                    String oldFirstName = Accessor.getCurrent().getPreferences().getFirstName();
                    if (!newFirstName.equals(oldFirstName)) {
                        Accessor.getCurrent().getPreferences().setFirstName(newFirstName);
                        // The loyalty card name comes from the new first name, e.g. "Sam" gives
                        // "Sam's Card".
                        Accessor.getCurrent().getPreferences()
                                .setLoyaltyCardName(user.getUserProfile().optString(key, null) + "'s Card");
                        update = true;
                    }
                    break;

                case "last_name":
                    String newLastName = user.getUserProfile().optString(key, null);
                    String oldLastName = Accessor.getCurrent().getPreferences().getSurname();
                    if (!newLastName.equals(oldLastName)) {
                        Accessor.getCurrent().getPreferences().setSurname(user.getUserProfile().optString(key, null));
                        update = true;
                    }
                    break;
                case "loyalty_card":
                    String newLoyaltyCard = user.getUserProfile().optString(key, null);
                    String oldLoyaltyCard = Accessor.getCurrent().getPreferences().getLoyaltyCode();
                    if (!newLoyaltyCard.equals(oldLoyaltyCard)) {
                        Accessor.getCurrent().getPreferences().setLoyaltyCode(user.getUserProfile().optString(key, null));
                        update = true;
                    }
                    break;
                // Town, address and phone changes are written but leave update false, so on their
                // own they do not notify observers.
                case "town":
                    String newTown = user.getUserProfile().optString(key, null);
                    String oldTown = Accessor.getCurrent().getPreferences().getTown();
                    if (!newTown.equals(oldTown)) {
                        Accessor.getCurrent().getPreferences().setTown(user.getUserProfile().optString(key, null));
                    }
                    break;
                case "address1":
                    String newAddress1 = user.getUserProfile().optString(key, null);
                    String oldAddress1 = Accessor.getCurrent().getPreferences().getAddress1();
                    if (!newAddress1.equals(oldAddress1)) {
                        Accessor.getCurrent().getPreferences().setAddress1(user.getUserProfile().optString(key, null));
                    }
                    break;
                case "address2":
                    String newAddress2 = user.getUserProfile().optString(key, null);
                    String oldAddress2 = Accessor.getCurrent().getPreferences().getAddress2();
                    if (!newAddress2.equals(oldAddress2)) {
                        Accessor.getCurrent().getPreferences().setAddress2(user.getUserProfile().optString(key, null));
                    }
                    break;
                case "address3":
                    String newAddress3 = user.getUserProfile().optString(key, null);
                    String oldAddress3 = Accessor.getCurrent().getPreferences().getAddress3();
                    if (!newAddress3.equals(oldAddress3)) {
                        Accessor.getCurrent().getPreferences().setAddress3(user.getUserProfile().optString(key, null));
                    }
                    break;
                case "mobile_phone":
                    String newPhone = user.getUserProfile().optString(key, null);
                    String oldPhone = Accessor.getCurrent().getPreferences().getMobilePhone();
                    if (!newPhone.equals(oldPhone)) {
                        Accessor.getCurrent().getPreferences().setMobilePhone(user.getUserProfile().optString(key, null));
                    }
                    break;
            }
        }

        // Stored on every call, whether or not any field differed.
        Accessor.getCurrent().getPreferences().setUserProfile(user.getUserProfile());
        // Observers are notified once even when several fields changed.
        if (update) {
            updateProfileUI();
        }
    }

    public boolean isUserEmailChanged(LoginUserResponse result) {
        boolean emailChanged = false;
        String oldemail = Accessor.getCurrent().getPreferences().getEmailAddress();
        Log.d("TXD/API", "old email " + oldemail + " newemail  " + result.getEmailAddress());
        if (!oldemail.equals(result.getEmailAddress())) {
            emailChanged = true;
            // Sticky, so a subscriber that registers after this post still receives the latest
            // event.
            EventBus.getDefault().postSticky(new EventShouldPushUserBackToHome(true));
        }
        // Only the comparison result is returned; the stored email is not updated here.
        return emailChanged;
    }

    public void updateProfileUI() {
        notifyObservers();
    }

    @Override
    public void registerObserver(UserProfileObserver pProfileObserver) {
        // Uses equals, so an observer already registered is not added again and is not notified
        // twice.
        if (!mObservers.contains(pProfileObserver)) {
            mObservers.add(pProfileObserver);
        }
    }

    @Override
    public void unregisterObserver(UserProfileObserver perProfileObserver) {
        if (mObservers.contains(perProfileObserver)) {
            // Removing an observer that was never registered does nothing.
            mObservers.remove(perProfileObserver);
        }
    }

    @Override
    public void notifyObservers() {
        // Runs each observer's update synchronously on the calling thread, in registration order.
        for (UserProfileObserver observer : mObservers) {
            observer.updateUserProfile();
        }
    }
}
