// Stand-in for the Facebook SDK (not served here, and its sign-in needs Facebook's servers): the members the app calls.
package com.facebook;

/**
 * The error of a request made without the signed-in user's token.
 */
public class FacebookRequestError {
}
