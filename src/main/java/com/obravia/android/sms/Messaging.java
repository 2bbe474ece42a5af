package com.obravia.android.sms;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Entry point for sending SMS either through the user's messaging app or directly from this app.
 * Per-message result tracking is held in static state shared across all builders.
 */
public class Messaging {
    private static final String KEY_SMS_ID  = "sms_id";
    private static final String SENT = "SMS_SENT";
    private static final String DELIVERED = "SMS_DELIVERED";
    /**
     * A singleton.
     */
    private static Messaging instance;
    /**
     * Maps a per-recipient send id to its bundle. It is created lazily in send() and read by both
     * receivers. An entry is removed after its last part is sent (when nothing waits for a
     * delivery report), after its last part is delivered, or on the first failure.
     */
    private static SparseArray<OutgoingMessageBundle> sListeners;
    private Context context;
    private AppMessageSender messageSender;

    /**
     * One bundle per recipient per send(). Both part counters start at the number of parts the
     * body was divided into and count down as result broadcasts arrive.
     */
    static class OutgoingMessageBundle {
        MessageSentListener sentListener;
        MessageDeliveredListener deliveredListener;
        MessageFailedListener failedListener;
        String recipient;
        String body;
        int unsentParts, undeliveredParts;
    }

    /**
     * Entry point.
     * @param context everything needs a context - acquire the application context to save memory
     * @return a MessageBuilder
     */
    public static MessageBuilder with(@NonNull Context context) {
        // Only the context passed on the very first call is kept; contexts passed on later calls
        // are ignored.
        if (instance == null) {
            synchronized (Messaging.class) {
                if (instance == null) {
                    instance = new Messaging(context);
                }
            }
        }
        // Every call returns a builder with a fresh, empty Message, but all builders share the
        // single instance and its receivers.
        return new MessageBuilder(instance);
    }

    private Messaging(@NonNull Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        // Receivers are registered on it too.
        this.context = context.getApplicationContext();
        this.messageSender = new AppMessageSender(this);
    }

    public static class Message {
        private List<String> recipients;
        private String body;

        public Message() {
            recipients = new Vector<String>();
        }

        public Message(@NonNull String recipient, @NonNull String body) {
            recipients = new Vector<String>();
            recipients.add(recipient);
            this.body = body;
        }
        public void addRecipient(@NonNull String recipient) {
            this.recipients.add(recipient);
        }

        public void addRecipients(@NonNull String... recipients) {
            this.recipients.addAll(Arrays.asList(recipients));
        }

        public void addRecipients(@NonNull List<String> recipients) {
            this.recipients.addAll(recipients);
        }

        public void setBody(@NonNull String body) {
            this.body = body;
        }
    }

