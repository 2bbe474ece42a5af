/*
 * Tests DashboardActivity under Robolectric, with a Geocoder shadow that returns one fixed address
 * and fails if called on the main thread. setUp seeds Alice and Bob, keeps only Alice, logs out of
 * Facebook and sets an active Twitter session. It also grants fine location, installs
 * TestSmsService, sends AsyncTasks to a paused executor and simulates a GPS fix. Background work
 * runs only when idle() drains that executor and then the main looper, so each step that starts
 * work goes through start(), click() or idle() before its assertions. The tests cover the message,
 * the channels, sending with SMS retries, timeline paging and the disclaimer.
 */
package be.obnonia.imok.dashboard.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ScrollView;

import be.obnonia.imok.R;
import be.obnonia.imok.TestContacts;
import be.obnonia.imok.contact.model.Contact;
import be.obnonia.imok.contact.view.ContactPickerActivity;
import be.obnonia.imok.core.model.Util;
import be.obnonia.imok.core.model.socialnetwork.FacebookHelper;
import be.obnonia.imok.core.model.socialnetwork.TwitterHelper;

import com.obravia.android.sms.TestSmsService;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.internal.UserTimeline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DashboardActivityTest.AddressGeocoder.class)
public class DashboardActivityTest {

    /**
     * The only address the geocoder shadow returns; a sent message ends with a newline and this
     * text.
     */
    private static final String ADDRESS = "Grand-Place 1, 1000 Brussels";

