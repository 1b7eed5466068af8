// Stand-in for Firebase Remote Config (not served): it answers the defaults set from XML, or the values a test sets.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig sInstance;
    private static final Map<String, String> sRemoteValues = new HashMap<>();

    private final Context mContext;
    private final Map<String, String> mDefaults = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Ignored here; the library applies these settings, such as the fetch interval.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    // Reads <defaultsMap><entry><key>..</key><value>..</value></entry>..</defaultsMap>.
    public void setDefaults(int resourceId) {
        mDefaults.clear();
        try (XmlResourceParser lParser = mContext.getResources().getXml(resourceId)) {
            String lTag = null;
            String lKey = null;
            String lValue = "";
            for (int lEvent = lParser.getEventType(); lEvent != XmlPullParser.END_DOCUMENT; lEvent = lParser.next()) {
                if (lEvent == XmlPullParser.START_TAG) {
                    lTag = lParser.getName();
                } else if (lEvent == XmlPullParser.TEXT) {
                    if ("key".equals(lTag)) {
                        lKey = lParser.getText();
                    } else if ("value".equals(lTag)) {
                        lValue = lParser.getText();
                    }
                } else if (lEvent == XmlPullParser.END_TAG) {
                    if ("entry".equals(lParser.getName()) && lKey != null) {
                        mDefaults.put(lKey, lValue);
                        lKey = null;
                        lValue = "";
                    }
                    lTag = null;
                }
            }
        } catch (Exception e) {
            Log.e("FirebaseRemoteConfig", "Cannot read the defaults", e);
        }
    }

    // Nothing to fetch here: the fetch succeeds at once with no new values.
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        return false;
    }

    /** Tests only: a value that the console hands out instead of the default (null: the default again). */
    public static synchronized void setRemoteValue(String key, String value) {
        if (value == null) sRemoteValues.remove(key);
        else sRemoteValues.put(key, value);
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String lValue = sRemoteValues.containsKey(key) ? sRemoteValues.get(key) : mDefaults.get(key);
        return new FirebaseRemoteConfigValue(lValue == null ? "" : lValue);
    }
}
