package com.obravia.android.network.mobile;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;

import com.obravia.android.network.mobile.forced.ForcedNetwork;
import com.obravia.android.network.mobile.forced.ForcedNetworkV23;

@TargetApi(Build.VERSION_CODES.M)
public class MobileConnectivityUtils23 {

    /**
     * Ask Android for a cellular network with internet access and bind the process to it as soon
     * as it is available, so all traffic of the application goes over the mobile network.
     *
     * @param context of current application, must not be null
     * @param callback object that will be called back once the process is bound, may be null
     * @return the forced network, whose reset releases the request and unbinds the process
     */
    @RequiresPermission(android.Manifest.permission.CHANGE_NETWORK_STATE)
    public static ForcedNetwork forceMobileConnectionForAddress(@NonNull Context context,
                                                                @Nullable final ForcedNetwork.NetworkEnforcedCallback callback) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();

        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                boolean bound = manager.bindProcessToNetwork(network);

                if (callback != null) {
                    callback.onNetworkChangedAttemptDone(bound);
                }
            }
        };

        manager.requestNetwork(request, networkCallback);

        return new ForcedNetworkV23(networkCallback);
    }
}
