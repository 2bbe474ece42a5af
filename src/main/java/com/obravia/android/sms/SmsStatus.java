package com.obravia.android.sms;

public enum SmsStatus {
    /**
     * The SMS was sent to service provider successfully.
     */
    SMS_SENT,

    /**
     * The SMS was sent successfully to receiver.
     * Note that this requires provider support and might not work with some AndroidDevices.
     */
    SMS_DELIVERED,

    /**
     * The SMS failed to be sent for any reason.
     */
    SMS_FAILED
}
