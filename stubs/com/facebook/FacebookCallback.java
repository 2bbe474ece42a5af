// Stand-in for the Facebook SDK (not served here, and its sign-in needs Facebook's servers): the members the app calls.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