    /**
     * Handles outgoing sms messages via the app - the user will not be redirected.
     */
    public static class AppMessageSender {
        private BroadcastReceiver mSentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 marks a broadcast without an id. Ids handed out by send() start at 0, so -1
                // is never a real id.
                int id = intent.getIntExtra(KEY_SMS_ID, -1);
                if (id != -1) {
                    OutgoingMessageBundle bundle = sListeners.get(id);
                    if (bundle != null) {
                        switch (getResultCode()) {
                            case Activity.RESULT_OK:
                                // The countdown only runs when a sent listener is set. The
                                // callback fires once, on the last part: with 3 parts, it fires on
                                // the third OK.
                                if (bundle.sentListener != null && --bundle.unsentParts == 0) {
                                    // without a delivery report to wait for, the message is done
                                    if (bundle.deliveredListener == null && bundle.failedListener == null) sListeners.remove(id);
                                    bundle.sentListener.onMessageSent(bundle.recipient, bundle.body);
                                }
                                break;
                            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            case SmsManager.RESULT_ERROR_NO_SERVICE:
                            case SmsManager.RESULT_ERROR_NULL_PDU:
                            case SmsManager.RESULT_ERROR_RADIO_OFF:
                                // The bundle is dropped on the first send error, so broadcasts for
                                // the remaining parts of this id find nothing and are ignored.
                                sListeners.remove(id);
                                // Failure is reported only while some parts are still unsent. The
                                // platform result code is passed through as the error code.
                                if (bundle.failedListener != null && bundle.unsentParts > 0) {
                                    bundle.unsentParts = 0;
                                    bundle.failedListener.onMessageFailed(bundle.recipient, bundle.body, getResultCode());
                                }
                                break;
                        }
                    }
                }
            }
        };
        private BroadcastReceiver mDeliveryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int id = intent.getIntExtra(KEY_SMS_ID, -1);
                if (id != -1) {
                    OutgoingMessageBundle bundle = sListeners.get(id);
                    if (bundle != null) {
                        switch (getResultCode()) {
                            case Activity.RESULT_OK:
                                // The countdown runs whether or not a delivered listener is set,
                                // so the entry is always released after the last part's report.
                                if (--bundle.undeliveredParts == 0) sListeners.remove(id);
                                if (bundle.deliveredListener != null && bundle.undeliveredParts == 0) {
                                    // This is the delivery report of the final part only; reports
                                    // for earlier parts are not passed on.
                                    byte[] pdu = intent.getByteArrayExtra("pdu");
                                    bundle.deliveredListener.onMessageDelivered(bundle.recipient, bundle.body, pdu);
                                }
                                break;
                            // The failure listener receives Activity.RESULT_CANCELED as the error
                            // code here.
                            case Activity.RESULT_CANCELED:
                                sListeners.remove(id);
                                if (bundle.failedListener != null && bundle.undeliveredParts > 0) {
                                    bundle.undeliveredParts = 0;
                                    bundle.failedListener.onMessageFailed(bundle.recipient, bundle.body, getResultCode());
                                }
                                break;
                        }
                    }
                }
            }
        };
        private Messaging mMessaging;

        public AppMessageSender(@NonNull Messaging messaging) {
            mMessaging = messaging;
        }

        /**
         * Unregistering first means repeated send() calls never register the same receiver twice.
         */
        private void registerSentReceiver() {
            unregisterSentReceiver();
            mMessaging.context.registerReceiver(mSentReceiver, new IntentFilter(SENT));
        }

        private void registerDeliveryReceiver() {
            unregisterDeliveryReceiver();
            mMessaging.context.registerReceiver(mDeliveryReceiver, new IntentFilter(DELIVERED));
        }

        private void unregisterSentReceiver() {
            // unregisterReceiver throws when the receiver is not registered. Swallowing it makes
            // unregistering safe to repeat.
            try {
                mMessaging.context.unregisterReceiver(mSentReceiver);
            } catch (IllegalArgumentException e) { }
        }

        private void unregisterDeliveryReceiver() {
            try {
                mMessaging.context.unregisterReceiver(mDeliveryReceiver);
            } catch (IllegalArgumentException e) { }
        }
    }

    /**
     * Retrieved when the message was sent to the mobile provider.
     */
    public interface MessageSentListener {
        void onMessageSent(@NonNull String recipient, @NonNull String body);
    }

    /**
     * Retrieved when the message was delivered to the recipient.
     */
    public interface MessageDeliveredListener {
        void onMessageDelivered(@NonNull String recipient, @NonNull String body, byte[] pdu);
    }

    /**
     * Retrieved when the message could not be sent or delivered.
     */
    public interface MessageFailedListener {
        void onMessageFailed(@NonNull String recipient, @NonNull String body, int errorCode);
    }

    /**
     * Picks how the message goes out. The handler keeps the builder's Message object itself, so
     * recipients or body added to the builder afterwards still reach it.
     */
    public static class MessageHandlerDefiner {
        protected Messaging mMessaging;
        protected Message mMessage;

        MessageHandlerDefiner(@NonNull Messaging messaging, @NonNull Message message) {
            this.mMessaging = messaging;
            this.mMessage = message;
        }

        public @NonNull ComposerMessageHandler byComposer() {
            return new ComposerMessageHandler(mMessaging, mMessage);
        }

        public @NonNull AppMessageHandler byApp() {
            return new AppMessageHandler(mMessaging, mMessage);
        }
    }

    /**
     * This class is used while building a new message.
     */
    public static class MessageBuilder extends MessageHandlerDefiner {
        MessageBuilder(@NonNull Messaging messaging) {
            super(messaging, new Message());
        }

        /**
         * Stop listening for the result broadcasts of the {@link AppMessageHandler}.
         * This Messaging class is backed by a singleton throughout the application's life time and
         * will keep receiving broadcasts from the mobile provider as long as you do not unregister it.
         *
         * Warning: calling this method unregisters the mSentReceiver and mDeliveryReceiver
         * for other already initialized builder instances as well.
         */
        public void stopListening() {
            // The receivers belong to the singleton, so this stops result tracking for every
            // builder. Bundles still in sListeners stay there.
            mMessaging.messageSender.unregisterSentReceiver();
            mMessaging.messageSender.unregisterDeliveryReceiver();
        }

        /**
         * Adds the given recipient to the list of recipients; every recipient gets
         * its own message.
         * @param recipient the recipient's number
         * @return the MessageBuilder instance for further processing
         */
        public @NonNull MessageBuilder to(@NonNull String recipient) {
            mMessage.addRecipient(recipient);
            return this;
        }

        /**
         * Adds the given recipients to the list of recipients; every recipient gets
         * its own message.
         * @param recipients an array of recipient numbers
         * @return the MessageBuilder instance for further processing
         */
        public @NonNull MessageBuilder to(@NonNull String... recipients) {
            mMessage.addRecipients(recipients);
            return this;
        }

        /**
         * Adds the given list of recipients to the list of recipients; every recipient gets
         * its own message.
         * @param recipients a list of recipient numbers
         * @return the MessageBuilder instance for further processing
         */
        public @NonNull MessageBuilder to(@NonNull List<String> recipients) {
            mMessage.addRecipients(recipients);
            return this;
        }

        /**
         * Sets the body (text representation) of the message.
         * @param body the body text
         * @return the MessageBuilder instance for further processing
         */
        public @NonNull MessageBuilder body(@NonNull String body) {
            mMessage.setBody(body);
            return this;
        }
    }

    /**
     * Hands the message over to the user's messaging app.
     */
    public static class ComposerMessageHandler {
        private Messaging mMessaging;
        private Message mMessage;

        ComposerMessageHandler(@NonNull Messaging messaging, @NonNull Message message) {
            this.mMessaging = messaging;
            this.mMessage = message;
        }

        /**
         * Builds and returns the intent. Can be used in case you want to start a activity for a result.
         * @return the MessageBuilder intent
         */
        public @NonNull Intent getIntent() {
            // All recipients go into one composer URI, e.g. "123" and "456" become "sms:123,456".
            Uri uri = Uri.parse("sms:" + (mMessage.recipients != null ? TextUtils.join(",", mMessage.recipients) : ""));
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);

            if (mMessage.body != null) {
                // Messaging apps read "sms_body" to prefill the text. Without a body the composer
                // opens empty.
                sendIntent.putExtra("sms_body", mMessage.body);
            }

            return sendIntent;
        }

        /**
         * Starts a new activity for the {@link android.content.Intent} of the MessageBuilder.
         * @param context the activity context
         * @throws ActivityNotFoundException if there is no messaging app to be found on this phone; that
         * usually happens on devices which cannot send SMS messages or in the android emulator.
         */
        public void start(@NonNull Context context) throws ActivityNotFoundException {
            context.startActivity(getIntent());
        }
    }

    /**
     * Enqueues the MessageBuilder to be send out by the apps sender and listens to any broadcasts
     * during the process so you can track the message's status.
     */
    public static class AppMessageHandler {
        /**
         * Static so ids stay unique across all handlers in the process. It is never reset.
         */
        private static int sNextId = 0;
        private MessageSentListener mSentListener;
        private MessageDeliveredListener mDeliveredListener;
        private MessageFailedListener mFailedListener;

        private Messaging mMessaging;
        private Message mMessage;

        AppMessageHandler(@NonNull Messaging messaging, @NonNull Message message) {
            this.mMessaging = messaging;
            this.mMessage = message;
        }

        /**
         * Adds a listener for the SMS_SENT event.
         * @param listener a MessageSentListener
         * @return the AppMessageHandler instance for further processing
         */
        public @NonNull AppMessageHandler onSent(@NonNull MessageSentListener listener) {
            this.mSentListener = listener;
            return this;
        }

        /**
         * Adds a listener for the SMS_DELIVERED event.
         * @param listener a MessageDeliveredListener
         * @return the AppMessageHandler instance for further processing
         */
        public @NonNull AppMessageHandler onDelivered(@NonNull MessageDeliveredListener listener) {
            this.mDeliveredListener = listener;
            return this;
        }

        /**
         * Adds a listener for the SMS_SENT and SMS_DELIVERED failure callback.
         * @param listener a MessageFailedListener
         * @return the AppMessageHandler instance for further processing
         */
        public @NonNull AppMessageHandler onFailed(@NonNull MessageFailedListener listener) {
            this.mFailedListener = listener;
            return this;
        }

        /**
         * Sends out the message in the background. There is no error or success
         * feedback, listen for the event with the respective listener or broadcast receiver.
         */
        @RequiresPermission(Manifest.permission.SEND_SMS)
        public void send() {
            // The sent receiver is needed for sent or failure callbacks; the delivery receiver is
            // needed for delivered or failure callbacks.
            boolean registerSentIntent = mSentListener != null || mFailedListener != null;
            boolean registerDeliveryIntent = mDeliveredListener != null || mFailedListener != null;

            if (registerSentIntent) mMessaging.messageSender.registerSentReceiver();
            if (registerDeliveryIntent) mMessaging.messageSender.registerDeliveryReceiver();

            SmsManager smsManager = SmsManager.getDefault();
            Intent sentIntent = null;
            Intent deliveredIntent = null;

            if (sListeners == null) {
                sListeners = new SparseArray<>();
            }

            // With no recipients, nothing is sent and no ids are used, though the receivers are
            // still registered.
            for (String recipient : mMessage.recipients) {
                if (registerSentIntent) {
                    // A fresh intent per recipient, so each one carries its own id extra.
                    sentIntent = new Intent(SENT);
                    sentIntent.setPackage(mMessaging.context.getPackageName());
                }
                if (registerDeliveryIntent) {
                    deliveredIntent = new Intent(DELIVERED);
                    deliveredIntent.setPackage(mMessaging.context.getPackageName());
                }
                int id = sNextId++;
                // each recipient gets its own bundle so the callbacks report the right recipient
                OutgoingMessageBundle bundle = new OutgoingMessageBundle();
                bundle.sentListener = mSentListener;
                bundle.deliveredListener = mDeliveredListener;
                bundle.failedListener = mFailedListener;
                bundle.recipient = recipient;
                bundle.body = mMessage.body;

                // The bundle is stored before sending, so the first result broadcast can find it.
                sListeners.put(id, bundle);

                if (sentIntent != null) {
                    sentIntent.putExtra(KEY_SMS_ID, id);
                }
                if (deliveredIntent != null) {
                    deliveredIntent.putExtra(KEY_SMS_ID, id);
                }

                // the body is always sent as a multipart sms; a short body results in a single part
                ArrayList<String> bodies = smsManager.divideMessage(mMessage.body);
                int partCount = bodies.size();
                // For example, a body divided into 2 parts needs 2 OK sent results and 2 delivery
                // reports before the bundle is complete.
                bundle.unsentParts = bundle.undeliveredParts = partCount;
                ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
                ArrayList<PendingIntent> deliveredIntents = new ArrayList<PendingIntent>();

                // mutable, as the delivery report's pdu is filled in by the platform
                for (int i = 0; i < partCount; i++) {
                    // The id doubles as the request code, which keeps PendingIntents of different
                    // recipients apart. All parts of one recipient share the same PendingIntent
                    // and id. A null entry means no broadcast is sent for that part.
                    sentIntents.add(sentIntent != null ? PendingIntent.getBroadcast(mMessaging.context, id, sentIntent, PendingIntent.FLAG_MUTABLE) : null);
                    deliveredIntents.add(deliveredIntent != null ? PendingIntent.getBroadcast(mMessaging.context, id, deliveredIntent, PendingIntent.FLAG_MUTABLE) : null);
                }
                smsManager.sendMultipartTextMessage(recipient, null, bodies, sentIntents, deliveredIntents);
            }
        }
    }
}
