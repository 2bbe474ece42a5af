// Stand-in for the Facebook SDK (not served here, and its sign-in needs Facebook's servers): the members the app calls.
package com.facebook;

/**
 * The signed-in user's token, kept in memory.
 */
public class AccessToken {

    private static AccessToken current;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        Profile.setCurrentProfile(accessToken == null ? null : new Profile(Profile.STAND_IN_NAME));
    }

    public String getUserId() {
        return userId;
    }
}
