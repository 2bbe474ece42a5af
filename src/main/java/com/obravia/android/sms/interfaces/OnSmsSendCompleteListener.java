/*
 * Callback receiving an SmsStatus and integer error code once sending completes.
 */
package com.obravia.android.sms.interfaces;

import com.obravia.android.sms.SmsStatus;

public interface OnSmsSendCompleteListener
{
	void OnSmsSendComplete(SmsStatus status, int errorCode);
}
