/*
 * Base for AsyncTasks that adds executeByForce, which on API 11 and above runs the task on the
 * shared THREAD_POOL_EXECUTOR so tasks can run concurrently; older releases use plain execute.
 */
package com.obravia.android.core.util;

import android.os.AsyncTask;
import android.os.Build;

public abstract class ObraviaAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {


    public final AsyncTask<Params, Progress, Result> executeByForce(Params... params) {
        AsyncTask<Params, Progress, Result> result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            result = executeOnExecutor(ObraviaAsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            result = execute(params);
        }

        return result;
    }

}
