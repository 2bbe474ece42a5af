/*
 * Resets a forced connection by calling the utility that forces the mobile connection for the
 * stored address again, passing the original network type, and ignores the outcome reported to its
 * callback.
 */
package com.obravia.android.network.mobile.forced;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obravia.android.network.mobile.MobileConnectivityUtils;

public class ForcedNetworkV15 extends ForcedNetwork
{
    /**
     * Fixed at construction and reused on every reset, so each reset targets the same address.
     */
    @NonNull
    private String      address;


    public ForcedNetworkV15(@NonNull String address)
    {
        this.address = address;
    }


    @Override
    public void reset( @NonNull Context pContext, @NonNull int pOriginalNetworkType )
    {
        //reset connection
        MobileConnectivityUtils.forceMobileConnectionForAddress( pContext, address, pOriginalNetworkType, new NetworkEnforcedCallback()
        {


            // Left empty because reset does not depend on whether the attempt bound the process.
            @Override
            public void onNetworkChangedAttemptDone( boolean pBindsProcessToNetwork )
            {
            }
        } );
    }
}
