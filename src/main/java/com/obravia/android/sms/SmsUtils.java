/*
 * Helpers that open the device's SMS composer through an ACTION_SENDTO intent and check for a
 * phone radio; the shorter overloads delegate to the three-argument composer.
 */
package com.obravia.android.sms;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

public class SmsUtils {
    public static void openSmsComposer(@NonNull Context context) {
        openSmsComposer(context, null, null);
    }

    public static void openSmsComposer(@NonNull Context context, @Nullable String smsBody) {
        openSmsComposer(context, null, smsBody);
    }

    public static void openSmsComposer(@NonNull Context context, @Nullable List<String> recipients) {
        openSmsComposer(context, recipients, null);
    }

    /**
     * Recipients are comma-joined after the sms: scheme, so ["123","456"] gives sms:123,456, while
     * a null list yields a bare sms: URI.
     */
    public static void openSmsComposer(@NonNull Context context, @Nullable List<String> recipients, @Nullable String smsBody) {
        Uri uri = Uri.parse("sms:" + (recipients != null ? TextUtils.join(",", recipients) : ""));
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);

        if (smsBody != null) {
            // The body travels in the sms_body extra; when it is null the composer opens empty.
            sendIntent.putExtra("sms_body", smsBody);
        }

        context.startActivity(sendIntent);
    }

    public static boolean isAbleToSendSMS(@NonNull Context context) {
        boolean able = false;

        // Devices without the telephony feature skip the service lookup and return false.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            // user has a phone on its device
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // phone type
            if (telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                // Any phone type other than none, such as GSM or CDMA, counts as able to send.
                able = true;
            } else {
                able = false;
            }
        }

        return able;
    }
}
