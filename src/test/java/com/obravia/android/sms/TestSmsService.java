/*
 * Registers a dynamic ISms proxy under the "isms" name so that SmsManager finds an SMS service.
 * Each call is answered with 0 for int, false for boolean and null for any other return type.
 */
package com.obravia.android.sms;

import android.os.Binder;

import com.android.internal.telephony.ISms;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;

/**
 * Robolectric has no SMS service behind SmsManager.divideMessage: a bare one answering defaults.
 */
public class TestSmsService {

    public static void install() {
        Binder binder = new Binder();
        ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] {ISms.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? binder
                        : method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
        // Attaches the proxy as the binder's local interface, so a lookup through the binder
        // resolves straight back to the proxy, just as asBinder points to the binder.
        binder.attachInterface(sms, ISms.class.getName());
        ShadowServiceManager.addBinderService("isms", ISms.class, sms);
    }
}
