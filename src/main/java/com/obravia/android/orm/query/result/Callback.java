/*
 * Receives a single result of type T through onResult.
 */
package com.obravia.android.orm.query.result;

public interface Callback<T> {
    public void onResult(T result);
}
