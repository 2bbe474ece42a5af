package com.obravia.android.network.mobile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obravia.android.core.util.ObraviaAsyncTask;
import com.obravia.android.network.ConnectivityUtils;
import com.obravia.android.network.mobile.forced.ForcedNetwork;
import com.obravia.android.network.mobile.forced.ForcedNetworkV15;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;
import com.obravia.android.text.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MobileConnectivityUtils {

    /**
     * Check if the device has mobile connection.
     *
     * @param context of current application, must not be null
     * @return if the device has connection to a mobile network, false otherwise
     * @see MobileConnectivityUtils#isMobileAvailable(Context) if the device has cellular chip,
     * regardless of the roaming state
     */
    public static boolean hasMobileConnection(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing ConnectivityManager gives false rather than an exception.
        if (connectivityManager != null) {
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // A mobile network that is still connecting already counts as a connection.
            if (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Setup the device connection to an exact network(NetworkInterface). Exact network is searched
     * by destination host InetAddress. Operation may not work or be not guaranteed on all devices
     * or Android versions. Main reason why it can fail or work only partly is because it strongly
     * depends on vendor implementation of network interfaces logic on the level of
     * ConnectivityService and hal abstractions, consult to lookupHost(hostname) method in order to
     * understand how it works. The callback is called when the attempt to connect to the requested
     * network is done.
     *
     * @param context of current application, must not be null
     * @param address an address of destination host for which to perform a lookup
     * @param callback object that will be called back with the exact result, may be null
     * @return current network that if useful if you for example want to remove callback from
     * listeners[removeNetworkEnforcedCallback(networkEnforcedCallback)]
     * @throws SecurityException
     */
    @RequiresPermission(android.Manifest.permission.CHANGE_NETWORK_STATE)
    public static ForcedNetwork forceMobileConnectionForAddress(@NonNull final Context context,
                                                                @NonNull final String address,
                                                                final int networkType,
                                                                @Nullable final ForcedNetwork.NetworkEnforcedCallback callback) throws SecurityException {
        ForcedNetwork currentNetwork;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // address and networkType are not passed on this path.
            currentNetwork = MobileConnectivityUtils23.forceMobileConnectionForAddress(context, callback);
        }
        else {
            // Below M the returned object exists before the routing attempt ends; the outcome
            // arrives only through the callback.
            currentNetwork = new ForcedNetworkV15(address);

            // The host lookup and the wait loop block, so they run off the calling thread.
            new ObraviaAsyncTask<Void, Void, Boolean> () {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    return forceNetworkConnectionForNetworkType(context, address, networkType);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);

                    // callback is optional; without it the result is dropped.
                    if (callback == null) {
                        return;
                    }

                    // A null result fails the instanceof check, so the callback then reports false
                    // instead of unboxing null.
                    if (result instanceof Boolean) {
                        callback.onNetworkChangedAttemptDone(result);
                    }
                    else {
                        callback.onNetworkChangedAttemptDone(false);
                    }
                }
            }.executeByForce();
        }

        return currentNetwork;
    }

    /**
     * This mobile modem available checking method does not care about whether roaming is enabled or
     * not. It's done by checking if network operator isn't empty.
     *
     * @param context of the current application as context for device telephony manager.
     * @return true if the network operator isn't empty, false otherwise.
     */
    public static boolean isMobileAvailable(@NonNull Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Both a null and an empty operator string give false.
        return    telephonyManager.getNetworkOperator() != null
               && !telephonyManager.getNetworkOperator().equals("");
    }

    /**
     * Check if device is using roaming.
     */
    public static boolean isRoaming(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();

        // No active network is reported as not roaming.
        return nwInfo == null ? false : nwInfo.isRoaming();
    }

    /**
     * To check if roaming setting in sim card options enabled by user for current sim card. No
     * modifications allowed.
     *
     * @param context of current application or just a context.
     * @return true if current sim card roaming settings enabled, false otherwise.
     */
    public static boolean isRoamingEnabled(@NonNull Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Only the value 1 counts as enabled; any other stored value gives false.
                return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DATA_ROAMING) == 1;
            }
            else {
                // Below API 17 the same setting is read from Settings.Secure under its literal
                // key.
                return Settings.Secure.getInt(context.getContentResolver(), "data_roaming") == 1;
            }
        }
        catch(Settings.SettingNotFoundException exception) {
            // A setting that was never written counts as roaming disabled.
            return false;
        }
    }

    /**
     * This method doesn't work from 21 API onward.
     *
     * Example of usage:
     * @code
     *   MobileConnectivityUtils.setMobileDataEnabled(this, true);
     * @endcode
     * @param context of current application
     * @param enabled true if you try to enable mobile data, false otherwise.
     * @return true if operations completed well, else neutral state (false).
     */
    public static boolean setMobileDataEnabled(@NonNull Context context, boolean enabled) {
        // From Lollipop onward this returns false without touching the connection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        else {
            try {
                ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // setMobileDataEnabled is not public API, so it is found by reflection and made
                // accessible; if it is absent or the call throws, false is returned.
                Method setMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);

                setMobileDataEnabledMethod.setAccessible(true);
                setMobileDataEnabledMethod.invoke(conman, enabled);
            }
            catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
                return false;
            }

            // true only means the reflective call returned without an exception.
            return true;
        }
    }

    /**
     * Perform the routing table change on the device in order to make device route packets from
     * required ConnectivityManager.TYPE_MOBILE_HIPRI to desired address.
     *
     * @param context of current application or whatever object not mentioned bellow with context
     *                being in current application process.
     * @param address an address of destination host for which to perform routing table update
     * @param networkType type of network from ConnectivityManager.TYPE_* values
     *
     * @return true if routing table modified and device ready to work over forced network, false
     * otherwise.
     */
    private static boolean forceNetworkConnectionForNetworkType(@NonNull Context context,
                                                                @NonNull String address,
                                                                final int networkType) {
        boolean resultBool = false;
        LoggingService logging = ServiceProvider.get(LoggingService.class);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Without a ConnectivityManager nothing can be attempted and false is returned.
        if (null == manager) {
            logging.log(LoggingService.ERROR, "ConnectivityManager is null, cannot try to force a mobile connection");
        }
        else {
            // No NetworkInfo for the requested type leaves the result false without any change to
            // routing.
            NetworkInfo info = manager.getNetworkInfo(networkType);

            if (null != info) {
                // If the requested type is already CONNECTED or CONNECTING, no feature request or
                // route change is made and the result is true.
                NetworkInfo.State state = manager.getNetworkInfo(networkType).getState();

                logging.log(LoggingService.DEBUG, "TYPE_MOBILE_HIPRI network state: " + state);

                //
                // In case of CONNECTED or CONNECTING state, we trust that the device handles mobile
                // traffic properly, no additional modifications are required. Otherwise start using
                // network feature will work.
                //
                if (   state.compareTo(NetworkInfo.State.CONNECTED) == 0
                    || state.compareTo(NetworkInfo.State.CONNECTING) == 0) {
                    //
                    // state is already the one we wanted to be, no additional setup require
                    //
                    resultBool = true;
                }
                else {
                    //
                    // startUsingNetworkFeature(int, java.lang.String) requires CHANGE_NETWORK_STATE.
                    // Method will return int value according to different outcomes, we are
                    // interested in case of USING_ALREADY result, since in other cases additional
                    // setup is required.
                    //

                    int resultInt = manager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");

                    logging.log(LoggingService.DEBUG, "startUsingNetworkFeature for enableHIPRI result: " + resultInt);

                    // -1 is only logged; resultBool stays false, so the caller sees a failure.
                    if (-1 == resultInt) {
                        logging.log(LoggingService.DEBUG, "Wrong result of startUsingNetworkFeature, maybe problems");
                    }
                    else if (resultInt == 0) {
                        //
                        // Nothing to do here
                        //
                        logging.log(LoggingService.DEBUG, "No need to perform additional network settings");

                        resultBool = true;
                    }
                    else {
                        //
                        // Connection done, we have to setup routing table
                        //
                        String hostAddress = StringUtil.extractAddressFromUrl(address);
                        logging.log(LoggingService.DEBUG, "Source address: " + address);
                        logging.log(LoggingService.DEBUG, "Destination host address to route: " + hostAddress);

                        // When no host can be extracted from address, the raw string is looked up
                        // as given.
                        if (TextUtils.isEmpty(hostAddress)) {
                            hostAddress = address;
                        }

                        //
                        // Address lookup procedure may take some time in some case
                        //
                        resultInt = ConnectivityUtils.lookupHost(hostAddress);

                        // -1 is treated as a failed lookup and leaves the result false; any other
                        // value is handed to requestRouteToHost as the host address.
                        if (-1 == resultInt) {
                            logging.log(LoggingService.ERROR, "Wrong host address transformation, result was -1");
                        }
                        else {

                            //
                            // Before we trying to change routing, we'll wait for the network
                            // to change its state to connected, up to 10 seconds
                            //
                            int i = 0;
                            // Polls up to 10 times with a one second pause, so the wait is about
                            // 10 seconds. The route is requested even if the network never reaches
                            // CONNECTED or the wait is interrupted.
                            while (i < 10) {
                                try {
                                    // This polls TYPE_MOBILE_HIPRI whatever networkType was passed
                                    // in.
                                    state = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState();

                                    if (state.compareTo(NetworkInfo.State.CONNECTED) != 0) {
                                        Thread.sleep(1000);
                                    }
                                    else {
                                        break;
                                    } //
                                    //cool, we can proceed
                                    //
                                }
                                catch (InterruptedException exception) {
                                    break;
                                }

                                i++;
                            }

                            //
                            // Administrating routing table
                            //
                            resultBool = manager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, resultInt);

                            logging.log(LoggingService.DEBUG, "requestRouteToHost result: " + resultBool);

                            if (!resultBool) {
                                logging.log(LoggingService.ERROR, "Wrong requestRouteToHost result: expected true, but was false");
                            }
                        }
                    }
                }
            }
        }

        // false whenever any step above fails or is skipped, including the lookup and the route
        // request.
        return resultBool;
    }
}
