/*
 * Drives the dashboard screen. On each attach it fills in a default message, wires the Facebook,
 * Twitter and SMS rows, shows their state and starts the location lookup. The location comes from
 * the newest last-known position, turned into one address line in the background and kept in
 * mLocation across attaches. Edit mode lets rows sign out of a network or change the SMS contacts.
 * send builds the final text and hands it, with the chosen channels, to a SendingPresenter shown
 * in a popup.
 */
package be.obnonia.imok.dashboard.presenter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.obnonia.imok.R;
import be.obnonia.imok.core.model.PermissionCallback;
import be.obnonia.imok.core.model.Util;
import be.obnonia.imok.core.model.socialnetwork.FacebookHelper;
import be.obnonia.imok.core.model.socialnetwork.SocialNetworkHelper;
import be.obnonia.imok.core.model.socialnetwork.TwitterHelper;
import be.obnonia.imok.core.presenter.CorePresenter;
import be.obnonia.imok.dashboard.view.DashboardActivity;
import be.obnonia.imok.dashboard.view.DashboardItem;
import be.obnonia.imok.dashboard.view.DashboardPopup;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter for the {@link DashboardActivity} view: the message, the location, where the message goes, and sending it.
 */
public class DashboardActivityPresenter extends CorePresenter<DashboardActivity> {

    private static final int REQUEST_LOCATION = 1001;

    private final SocialNetworkHelper mFacebookHelper = new FacebookHelper();
    private final SocialNetworkHelper mTwitterHelper = new TwitterHelper();
    /**
     * Also decides what a click on a signed-in row or on the SMS row does.
     */
    private boolean mEditMode;
    /**
     * Set once the location permission has been asked for, so attaching a new view doesn't ask
     * again.
     */
    private boolean mLocationAsked;
    /**
     * Last address found, null until a lookup succeeds. It outlives view changes and is added to
     * the sent text.
     */
    private String mLocation;

    @Override
    protected void onViewAttached(@NonNull final DashboardActivity view) {
        super.onViewAttached(view);

        // Only an empty field gets the default, so a message already there is kept when a view is
        // attached again.
        if (view.editText.getText().isEmpty())
            view.editText.bindMessage(view.getString(R.string.config_default_message));
        view.facebookItem.setListener(new DashboardItem.DashboardItemListener() {
            @Override
            public void onClick() {
                onSocialNetworkClicked(mFacebookHelper);
            }
        });
        view.twitterItem.setListener(new DashboardItem.DashboardItemListener() {
            @Override
            public void onClick() {
                onSocialNetworkClicked(mTwitterHelper);
            }
        });
        view.smsItem.setListener(new DashboardItem.DashboardItemListener() {
            @Override
            public void onClick() {
                // Outside edit mode, the SMS row opens the picker only while no contact is stored;
                // otherwise the click does nothing.
                if (mEditMode || Util.getContacts().isEmpty())
                    view.startContactPickerActivity(Util.getContacts());
            }
        });
        bindItems();

        if (view.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            updateLocation();
        } else {
            // Without the permission, the field shows whatever location is known so far, and the
            // permission is requested at most once per presenter.
            view.editText.bindLocation(mLocation);
            if (!mLocationAsked) {
                mLocationAsked = true;
                view.requestPermissions(REQUEST_LOCATION, new PermissionCallback() {
                    @Override
                    public void permissionResult(HashMap<String, Integer> permissions) {
                        if (permissions.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            updateLocation();
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
    }

    /**
     * Show each row with its network's state and the number of kept contacts.
     */
    private void bindItems() {
        DashboardActivity view = getView();
        if (view == null)
            return;
        view.facebookItem.bindFacebook(mFacebookHelper.isConnected(), mFacebookHelper.getAccountName());
        view.twitterItem.bindTwitter(mTwitterHelper.isConnected(), mTwitterHelper.getAccountName());
        view.smsItem.bindSMS(Util.getContacts().size());
    }

    /**
     * The row's button signs in or out; out of edit mode a signed-in row shows its checkbox instead.
     */
    private void onSocialNetworkClicked(SocialNetworkHelper helper) {
        if (!helper.isConnected()) {
            // Any login result, success or not, only redraws the rows from the helpers' current
            // state.
            helper.login(getView(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    bindItems();
                }
            });
        } else if (mEditMode) {
            // Reached only in edit mode; outside edit mode a click on a signed-in row does nothing
            // here.
            helper.logout();
            bindItems();
        }
    }

    /**
     * Show the address of the last known location, or unknown, once the geocoder answers in the background.
     */
    private void updateLocation() {
        DashboardActivity view = getView();
        if (view == null)
            return;
        // The cached address is shown at once while a fresh one is looked up.
        view.editText.bindLocation(mLocation);
        final Context context = view.getApplicationContext();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return findAddress(context);
            }

            @Override
            protected void onPostExecute(String address) {
                // Stored even when the view is gone, so the next attach shows it. The view is
                // fetched again because it may have been detached during the lookup.
                mLocation = address;
                if (getView() != null)
                    getView().editText.bindLocation(mLocation);
            }
        }.execute();
    }

    @Nullable
    private static String findAddress(@NonNull Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        // Only enabled providers are checked, and the newest fix wins: a network fix at time 2000
        // beats a GPS fix at time 1000.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime()))
                last = location;
        }
        if (last == null)
            return null;
        try {
            // Asks for at most one address and keeps its first line. A geocoder error or no match
            // gives null.
            List<Address> addresses = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
            return addresses.isEmpty() ? null : addresses.get(0).getAddressLine(0);
        } catch (IOException e) {
            return null;
        }
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    /**
     * Enter edit mode, or leave it keeping (confirm) or restoring the message.
     */
    public void setEditMode(boolean editMode, boolean confirm) {
        DashboardActivity view = getView();
        mEditMode = editMode;
        view.editText.setEditMode(editMode, confirm);
        view.facebookItem.setEditMode(editMode);
        view.twitterItem.setEditMode(editMode);
        view.smsItem.setEditMode(editMode);
        // The options menu is rebuilt for the new mode.
        view.invalidateOptionsMenu();
    }

    /**
     * Send the message, with the location when it is known, to the checked rows, in a popup over the screen.
     */
    public void send() {
        DashboardActivity view = getView();
        // The address goes on its own line after the message; with no address only the message is
        // sent.
        String text = view.editText.getText() + (mLocation != null ? "\n" + mLocation : "");
        DashboardPopup popup = new DashboardPopup(view);
        view.getRootView().addView(popup);
        // A network is used only when it is both signed in and ticked. SMS gets the stored
        // contacts, or null when its row isn't ticked.
        popup.setPresenter(new SendingPresenter(view, text,
                mFacebookHelper.isConnected() && view.facebookItem.isChecked(),
                mTwitterHelper.isConnected() && view.twitterItem.isChecked(),
                view.smsItem.isChecked() ? Util.getContacts() : null));
    }
}
