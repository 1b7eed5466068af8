/*
 * Reads and writes user details, sign-in state, the chosen venue, sales area and menu, and
 * per-method API hashes in the app's default SharedPreferences. Each setter saves its own edit
 * with apply, which updates memory at once and writes to disk in the background, so a read right
 * after a set returns the new value. Strings read back as null when never set. Numbers and flags
 * fall back to the default named in each getter.
 */
package com.obtavo.txdvenues.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's and the app's persisted state, kept in the default SharedPreferences.
 */
public class Preferences {

    private final SharedPreferences mPrefs;

    public Preferences(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private String getString(String pKey) { return mPrefs.getString(pKey, null); }

    /**
     * Storing null through putString removes the key, so a later read returns null again.
     */
    private void put(String pKey, String pValue) { mPrefs.edit().putString(pKey, pValue).apply(); }

    private void put(String pKey, long pValue) { mPrefs.edit().putLong(pKey, pValue).apply(); }

    private void put(String pKey, boolean pValue) { mPrefs.edit().putBoolean(pKey, pValue).apply(); }

    public String getEmailAddress() { return getString("emailAddress"); }
    public void setEmailAddress(String pValue) { put("emailAddress", pValue); }

    public String getFirstName() { return getString("firstName"); }
    public void setFirstName(String pValue) { put("firstName", pValue); }

    public String getSurname() { return getString("surname"); }
    public void setSurname(String pValue) { put("surname", pValue); }

    public String getAddress1() { return getString("address1"); }
    public void setAddress1(String pValue) { put("address1", pValue); }

    public String getAddress2() { return getString("address2"); }
    public void setAddress2(String pValue) { put("address2", pValue); }

    public String getAddress3() { return getString("address3"); }
    public void setAddress3(String pValue) { put("address3", pValue); }

    public String getTown() { return getString("town"); }
    public void setTown(String pValue) { put("town", pValue); }

    public String getMobilePhone() { return getString("mobilePhone"); }
    public void setMobilePhone(String pValue) { put("mobilePhone", pValue); }

    public String getXAuthToken() { return getString("xAuthToken"); }
    public void setXAuthToken(String pValue) { put("xAuthToken", pValue); }

    public String getDeviceIdentifier() { return getString("deviceIdentifier"); }
    public void setDeviceIdentifier(String pValue) { put("deviceIdentifier", pValue); }

    public void setFlyPayUuid(String pValue) { put("flyPayUuid", pValue); }

    public boolean getIsSignedIn() { return mPrefs.getBoolean("isSignedIn", false); }
    public void setIsSignedIn(boolean pValue) { put("isSignedIn", pValue); }

    public JSONObject getUserProfile() {
        final String lProfile = getString("userProfile");
        try {
            // Returns null both when no profile is stored and when the stored text is not valid
            // JSON, so callers cannot tell the two cases apart.
            return (lProfile == null) ? null : new JSONObject(lProfile);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Saved as the object's JSON text; null clears the stored profile.
     */
    public void setUserProfile(JSONObject pValue) { put("userProfile", (pValue == null) ? null : pValue.toString()); }

    public String getLoyaltyCode() { return getString("loyaltyCode"); }
    public void setLoyaltyCode(String pValue) { put("loyaltyCode", pValue); }

    public String getLoyaltyCardName() { return getString("loyaltyCardName"); }
    public void setLoyaltyCardName(String pValue) { put("loyaltyCardName", pValue); }

    public boolean getSupportsLoyalty() { return mPrefs.getBoolean("supportsLoyalty", false); }
    public void setSupportsLoyalty(boolean pValue) { put("supportsLoyalty", pValue); }

    public boolean getHasTermsConditions() { return mPrefs.getBoolean("hasTermsConditions", false); }
    public void setHasTermsConditions(boolean pValue) { put("hasTermsConditions", pValue); }

    /**
     * Defaults to -1 when no venue is stored, as the sales area does. The menu id defaults to 0
     * instead.
     */
    public long getVenueId() { return mPrefs.getLong("venueId", -1L); }
    public void setVenueId(long pValue) { put("venueId", pValue); }

    public long getSalesAreaId() { return mPrefs.getLong("salesAreaId", -1L); }
    public void setSalesAreaId(long pValue) { put("salesAreaId", pValue); }

    public long getMenuId() { return mPrefs.getLong("menuId", 0L); }
    public void setMenuId(long pValue) { put("menuId", pValue); }

    /**
     * One key per method name, so "menus" is stored under "apiHash_menus". A method never stored
     * reads as 0.
     */
    public int getAPIHash(String pMethod) { return mPrefs.getInt("apiHash_" + pMethod, 0); }
    public void setAPIHash(String pMethod, int pHash) { mPrefs.edit().putInt("apiHash_" + pMethod, pHash).apply(); }

    public void setLastUsedTable(String pTable, long pTime) {
        // Table and time go in one edit, so both are saved together.
        mPrefs.edit().putString("lastUsedTable", pTable).putLong("lastUsedTableTime", pTime).apply();
    }
}
