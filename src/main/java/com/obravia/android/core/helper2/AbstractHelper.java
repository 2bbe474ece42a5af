/*
 * Holds a key/value map that every subclass shares, and gives each instance a Context from
 * HelperManager and its own preferences store.
 */
package com.obravia.android.core.helper2;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.HashMap;

public abstract class AbstractHelper {
    /**
     * Created lazily on the first setParam call and null until then, so the readers check for null
     * first.
     */
    private static HashMap<String, Object> parameters = null;


    public static void setParam(String key, Object value) {
        if (parameters == null) {
            parameters = new HashMap<String, Object>();
        }
        parameters.put(key, value);
    }


    protected static Object getParam(String key) {
        return parameters != null ? parameters.get(key) : null;
    }


    protected static boolean hasParam(String key) {
        return parameters != null && parameters.containsKey(key);
    }


    @NonNull
    protected Context getContext() {
        return HelperManager.getContext();
    }


    protected SharedPreferences getPreferences() {
        // Uses the runtime class name, so each subclass gets its own private preferences file.
        return getContext().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
    }
}