    /**
     * The phone's geocoder: every place is the Grand-Place, found over the network, so never on the main thread.
     */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Fails the test whenever geocoding runs on the main thread, so the activity must run
            // it through a background task.
            assertFalse(Looper.getMainLooper().isCurrentThread());
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, ADDRESS);
            return Collections.singletonList(address);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Static so that the static idle() can drain it. Tasks wait here until runAll.
     */
    private static final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        TestContacts.register();
        TestContacts.add(1, "Alice", "0475 11 11 11");
        TestContacts.add(2, "Bob", "0475 22 22 22");
        // Only Alice is kept, so the SMS item shows a count of one.
        Util.setContacts(Collections.singletonList(Contact.createFromId(1)));
        new FacebookHelper().logout();
        // An active session makes the Twitter item show as logged in.
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(TwitterAuthClient.STAND_IN_USER_NAME));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestSmsService.install();
        // AsyncTasks go to the paused executor instead of running on their own.
        ShadowPausedAsyncTask.overrideExecutor(background);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(50.8467);
        location.setLongitude(4.3525);
        // The geocoder shadow ignores these coordinates, but a location must exist before the
        // activity can look up an address.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @Test
    public void opensWithTheDefaultMessageTheLocationAndEachChannel() {
        // Denied before start, so the message opens with the unknown-location text and the
        // activity asks for the permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DashboardActivity activity = start().get();
        assertEquals(app.getString(R.string.config_default_message), activity.editText.getText());
        assertEquals(app.getString(R.string.dashboard_location_unknown), activity.editText.locationText.getText().toString());

        ShadowActivity shadow = shadowOf(activity);
        // Grants first so that permission checks pass. The request is then answered with the names
        // and results that the system's permission screen returns.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, shadow.getLastRequestedPermission().requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED});
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, data);
        // Runs the geocoding task in the background and then its result on the main thread, so the
        // address replaces the unknown-location text.
        idle();
        assertEquals(ADDRESS, activity.editText.locationText.getText().toString());

        // Facebook is logged out, so its item has no checkbox; Twitter has a session, so its item
        // has one.
        assertEquals(View.GONE, activity.facebookItem.rightCheckbox.getVisibility());
        assertEquals(View.VISIBLE, activity.twitterItem.rightCheckbox.getVisibility());
        assertEquals("Logged in as " + TwitterAuthClient.STAND_IN_USER_NAME, activity.twitterItem.subtext.getText().toString());
        assertEquals(app.getString(R.string.dashboard_sms_label) + " (1)", activity.smsItem.text.getText().toString());
        View send = activity.findViewById(R.id.dashboard_send);
        ((ScrollView) send.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
        assertOnScreen(activity.facebookItem, activity.twitterItem, activity.smsItem, send);
        click(send);
        // The send popup is added as the last child of the root view.
        assertTrue(activity.getRootView().getChildAt(activity.getRootView().getChildCount() - 1) instanceof DashboardPopup);
    }

    @Test
    public void editsTheMessageAndConfirmsOrCancels() {
        DashboardActivity activity = start().get();
        DashboardEditText message = activity.editText;
        // Choosing the not-ok side swaps in its own default message.
        click(message.mNokContainer);
        assertEquals(app.getString(R.string.config_default_message_not_ok), message.getText());

        shadowOf(activity).clickMenuItem(R.id.item_edit);
        assertTrue(activity.smsItem.isInEditMode());
        message.editText.setText("Stuck in traffic");
        shadowOf(activity).clickMenuItem(R.id.item_confirm);
        assertEquals("Stuck in traffic", message.getText());
        assertFalse(activity.smsItem.isInEditMode());

        // Here the OK side is chosen and new text typed, then both are cancelled. The confirmed
        // text and the not-ok choice come back.
        shadowOf(activity).clickMenuItem(R.id.item_edit);
        click(message.mOkContainer);
        message.editText.setText("Never mind");
        shadowOf(activity).clickMenuItem(R.id.item_cancel);
        assertEquals("Stuck in traffic", message.getText());
        assertEquals(View.VISIBLE, message.mNokImageview.getVisibility());
        assertEquals(View.GONE, message.mOkImageview.getVisibility());
    }

    @Test
    public void changesChannelsInEditMode() {
        ActivityController<DashboardActivity> controller = start();
        DashboardActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.item_edit);

        // In edit mode, the right image of a logged-in item logs out and hides the subtext; a
        // second click logs in again.
        click(activity.twitterItem.rightImage);
        assertFalse(new TwitterHelper().isConnected());
        assertEquals(View.GONE, activity.twitterItem.subtext.getVisibility());
        assertEquals(app.getString(R.string.dashboard_add), activity.twitterItem.rightText.getText().toString());
        click(activity.twitterItem.rightImage);
        assertTrue(new TwitterHelper().isConnected());
        assertEquals("Logged in as " + TwitterAuthClient.STAND_IN_USER_NAME, activity.twitterItem.subtext.getText().toString());
        assertEquals(app.getString(R.string.tutorial_social_logout_button), activity.twitterItem.rightText.getText().toString());

        click(activity.smsItem.rightImage);
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(ContactPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is handed the current selection, which is Alice alone.
        assertEquals(1, picker.getIntArrayExtra(ContactPickerActivity.EXTRA_SELECTED_CONTACTS).length);
        // Pausing before the result and resuming after it is the order Android uses when another
        // activity returns.
        controller.pause();
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(ContactPickerActivity.EXTRA_SELECTED_CONTACTS, new int[]{1, 2}));
        controller.resume();
        assertEquals("2 " + app.getString(R.string.dashboard_edit_sms_amountselected), activity.smsItem.subtext.getText().toString());
    }

    /**
     * A 360 by 640 dp screen checks that the popup fits on a phone-sized display.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void sendsToTheCheckedChannelsAndRetriesTheFailedOnes() throws Exception {
        // Any token makes Facebook count as connected; posts made with this token are read back
        // from GraphRequest.getFeed("42").
        AccessToken.setCurrentAccessToken(new AccessToken("42"));
        Util.setContacts(Arrays.asList(Contact.createFromId(1), Contact.createFromId(2)));
        DashboardActivity activity = start().get();
        // Unchecked Twitter is left out of the popup, so its item has no parent.
        activity.twitterItem.setChecked(false);
        // Example: the default message, then "\n", then "Grand-Place 1, 1000 Brussels".
        String text = app.getString(R.string.config_default_message) + "\n" + ADDRESS;

        click(activity.findViewById(R.id.dashboard_send));
        DashboardPopup popup = (DashboardPopup) activity.getRootView().getChildAt(activity.getRootView().getChildCount() - 1);
        assertNull(popup.itemTwitter.getParent());
        assertEquals(text, GraphRequest.getFeed("42").get(0).getString("message"));
        assertEquals(app.getString(R.string.dashboard_sending_success), popup.itemFacebook.subtext.getText().toString());

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Bob's number is the last destination, so Alice's SMS was sent before his.
        assertEquals("0475 22 22 22", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals(text, String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
        // Alice's SMS fails, on the first send and on its retry, which goes to her alone
        for (int send = 0; send < 2; send++) {
            if (send > 0) {
                // Cleared so that the next assertion sees only what the retry sends.
                sms.clearLastSentMultipartTextMessageParams();
                click(popup.retry_text);
                assertEquals("0475 11 11 11", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
            }
            // Pass 0 reports NO_SERVICE for the earlier intent and OK for the last one, Bob's.
            // Pass 1 reports NO_SERVICE for both. Each time the popup shows the failure and keeps
            // retry visible.
            reportSms(sms, SmsManager.RESULT_ERROR_NO_SERVICE, send == 0 ? Activity.RESULT_OK : SmsManager.RESULT_ERROR_NO_SERVICE);
            assertEquals(app.getString(R.string.dashboard_sending_fail), popup.itemSms.subtext.getText().toString());
            assertEquals(View.VISIBLE, popup.retry_text.getVisibility());
        }
        assertOnScreen(popup.title, popup.itemFacebook, popup.itemSms, popup.retry_text, popup.close_text);

        sms.clearLastSentMultipartTextMessageParams();
        click(popup.retry_text);
        // The feed still holds one post, so a retry does not repost to Facebook after it
        // succeeded.
        assertEquals(1, GraphRequest.getFeed("42").size());
        reportSms(sms, Activity.RESULT_OK, Activity.RESULT_OK);
        assertEquals(app.getString(R.string.dashboard_sending_success), popup.itemSms.subtext.getText().toString());
        // Once every channel has succeeded, retry is hidden.
        assertEquals(View.GONE, popup.retry_text.getVisibility());

        click(popup.close_text);
        assertNull(popup.getParent());
    }

    @Test
    public void theUserTimelineGivesBackTheSentTweetsNewestFirst() {
        // No contacts and no Facebook login, so sending posts only the tweet.
        Util.setContacts(new ArrayList<Contact>());
        DashboardActivity activity = start().get();
        for (String message : new String[]{"first", "second"}) {
            activity.editText.editText.setText(message);
            click(activity.findViewById(R.id.dashboard_send));
        }
        UserTimeline timeline = new UserTimeline(TwitterAuthClient.STAND_IN_USER_NAME, TwitterCore.getInstance().getApiClient().getStatusesService());
        List<Tweet> newest = page(timeline, true, 2, null);
        // The second line of a tweet is the address appended to the message.
        assertEquals(ADDRESS, newest.get(0).text.split("\n")[1]);
        assertTrue(newest.get(0).text.startsWith("second"));
        assertTrue(newest.get(1).text.startsWith("first"));
        // A newer page since the older tweet's id returns only the newest tweet, even with a count
        // of 5.
        assertEquals(newest.subList(0, 1), page(timeline, false, 5, newest.get(1).id));
        // An older page up to the older tweet's id includes that tweet, since maxId is inclusive.
        assertEquals(newest.get(1), page(timeline, true, 1, newest.get(1).id).get(0));
    }

    @Test
    public void disclaimerOpensFromTheMenuAndCloses() {
        DashboardActivity activity = start().get();
        shadowOf(activity).clickMenuItem(R.id.item_disclamer);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Builds the disclaimer from the intent the menu item started, as the system would.
        DisclamerActivity disclaimer = Robolectric.buildActivity(DisclamerActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.disclamer_text), disclaimer.textContainer.getText().toString());
        assertEquals(app.getString(R.string.disclamer_title), disclaimer.mToolbar.getTitle().toString());
        shadowOf(disclaimer).clickMenuItem(R.id.item_close);
        assertTrue(disclaimer.isFinishing());
    }

    /**
     * setup() runs the lifecycle through resume; idle() then runs the geocoding and the other
     * tasks started on the way.
     */
    private static ActivityController<DashboardActivity> start() {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        idle();
        return controller;
    }

    /**
     * The background executor drains first so its results are posted, then the main looper runs
     * them. Tasks started during the looper idle wait for the next call.
     */
    private static void idle() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Each view can be seen whole on the screen.
     */
    private static void assertOnScreen(View... views) {
        // A visible rect as large as the view means no part of it is clipped or scrolled away.
        for (View view : views) {
            Rect visible = new Rect();
            assertTrue(view.getGlobalVisibleRect(visible) && visible.width() == view.getWidth() && visible.height() == view.getHeight());
        }
    }

    /**
     * Android reports the last two SMS sent, or not; the one before the last has the id before the last one's.
     */
    private void reportSms(ShadowSmsManager sms, int firstResult, int lastResult) throws PendingIntent.CanceledException {
        // The first sent intent of the last multipart message sent.
        PendingIntent last = sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0);
        // Looks up the SMS_SENT broadcast whose request code is one below the last one's.
        // FLAG_NO_CREATE returns null instead of creating one, so the app must already have made
        // that intent.
        PendingIntent.getBroadcast(app, shadowOf(last).getRequestCode() - 1, new Intent("SMS_SENT").setPackage(app.getPackageName()),
                PendingIntent.FLAG_NO_CREATE).send(firstResult);
        // Reports the result of the last SMS through its own intent; idle() then lets the app
        // handle both results.
        last.send(app, lastResult, null);
        idle();
    }

    /**
     * @param older the older page before maxId, or else the newer page since sinceId
     */
    private static List<Tweet> page(UserTimeline timeline, boolean older, int count, Long id) {
        // The callback collects pages, and a failure is rethrown so that the test fails.
        final List<List<Tweet>> pages = new ArrayList<>();
        Callback<List<Tweet>> callback = new Callback<List<Tweet>>() {
            @Override
            public void success(Result<List<Tweet>> result) {
                pages.add(result.data);
            }

            @Override
            public void failure(TwitterException exception) {
                throw exception;
            }
        };
        // Older pages end at id as maxId; newer pages start after id as sinceId.
        if (older)
            timeline.older(count, id, callback);
        else
            timeline.newer(count, id, callback);
        // The request completes only when idle() runs, so pages holds exactly one page before
        // get(0).
        idle();
        return pages.get(0);
    }
}
