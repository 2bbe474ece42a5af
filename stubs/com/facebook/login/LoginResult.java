// Stand-in for the Facebook SDK (not served here, and its sign-in needs Facebook's servers): the members the app calls.
package com.facebook.login;

/**
 * Carries no token, unlike the SDK's LoginResult with getAccessToken.
 */
public class LoginResult {
}
