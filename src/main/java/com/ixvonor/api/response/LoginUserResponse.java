/*
 * Result of a login: an auth token, an email address, a raw JSON user profile and a registration
 * flag.
 */
package com.ixvonor.api.response;

import org.json.JSONObject;

/**
 * The class is not final but its getters are, so a subclass can add data but cannot change what
 * these accessors return.
 */
public class LoginUserResponse {

    private final String mXAuthToken;
    private final String mEmailAddress;
    /**
     * Kept as an unparsed JSONObject stored by reference, so edits made through getUserProfile
     * change the profile this response holds.
     */
    private final JSONObject mUserProfile;
    private final boolean mUserDidRegister;

    public LoginUserResponse(final String xAuthToken,
                             final String emailAddress,
                             final JSONObject userProfile,
                             final boolean userDidRegister) {
        mXAuthToken = xAuthToken;
        mEmailAddress = emailAddress;
        mUserProfile = userProfile;
        mUserDidRegister = userDidRegister;
    }

    public final String getXAuthToken() {
        return mXAuthToken;
    }

    public final String getEmailAddress() {
        return mEmailAddress;
    }

    public final JSONObject getUserProfile() {
        return mUserProfile;
    }

    public final boolean isUserDidRegister() {
        return mUserDidRegister;
    }
}
