/*
 * Tests SetupActivity's tutorial. The tests check which screen launch opens and the paging by main
 * and skip buttons with its four progress bullets. They also check the Facebook and Twitter
 * sign-ins, with failure and retry, and the contacts page's permission requests, picker results
 * and finish. setUp registers the contacts provider, logs out of both networks and clears any
 * Facebook login error a test has set. Helpers read the current page fragment from the view pager
 * after idling and take the root view's last child as the open popup. Others check that views sit
 * whole on screen.
 */
package be.obnonia.imok.setup.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.obnonia.imok.R;
import be.obnonia.imok.TestContacts;
import be.obnonia.imok.contact.model.Contact;
import be.obnonia.imok.contact.view.ContactPickerActivity;
import be.obnonia.imok.core.model.Util;
import be.obnonia.imok.core.model.socialnetwork.FacebookHelper;
import be.obnonia.imok.core.model.socialnetwork.TwitterHelper;
import be.obnonia.imok.core.view.PermissionPopup;
import be.obnonia.imok.dashboard.view.DashboardActivity;

import com.facebook.FacebookException;
import com.facebook.login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestContacts.register();
        new FacebookHelper().logout();
        new TwitterHelper().logout();
        // LoginManager is a singleton, so an error forced by one test would otherwise fail logins
        // in the next.
        LoginManager.getInstance().setLoginError(null);
    }

    @Test
    public void launchOpensTheTutorialOnItsWelcomePageOrTheDashboardOnceDone() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher is SetupActivity, the same activity Start opens.
        assertEquals(SetupActivity.class.getName(), launch.getComponent().getClassName());

        SetupActivity activity = start();
        assertEquals(app.getString(R.string.tutorial_welcome_title), page(activity).titleTextView.getText().toString());
        assertBullets(activity, 0);

        // With the tutorial marked done, a new SetupActivity finishes at once and starts the
        // dashboard.
        Util.setTutoDone(true);
        activity = start();
        assertTrue(activity.isFinishing());
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainAndSkipButtonsMoveOnOnePageAndBackClosesAPopupFirst() {
        SetupActivity activity = start();
        // The main button leaves the welcome page for Facebook; skip moves from Facebook to
        // Twitter and then to the contacts page.
        click(page(activity).mainButton);
        assertBullets(activity, SetupFragment.FACEBOOK);
        click(page(activity).skipButton);
        assertBullets(activity, SetupFragment.TWITTER);
        click(page(activity).skipButton);
        assertBullets(activity, SetupFragment.CONTACT);
        assertEquals(app.getString(R.string.tutorial_contacts_title), page(activity).titleTextView.getText().toString());

        activity.viewPager.setCurrentItem(SetupFragment.TWITTER);
        click(page(activity).mainButton);
        assertTrue(popup(activity) instanceof SocialPopupView);
        // The first back press closes the popup and keeps the activity; the second one finishes
        // it.
        activity.onBackPressed();
        assertFalse(popup(activity) instanceof SocialPopupView);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void socialPagesSignInRetryAfterAFailureAndSignOut() {
        SetupActivity activity = start();
        click(page(activity).mainButton);
        SetupFragment facebook = page(activity);

        // Forces the next Facebook login to fail. The popup shows the failure text, and the page
        // button still reads sign in.
        LoginManager.getInstance().setLoginError(new FacebookException("refused"));
        click(facebook.mainButton);
        View popup = popup(activity);
        assertEquals(app.getString(R.string.tutorial_facebook_login_fail_body), text(popup, R.id.popup_text));
        assertEquals(app.getString(R.string.tutorial_facebook_button), facebook.mainButton.getText().toString());

        LoginManager.getInstance().setLoginError(null);
        // The popup's main button retries the login, which now succeeds.
        click(popup.findViewById(R.id.main_button));
        assertEquals(app.getString(R.string.tutorial_facebook_login_success_body), text(popup(activity), R.id.popup_text));
        // The success popup has no buttons.
        assertEquals(View.GONE, popup(activity).findViewById(R.id.button_layout).getVisibility());
        assertTrue(new FacebookHelper().isConnected());
        assertEquals(app.getString(R.string.tutorial_social_logout_button), facebook.mainButton.getText().toString());

        // While signed in, the same button signs out and its label returns to sign in.
        click(facebook.mainButton);
        assertFalse(new FacebookHelper().isConnected());
        assertEquals(app.getString(R.string.tutorial_facebook_button), facebook.mainButton.getText().toString());

        click(page(activity).skipButton);
        // On the Twitter page, the main button signs in at once and shows the success text.
        click(page(activity).mainButton);
        assertEquals(app.getString(R.string.tutorial_twitter_login_success_body), text(popup(activity), R.id.popup_text));
        assertTrue(new TwitterHelper().isConnected());
        assertEquals(app.getString(R.string.tutorial_social_logout_button), page(activity).mainButton.getText().toString());
    }

    @Test
    public void contactsPageAsksForPermissionsThenKeepsThePickedContacts() {
        String[] names = {"Anton Peeters", "Lotte Claes", "Zoé Martin", "Arthur", "Emma", "Hugo", "Louis", "Olivia"};
        // Ids 1 to 8 follow the names. Numbers are "0475 00 00 0" plus the id, so Emma, id 5, has
        // "0475 00 00 05".
        for (int id = 1; id <= names.length; id++)
            TestContacts.add(id, names[id - 1], "0475 00 00 0" + id);
        // Both permissions start denied, so the contacts page must ask before opening the picker.
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS);
        SetupActivity activity = start();
        activity.viewPager.setCurrentItem(SetupFragment.CONTACT, false);
        SetupFragment contacts = page(activity);
        ShadowActivity shadow = shadowOf(activity);

        click(contacts.mainButton);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Both permissions are asked at once. With one of them denied, the picker is not opened.
        assertEquals(2, request.requestedPermissions.length);
        answerPermissions(shadow, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertNull(shadow.getNextStartedActivity());

        // With a rationale due for SEND_SMS, the next tap shows PermissionPopup before asking. Its
        // main button closes the popup and makes a new request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS, true);
        click(contacts.mainButton);
        View popup = popup(activity);
        assertTrue(popup instanceof PermissionPopup);
        click(popup.findViewById(R.id.main_button));
        assertFalse(popup.isAttachedToWindow());
        assertNotSame(request, shadow.getLastRequestedPermission());
        // Once both permissions are granted, the contact picker opens.
        answerPermissions(shadow, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(ContactPickerActivity.class.getName(), picker.getComponent().getClassName());

        // Three picks give three tiles and an add-more tile, in id order.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selected_contacts", new int[]{1, 2, 3}));
        idle();
        assertContactRow(contacts.contactLayout, 3, true);
        assertEquals("Anton Peeters", text(contacts.contactLayout.getChildAt(0), R.id.contact_name));
        assertEquals(app.getString(R.string.tutorial_contacts_addmore_button), text(contacts.contactLayout.getChildAt(3), R.id.contact_name));

        click(contacts.contactLayout.getChildAt(3));
        // The picker's five ids replace the three. At five the add-more tile is no longer shown.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("selected_contacts", new int[]{4, 5, 6, 7, 8}));
        idle();
        assertContactRow(contacts.contactLayout, 5, false);
        // Tapping Arthur's tile removes him. The row then has four contacts and the add-more tile
        // again, with Emma first.
        click(contacts.contactLayout.getChildAt(0));
        assertEquals(5, contacts.contactLayout.getChildCount());
        assertEquals("Emma", text(contacts.contactLayout.getChildAt(0), R.id.contact_name));

        // Finishing saves the four contacts, marks the tutorial done and starts the dashboard. The
        // first kept number is Emma's.
        click(contacts.mainButton);
        assertTrue(Util.getTutoDone());
        assertTrue(activity.isFinishing());
        assertEquals(DashboardActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        ArrayList<Contact> kept = Util.getContacts();
        assertEquals(4, kept.size());
        assertEquals("0475 00 00 05", kept.get(0).getPhoneNumber());
    }

    private static SetupActivity start() {
        SetupActivity activity = Robolectric.setupActivity(SetupActivity.class);
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Idles first so that a page change or fragment creation is complete before the current
     * fragment is read.
     */
    private static SetupFragment page(SetupActivity activity) {
        idle();
        return (SetupFragment) activity.viewPager.getFragmentForIndex(null, activity.viewPager.getCurrentItem());
    }

    /**
     * Answer the last permission request as Android's permission screen does.
     */
    private void answerPermissions(ShadowActivity shadow, int... results) {
        // results is indexed like the requested permissions and must be at least as long. Granted
        // ones are granted in the app before the result reaches the activity the request started.
        String[] permissions = shadow.getLastRequestedPermission().requestedPermissions;
        for (int i = 0; i < permissions.length; i++)
            if (results[i] == PackageManager.PERMISSION_GRANTED)
                shadowOf(app).grantPermissions(permissions[i]);
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, data);
        idle();
    }

    /**
     * Returns whatever was added last to the root view; with no popup open, that is the last
     * ordinary child.
     */
    private static View popup(SetupActivity activity) {
        ViewGroup root = activity.getRootView();
        return root.getChildAt(root.getChildCount() - 1);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Four bullets, each whole on screen. Only the one at index active has the primary color.
     */
    private void assertBullets(SetupActivity activity, int active) {
        assertEquals(4, activity.progressLayout.getChildCount());
        for (int i = 0; i < 4; i++) {
            View bullet = activity.progressLayout.getChildAt(i);
            assertTrue(onScreen(bullet));
            int color = ((GradientDrawable) bullet.getBackground()).getColor().getDefaultColor();
            assertEquals(i == active, color == app.getColor(R.color.color_primary_1));
        }
    }

    /**
     * The chosen contacts, then "Add more" if asked, side by side at one width, each whole on the screen.
     */
    private static void assertContactRow(ViewGroup row, int contacts, boolean addMore) {
        // One more child when addMore is set: contacts 3 with addMore means 4 tiles.
        assertEquals(contacts + (addMore ? 1 : 0), row.getChildCount());
        for (int i = 0; i < row.getChildCount(); i++) {
            View view = row.getChildAt(i);
            assertEquals(row.getChildAt(0).getWidth(), view.getWidth());
            // Each tile starts at or after the right edge of the one before, so no two tiles
            // overlap.
            assertTrue(i == 0 || view.getLeft() >= row.getChildAt(i - 1).getRight());
            assertTrue(onScreen(view.findViewById(i < contacts ? R.id.contact_image : R.id.addmore_image)));
            assertTrue(onScreen(view.findViewById(R.id.contact_name)));
            // Only contact tiles need a delete image on screen; the tile at index contacts is the
            // add-more tile.
            assertTrue(i == contacts || onScreen(view.findViewById(R.id.contact_delete_image)));
        }
    }

    /**
     * The whole view can be seen on the screen.
     */
    private static boolean onScreen(View view) {
        // Same check as assertOnScreen in the dashboard test, returned so that callers can combine
        // it.
        Rect visible = new Rect();
        return view.getGlobalVisibleRect(visible) && visible.width() == view.getWidth() && visible.height() == view.getHeight();
    }
}
