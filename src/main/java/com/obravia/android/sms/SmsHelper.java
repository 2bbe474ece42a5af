/*
 * Sends single-part SMS messages through the platform SmsManager and turns the platform's sent and
 * delivered broadcasts into SmsStatus callbacks. The constructor registers two receivers on the
 * given context at once, and they stay registered until stopListening is called. Each tagged send
 * stores an integer id both in an intent extra and as the PendingIntent request code. The
 * receivers read that id back, and fireSmsSendComplete passes the status and id first to the
 * listener mapped to that id, then to the general listener. Ids come from a counter, from an
 * earlier send with the same listener, or from the caller.
 */
package com.obravia.android.sms;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.telephony.SmsManager;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;
import com.obravia.android.sms.interfaces.OnSmsSendCompleteListener;

import java.util.HashMap;

public class SmsHelper {
    private static final String TAG = "obravia_smshelper";
    private static final String SENT = "SMS_SENT";
    private static final String DELIVERED = "SMS_DELIVERED";
    private static final String KEY_SMS_ID = "smsId";

    /**
     * General listener: it hears every event from this helper's receivers, whatever its id, after
     * any per-id listener has been called.
     */
    private OnSmsSendCompleteListener mSmsSendCompleteListener;
    /**
     * Starts at 1, so ids taken from this counter never equal the 0 that the receivers use when
     * the id extra is missing.
     */
    private int mLastId = 1;
    /**
     * Per-id listeners. Entries are never removed, so a mapped listener hears every later sent,
     * delivered or failed event that carries its id.
     */
    private HashMap<Integer, OnSmsSendCompleteListener> mSingleListeners = new HashMap<>();
    private Context mContext;
    private BroadcastReceiver mSentReceiver, mDeliveredReceiver;

