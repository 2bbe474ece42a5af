/*
 * Undoes a network forced through ConnectivityManager on API 23 and later, by unregistering the
 * callback given at construction and then clearing the process binding.
 */
package com.obravia.android.network.mobile.forced;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.NonNull;

public class ForcedNetworkV23 extends ForcedNetwork
{
    /**
     * Held so reset can unregister the same callback instance that was registered when the network
     * was forced.
     */
    private ConnectivityManager.NetworkCallback     mNetworkCallback;


    public ForcedNetworkV23( @NonNull ConnectivityManager.NetworkCallback pNetworkCallback )
    {
        mNetworkCallback = pNetworkCallback;
    }


    @TargetApi( Build.VERSION_CODES.M )
    @Override
    public void reset( @NonNull Context pContext, @NonNull int pOriginalNetworkType )
    {
        ConnectivityManager conman = (ConnectivityManager)pContext.getSystemService( Context.CONNECTIVITY_SERVICE );

        //reset connection Version >= 23
        conman.unregisterNetworkCallback( mNetworkCallback );
        // Passing null removes the process binding, so new connections go back to the system's
        // default network.
        conman.bindProcessToNetwork( null );
    }
}
