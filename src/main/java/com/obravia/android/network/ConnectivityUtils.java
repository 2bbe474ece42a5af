package com.obravia.android.network;

import android.support.annotation.NonNull;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ConnectivityUtils {

    /**
     * Resolve a host name to its IPv4 address in the form that
     * {@link android.net.ConnectivityManager#requestRouteToHost(int, int)} takes: the address
     * bytes in network order, the first byte in the lowest bits.
     *
     * @param hostname name or textual address of the host
     * @return the IPv4 address as an int, -1 if the host can't be resolved to an IPv4 address
     */
    public static int lookupHost(@NonNull String hostname) {
        InetAddress inetAddress;

        try {
            inetAddress = InetAddress.getByName(hostname);
        }
        catch (UnknownHostException exception) {
            return -1;
        }

        byte[] addressBytes = inetAddress.getAddress();

        if (addressBytes.length != 4) {
            return -1;
        }

        return   ((addressBytes[3] & 0xff) << 24)
               | ((addressBytes[2] & 0xff) << 16)
               | ((addressBytes[1] & 0xff) << 8)
               |  (addressBytes[0] & 0xff);
    }
}