    public SmsHelper(@NonNull Context context) {
        mContext = context;
        // ---when the SMS has been sent---
        context.registerReceiver(mSentReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // Sends from the static sendSms carry no id extra, so their events are reported
                // with id 0.
                int smsId = 0;
                if (intent.hasExtra(KEY_SMS_ID)) {
                    smsId = intent.getExtras().getInt(KEY_SMS_ID);
                }
                // A result code not listed below raises no callback at all.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        fireSmsSendComplete(SmsStatus.SMS_SENT, smsId);
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        fireSmsSendComplete(SmsStatus.SMS_FAILED, smsId);
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        fireSmsSendComplete(SmsStatus.SMS_FAILED, smsId);
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        fireSmsSendComplete(SmsStatus.SMS_FAILED, smsId);
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        fireSmsSendComplete(SmsStatus.SMS_FAILED, smsId);
                        break;
                }
            }
        }, new IntentFilter(SENT));

        // ---when the SMS has been delivered---
        context.registerReceiver(mDeliveredReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                int smsId = 0;
                if (intent.hasExtra(KEY_SMS_ID)) {
                    smsId = intent.getExtras().getInt(KEY_SMS_ID);
                }
                // A delivery report maps only RESULT_OK and RESULT_CANCELED; any other code is
                // ignored.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        fireSmsSendComplete(SmsStatus.SMS_DELIVERED, smsId);
                        break;
                    case Activity.RESULT_CANCELED:
                        fireSmsSendComplete(SmsStatus.SMS_FAILED, smsId);
                        break;
                }
            }
        }, new IntentFilter(DELIVERED));
    }

    /**
     * Stops listening for the sent and delivered broadcasts; call it once done with this helper,
     * e.g. when the screen that made it is destroyed.
     */
    public void stopListening() {
        // The platform throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so a second call throws.
        mContext.unregisterReceiver(mSentReceiver);
        mContext.unregisterReceiver(mDeliveredReceiver);
    }

    public void setSmsSendCompleteListener(OnSmsSendCompleteListener listener) {
        this.mSmsSendCompleteListener = listener;
    }

    /**
     * Logs before the null check, so a null message or number is logged but nothing is sent. It
     * uses request code 0 and no id extra, so only the general listener of each helper still
     * listening hears the result; mapped ids are always at least 1.
     */
    public static void sendSms(@NonNull Context context, String message, String toPhoneNumber) {
        // log
        ServiceProvider.get(LoggingService.class).log(TAG, message + " to " + toPhoneNumber);

        SmsManager smsManager = null;
        if (message != null && toPhoneNumber != null) {
            smsManager = SmsManager.getDefault();
            Intent sentIntent = new Intent(SENT);
            Intent deliveredIntent = new Intent(DELIVERED);
            sentIntent.setPackage(context.getPackageName());
            deliveredIntent.setPackage(context.getPackageName());
            PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, deliveredIntent, PendingIntent.FLAG_IMMUTABLE);
            smsManager.sendTextMessage(toPhoneNumber, null, message, sentPI, deliveredPI);
        }
    }

    @RequiresPermission(Manifest.permission.SEND_SMS)
    public void sendSms(@NonNull Context context, String message, String toPhoneNumber, OnSmsSendCompleteListener listener) {
        // log
        ServiceProvider.get(LoggingService.class).log(TAG, message + " to " + toPhoneNumber);

        SmsManager smsManager = null;

        // The counter advances even when the id is then replaced by a reused one. For example,
        // with listener A the first call gets id 1; with B the next gets id 2; with A again,
        // mLastId moves from 3 to 4, but id 1 is reused.
        int smsId = mLastId++;
        // a listener that is already registered keeps its existing sms id
        if (mSingleListeners.containsValue(listener)) {
            // A listener is put into the map only when it is absent, so it sits under one id and
            // this loop finds exactly that id.
            for (int existingSmsId : mSingleListeners.keySet()) {
                if (mSingleListeners.get(existingSmsId).equals(listener)) {
                    smsId = existingSmsId;
                    break;
                }
            }
        } else {
            // The listener is mapped even when the message or number is null and nothing is sent.
            mSingleListeners.put(smsId, listener);
        }

        if (message != null && toPhoneNumber != null) {
            smsManager = SmsManager.getDefault();
            Intent sentIntent = new Intent(SENT);
            Intent deliveredIntent = new Intent(DELIVERED);
            sentIntent.setPackage(context.getPackageName());
            deliveredIntent.setPackage(context.getPackageName());
            sentIntent.putExtra(KEY_SMS_ID, smsId);
            deliveredIntent.putExtra(KEY_SMS_ID, smsId);
            // Request codes keep PendingIntents with the same action and package apart. Without
            // FLAG_UPDATE_CURRENT, a matching one is returned with its first extras, which still
            // hold this id because the code equals it.
            PendingIntent sentPI = PendingIntent.getBroadcast(context, smsId, sentIntent, PendingIntent.FLAG_IMMUTABLE);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(context, smsId, deliveredIntent, PendingIntent.FLAG_IMMUTABLE);
            smsManager.sendTextMessage(toPhoneNumber, null, message, sentPI, deliveredPI);
        }
    }

    /**
     * Takes the id from the caller, logs nothing and maps no listener; a per-id listener is called
     * only if this id was mapped by an earlier listener send.
     */
    public void sendSms(@NonNull Context context, String message, String toPhoneNumber, int smsId) {
        SmsManager smsManager = null;
        if (message != null && toPhoneNumber != null) {
            smsManager = SmsManager.getDefault();
            Intent sentIntent = new Intent(SENT);
            Intent deliveredIntent = new Intent(DELIVERED);
            sentIntent.setPackage(context.getPackageName());
            deliveredIntent.setPackage(context.getPackageName());
            sentIntent.putExtra(KEY_SMS_ID, smsId);
            deliveredIntent.putExtra(KEY_SMS_ID, smsId);
            PendingIntent sentPI = PendingIntent.getBroadcast(context, smsId, sentIntent, PendingIntent.FLAG_IMMUTABLE);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(context, smsId, deliveredIntent, PendingIntent.FLAG_IMMUTABLE);
            smsManager.sendTextMessage(toPhoneNumber, null, message, sentPI, deliveredPI);
        }
    }

    private void fireSmsSendComplete(SmsStatus result, int smsId) {
        if (mSingleListeners.containsKey(smsId)) {
            mSingleListeners.get(smsId).OnSmsSendComplete(result, smsId);
        }
        // send general event
        if (mSmsSendCompleteListener != null) {
            mSmsSendCompleteListener.OnSmsSendComplete(result, smsId);
        }
    }
}
