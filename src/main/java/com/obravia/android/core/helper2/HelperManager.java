/*
 * Keeps the application context in a static field; init must run before getContext, which
 * otherwise returns null.
 */
package com.obravia.android.core.helper2;

import android.content.Context;
import android.support.annotation.NonNull;

public class HelperManager {
    private static Context mContext;


    public static void init(@NonNull Context context) {
        mContext = context.getApplicationContext();
    }


    @NonNull
    public static Context getContext() {
        return mContext;
    }
}
