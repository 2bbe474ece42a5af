/*
 * Callback with one method for success and one for failure.
 */
package com.obravia.android.orm.query.result;

public interface RunCallback {

    public void onDone();

    public void onFailed();
}
