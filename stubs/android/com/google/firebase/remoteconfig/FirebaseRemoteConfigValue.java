// Stand-in for Firebase Remote Config's value (not served): a string read as text or number.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {

    private final String mValue;

    FirebaseRemoteConfigValue(String value) {
        mValue = value;
    }

    public String asString() {
        return mValue;
    }

    public long asLong() {
        return mValue.trim().isEmpty() ? 0L : Long.parseLong(mValue.trim());
    }
}
