/*
 * Sends one text to up to three channels and tracks each channel's state in mStates. That state
 * drives the popup rows and decides when the close and retry buttons appear. Attaching the view
 * hides unused rows, starts every channel marked sending and checks whether all are done. Each
 * result goes through setState, and a retry resends only the failed channels. SMS keeps its own
 * count of pending messages and a list of failed recipients, so a retry reaches only those
 * recipients.
 */
package be.obnonia.imok.dashboard.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.obnonia.imok.contact.model.Contact;
import be.obnonia.imok.core.model.socialnetwork.FacebookHelper;
import be.obnonia.imok.core.model.socialnetwork.SocialNetworkHelper;
import be.obnonia.imok.core.model.socialnetwork.TwitterHelper;
import be.obnonia.imok.core.presenter.CorePresenter;
import be.obnonia.imok.dashboard.view.DashboardPopup;

import com.obravia.android.sms.Messaging;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the {@link DashboardPopup}: sends the text to each checked channel and shows how it went.
 */
public class SendingPresenter extends CorePresenter<DashboardPopup> {

    // channels, and the states of their rows in the popup
    private static final int FACEBOOK = 0, TWITTER = 1, SMS = 2;
    /**
     * REMOVED marks a channel not used in this send; it never changes afterwards.
     */
    private static final int REMOVED = -1, SENDING = 1, SENT = 2, FAILED = 3;

    private final Context mContext;
    private final String mText;
    /**
     * Null or empty only when the SMS channel is REMOVED, so sendSms never runs without contacts.
     */
    private final List<Contact> mContacts;
    private final int[] mStates = new int[3];
    /**
     * Numbers whose SMS failed in the last round.
     */
    private final ArrayList<String> mSmsFailed = new ArrayList<>();
    /**
     * Messages of the current SMS round still waiting for a sent report.
     */
    private int mSmsToSend;

    /**
     * @param contacts the contacts that get an SMS, null when the SMS row isn't checked.
     */
    public SendingPresenter(@NonNull Context context, @NonNull String text, boolean toFacebook, boolean toTwitter, @Nullable List<Contact> contacts) {
        mContext = context.getApplicationContext();
        mText = text;
        mContacts = contacts;
        mStates[FACEBOOK] = toFacebook ? SENDING : REMOVED;
        mStates[TWITTER] = toTwitter ? SENDING : REMOVED;
        // An empty contact list counts the same as SMS not being chosen.
        mStates[SMS] = contacts != null && !contacts.isEmpty() ? SENDING : REMOVED;
    }

    @Override
    protected void onViewAttached(@NonNull DashboardPopup view) {
        super.onViewAttached(view);
        // rows are removed before the others are shown, which look at the last row left
        for (int channel = FACEBOOK; channel <= SMS; channel++)
            if (mStates[channel] == REMOVED)
                show(channel);
        sendAll(SENDING);
        // With every channel removed nothing is sending, so the close button shows at once,
        // without retry.
        showButtonsWhenDone();
    }

    public void retryClick() {
        sendAll(FAILED);
    }

    public void closeClick() {
        getView().close();
    }

    private void sendAll(int state) {
        for (int channel = FACEBOOK; channel <= SMS; channel++) {
            if (mStates[channel] == state) {
                // Marked sending before the send starts, so any result, even an immediate one,
                // overwrites it, and the buttons stay hidden until then.
                setState(channel, SENDING);
                send(channel);
            }
        }
    }

    private void send(final int channel) {
        if (channel == SMS) {
            sendSms();
            return;
        }
        // A fresh helper for each send; the helpers keep no fields of their own.
        SocialNetworkHelper helper = channel == FACEBOOK ? new FacebookHelper() : new TwitterHelper();
        helper.post(mText, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setState(channel, msg.what == 1 ? SENT : FAILED);
            }
        });
    }

    private void sendSms() {
        // a retry goes to the recipients that failed, the first send to every contact
        ArrayList<String> numbers = new ArrayList<>(mSmsFailed);
        mSmsFailed.clear();
        if (numbers.isEmpty())
            for (Contact contact : mContacts)
                numbers.add(contact.getPhoneNumber());
        // For example, with three numbers, two sent reports bring the count to 1, and one failure
        // marks the row failed and keeps that number. A retry then sends one message, and its sent
        // report brings the count to zero.
        mSmsToSend = numbers.size();
        Messaging.with(mContext).to(numbers).body(mText).byApp()
                .onSent(new Messaging.MessageSentListener() {
                    @Override
                    public void onMessageSent(@NonNull String recipient, @NonNull String body) {
                        // A failure doesn't lower the count, so a round with any failure never
                        // reaches zero and its row stays failed.
                        if (--mSmsToSend == 0 && mStates[SMS] == SENDING)
                            setState(SMS, SENT);
                    }
                })
                .onFailed(new Messaging.MessageFailedListener() {
                    @Override
                    public void onMessageFailed(@NonNull String recipient, @NonNull String body, int errorCode) {
                        mSmsFailed.add(recipient);
                        // Only the first failure of a round changes the row; later failures only
                        // add their number.
                        if (mStates[SMS] == SENDING)
                            setState(SMS, FAILED);
                    }
                })
                .send();
    }

    private void setState(int channel, int state) {
        mStates[channel] = state;
        show(channel);
        showButtonsWhenDone();
    }

    /**
     * Once no channel is sending, show close, and retry when one failed.
     */
    private void showButtonsWhenDone() {
        if (getView() == null)
            return;
        boolean retry = false;
        // Stops at the first channel still sending. For example, the states sent, removed, failed
        // show the buttons with retry.
        for (int s : mStates) {
            if (s == SENDING)
                return;
            retry |= s == FAILED;
        }
        getView().showBottomButtons(retry);
    }

    private void show(int channel) {
        DashboardPopup view = getView();
        if (view == null)
            return;
        switch (channel) {
            case FACEBOOK:
                view.facebook(mStates[channel]);
                break;
            case TWITTER:
                view.twitter(mStates[channel]);
                break;
            default:
                view.sms(mStates[channel]);
                break;
        }
    }
}
