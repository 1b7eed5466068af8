/*
 * Keeps one static FirebaseRemoteConfig, which initFirebaseConfig sets up with default settings
 * and the XML defaults and then fetches. On success the fetched values are activated and the
 * listener is called with the same activity. A failed fetch never calls the listener.
 * getHookedAppList and getHookedLibList return an empty string before initialisation.
 * getReviewType has no such guard, so it needs initFirebaseConfig to have run first.
 */
package com.alnomex.util;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obtavo.txdvenues.R;
import com.alnomex.logs.ReviewPromptType;

public class FirebaseConfigHelper {
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    public static void initFirebaseConfig(Activity activity, FirebaseConfigListener listener) {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.default_map);
        // Cache expiration is in seconds: 3600 means values fetched within the last hour are
        // served from the cache instead of the network.
        long cacheExpiration = 3600;
        // The completion listener is scoped to the activity, so it is removed when that activity
        // stops and the callback can be skipped.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    mFirebaseRemoteConfig.activateFetched();
                    listener.onComplete(activity);
                }
            }
        });
    }

    public static ReviewPromptType getReviewType() {
        // The config value is narrowed to int and matched against each type code. An unmatched
        // value falls back to DOUBLE_PROMPT.
        int value = (int) mFirebaseRemoteConfig.getValue("review_prompt").asLong();
        ReviewPromptType[] values = ReviewPromptType.values();
        for (ReviewPromptType val : values) {
            if(val.getType() == value) {
                return val;
            }
        }
        return ReviewPromptType.DOUBLE_PROMPT;
    }

    public static String getHookedAppList() {
        return mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getValue("hookapp").asString() : "";
    }

    public static String getHookedLibList() {
        return mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getValue("hooklib").asString() : "";
    }

    public interface FirebaseConfigListener {
        void onComplete(Activity activity);
    }
}
