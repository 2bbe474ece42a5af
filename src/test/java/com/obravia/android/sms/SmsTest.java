/*
 * Exercises the SMS helpers against Robolectric's SmsManager shadow. Messaging sends one message
 * per recipient, splitting long bodies into parts, and keeps a static listener per message id
 * until its outcome is settled. It reports a single callback per recipient however many parts
 * report. SmsHelper sends single texts with per-send listeners or caller ids and stops hearing
 * reports after stopListening. SmsUtils opens a composer and decides whether the device can send.
 * Reports are simulated by firing the PendingIntents the code registered and then running the main
 * looper.
 */
package com.obravia.android.sms;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks from each test append here, so an assertion sees the exact order in which reports
     * arrived.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void messagingSendsEachRecipientAMultipartSmsAndReportsOncePerRecipient() throws Exception {
        // Has to run before sending, because splitting the body into parts goes through the SMS
        // service.
        TestSmsService.install();
        // the singleton keeps the context of an earlier test in the same sandbox
        ReflectionHelpers.setStaticField(Messaging.class, "instance", null);

        // 200 characters exceed what one SMS holds, so each message is sent in two parts.
        String body = new String(new char[200]).replace('\0', 'x');
        // Two rounds to two recipients make four messages, each with its own id.
        for (int send = 1; send <= 2; send++) {
            String tag = " " + send;
            Messaging.with(app).to("0475000001", "0475000002").body(body).byApp()
                    .onSent((recipient, text) -> events.add("sent " + recipient + tag))
                    .onDelivered((recipient, text, pdu) -> events.add("delivered " + recipient + tag))
                    .onFailed((recipient, text, code) -> events.add("failed " + recipient + tag))
                    .send();
        }
        ShadowSmsManager.TextMultipartParams last = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("0475000002", last.getDestinationAddress());
        // Joining the parts back together must give the original body unchanged.
        assertEquals(2, last.getParts().size());
        assertEquals(body, String.join("", last.getParts()));

        // each part of each message reports; the ids of the four messages end with the last one's
        int lastId = shadowOf(last.getSentIntents().get(1)).getRequestCode();
        // Gives, for each message, the results of its two parts. The first and fourth messages are
        // fully sent, while the second and third each have one failed part.
        int[][] partResults = {{Activity.RESULT_OK, Activity.RESULT_OK}, {SmsManager.RESULT_ERROR_RADIO_OFF, Activity.RESULT_OK},
                {Activity.RESULT_OK, SmsManager.RESULT_ERROR_NO_SERVICE}, {Activity.RESULT_OK, Activity.RESULT_OK}};
        for (int message = 0; message < 4; message++) {
            for (int result : partResults[message])
                report("SMS_SENT", lastId - 3 + message, result);
        }
        // Two delivery reports for the first message, one for each part, must still yield a single
        // delivered callback.
        report("SMS_DELIVERED", lastId - 3, Activity.RESULT_OK);
        report("SMS_DELIVERED", lastId - 3, Activity.RESULT_OK);
        // Broadcast receivers run on the main looper, so it must be drained before the callbacks
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A message with any failed part reports failed once, whichever part failed. One with all
        // parts OK reports sent once.
        assertEquals(Arrays.asList("sent 0475000001 1", "failed 0475000002 1", "failed 0475000001 2", "sent 0475000002 2",
                "delivered 0475000001 1"), events);
        // only the last message, still waiting for its delivery, is kept
        SparseArray<?> pending = ReflectionHelpers.getStaticField(Messaging.class, "sListeners");
        for (int id = lastId - 3; id <= lastId; id++)
            assertEquals(id == lastId, pending.get(id) != null);

        // The composer form builds an ACTION_SENDTO intent with the recipients comma-joined in an
        // sms: URI and the body in the sms_body extra.
        Intent composer = Messaging.with(app).to("0475000001", "0475000002").body("Hi").byComposer().getIntent();
        assertEquals(Intent.ACTION_SENDTO, composer.getAction());
        assertEquals("sms:0475000001,0475000002", composer.getDataString());
        assertEquals("Hi", composer.getStringExtra("sms_body"));
    }

    /**
     * Looks up the already registered broadcast with this action and request code, since
     * FLAG_NO_CREATE creates none, and fires it with the given result code. If no such intent
     * exists, getBroadcast returns null and the call fails with a NullPointerException.
     */
    private void report(String action, int id, int result) throws PendingIntent.CanceledException {
        PendingIntent.getBroadcast(app, id, new Intent(action).setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE).send(result);
    }

    @Test
    public void smsHelperReportsTheStatusOfEachSmsToItsListener() throws Exception {
        SmsHelper helper = new SmsHelper(app);
        // The helper-wide listener hears every report as a status and an id; each per-send
        // listener hears only its own send.
        helper.setSmsSendCompleteListener((status, smsId) -> events.add(status + " " + smsId));
        // Sends given a listener are numbered from 1 in call order, so this send reports as id 1
        // and the next as id 2.
        helper.sendSms(app, "First", "0475000001", (status, smsId) -> events.add("first " + status));
        PendingIntent firstSent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
        helper.sendSms(app, "Second", "0475000002", (status, smsId) -> events.add("second " + status));
        ShadowSmsManager.TextSmsParams second = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("0475000002", second.getDestinationAddress());
        assertEquals("Second", second.getText());
        // A number in place of a listener becomes the sms id, so the fourth send reports as 8.
        helper.sendSms(app, "Third", "0475000003", 7);
        helper.sendSms(app, "Fourth", "0475000004", 8);
        PendingIntent fourthSent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();

        second.getSentIntent().send(Activity.RESULT_OK);
        second.getDeliveryIntent().send(Activity.RESULT_OK);
        // A radio error code such as RESULT_ERROR_NO_SERVICE is reported as SMS_FAILED.
        firstSent.send(SmsManager.RESULT_ERROR_NO_SERVICE);
        fourthSent.send(Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();
        // For each report, the per-send listener runs before the helper-wide one, and reports come
        // in the order their intents fired. The third send, never reported, is absent.
        assertEquals(Arrays.asList("second SMS_SENT", "SMS_SENT 2", "second SMS_DELIVERED", "SMS_DELIVERED 2",
                "first SMS_FAILED", "SMS_FAILED 1", "SMS_SENT 8"), events);

        // After stopListening, a further report reaches no listener, so the count stays at 7.
        helper.stopListening();
        fourthSent.send(Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, events.size());
    }

    @Test
    public void smsUtilsOpensTheComposerAndTellsWhetherTheDeviceCanSendSms() {
        // A set-up activity is needed because openSmsComposer starts an activity, which the shadow
        // records.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmsUtils.openSmsComposer(activity, Collections.singletonList("0475000001"), "Hi");
        Intent composer = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:0475000001", composer.getDataString());
        assertEquals("Hi", composer.getStringExtra("sms_body"));

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertTrue(SmsUtils.isAbleToSendSMS(app));
        // With the telephony feature still on, the phone type alone changes the answer:
        // PHONE_TYPE_NONE means unable to send.
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertFalse(SmsUtils.isAbleToSendSMS(app));
    }
}
