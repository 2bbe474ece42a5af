/*
 * Abstract base for undoing a forced network route: reset receives the original network type, and
 * the nested callback reports a change attempt's outcome as a boolean.
 */
package com.obravia.android.network.mobile.forced;

import android.content.Context;
import android.support.annotation.NonNull;

public abstract class ForcedNetwork
{
    public abstract void reset( @NonNull Context pContext, @NonNull int pOriginalNetworkType );


    public interface NetworkEnforcedCallback
    {
        public void onNetworkChangedAttemptDone( boolean pBindsProcessToNetwork );
    }
}
