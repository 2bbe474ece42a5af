package com.obravia.android.device;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;

/**
 * Static helpers around TelephonyManager for SIM state and subscriber data.
 */
public class SimUtils {
    private static TelephonyManager getTelephonyManager(@NonNull Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static boolean hasSimCard(@NonNull Context context) {
        int simState = getTelephonyManager(context).getSimState();
        switch (simState) {
            // Only the absent and unknown states count as no SIM. Locked, not-ready and every
            // other state report true.
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return false;
            default:
                return true;
        }
    }

    @RequiresPermission(android.Manifest.permission.READ_PHONE_STATE)
    public static String getSimSerial(@NonNull Context context) {
        // Unlike getImsi(), a null result or an exception reaches the caller unchanged.
        return getTelephonyManager(context).getSimSerialNumber();
    }

    /**
     * Gets the IMSI (International Mobile Subscriber Identity) of the current Subscription.
     * <p/>
     * Returns empty string (non-null) in case the IMSI is not available or the fetching failed.
     *
     * @param context a {@link Context} to get the telephony service from.
     *
     * @return a {@link String} containing the IMSI of the current subscriber. Can be empty string as described in
     * {@link SimUtils#getImsi(Context)}.
     */

    @NonNull @RequiresPermission(android.Manifest.permission.READ_PHONE_STATE)
    public static String getImsi(@NonNull Context context) {
        // Any exception, including a SecurityException when the permission is missing, becomes "".
        try {
            final TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = telephonyManager.getSubscriberId();
            if (imsi == null) {
                imsi = "";
            }
            return imsi;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Gets the Phone Number of the current Subscription.
     * <p/> Returns empty string (non-null) in case phone number is not available or the fetching failed.
     *
     * @param context a {@link Context} to get the telephony service from.
     *
     * @return a {@link String} containing the Phone Number of the current subscriber. Can be empty string as described
     * in {@link SimUtils#getImsi(Context)}.
     */
    @SuppressWarnings("MissingPermission")
    @NonNull @RequiresPermission(android.Manifest.permission.READ_PHONE_STATE)
        public String getPhoneNumber(@NonNull Context context) {
        // This method is an instance method, so callers need a SimUtils object. Null and
        // exceptions both become "".
        try {
            TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNumber = tMgr.getLine1Number();
            if (phoneNumber == null) {
                phoneNumber = "";
            }
            return phoneNumber;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Retrieves the MNC (Mobile Network Code).
     *
     * @param context a {@link Context} to get the telephony service from.
     *
     * @return a {@link String} containing the MNC (Mobile Network Code).
     */
    public static @NonNull String getMnc(@NonNull Context context) {
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator string is MCC followed by MNC, with the MCC taking the first 3 digits.
        // parseInt drops leading zeros: "12345" gives "45" and "12305" gives "5". A too-short or
        // non-numeric string is caught and leaves "".
        String networkOperator = tel.getSimOperator();
        String mnc = "";
        if (networkOperator != null) {
            try {
                mnc = String.valueOf(Integer.parseInt(networkOperator.substring(3)));
            } catch (Exception ignored) { }

        }
        return mnc;
    }
}
