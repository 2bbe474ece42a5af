// Stand-in for the Facebook SDK (not served here, and its sign-in needs Facebook's servers): the members the app calls.
package com.facebook;

public class FacebookRequestError {

    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
