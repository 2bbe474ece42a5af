package be.obnonia.imok.setup.presenter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.obnonia.imok.contact.model.Contact;
import be.obnonia.imok.core.model.Util;
import be.obnonia.imok.core.model.socialnetwork.FacebookHelper;
import be.obnonia.imok.core.model.socialnetwork.SocialNetworkHelper;
import be.obnonia.imok.core.model.socialnetwork.TwitterHelper;
import be.obnonia.imok.core.presenter.CorePresenter;
import be.obnonia.imok.core.view.CoreActivity;
import be.obnonia.imok.setup.view.SetupActivity;
import be.obnonia.imok.setup.view.SetupFragment;
import be.obnonia.imok.setup.view.SocialPopupView;

import java.util.ArrayList;

/**
 * Presenter for fragments used in the SetupView.
 */
public class SetupFragmentPresenter extends CorePresenter<SetupFragment> implements SocialPopupView.SocialPopupPresenter {

    /**
     * Cached login state, refreshed only by onLoginChanged(); onMainClicked() chooses login or
     * logout from the last refresh, not from a live check.
     */
    private boolean isLoggedIn = false;
    private SocialNetworkHelper mSocialNetworkHelper;
    private int fragmentID;
    private ArrayList<Contact> mContacts = new ArrayList<Contact>();

    @Override
    protected void onViewAttached(@NonNull SetupFragment view) {
        super.onViewAttached(view);


        // Only the FACEBOOK and TWITTER screens get a helper, so login(), logout() and
        // onLoginChanged() must only be reached from those two screens.
        fragmentID = view.getFragmentID();
        if (fragmentID == SetupFragment.FACEBOOK) {
            mSocialNetworkHelper = new FacebookHelper();
            onLoginChanged();
        }
        if (fragmentID == SetupFragment.TWITTER) {
            mSocialNetworkHelper = new TwitterHelper();
            onLoginChanged();
        }
        // Pushes the contacts already held here, which covers a list set through setContacts()
        // before this view was attached.
        if (fragmentID == SetupFragment.CONTACT) {
            getView().setContacts(mContacts);
        }

    }

    private void nextFragment() {
        if (getView() != null)
            ((SetupActivity) getView().getActivity()).nextFragment();
    }


    /**
     * Called by a fragment. This method is interpreting a click on the main button
     * based on the fragment id.
     * 0: Intro screen: next fragment
     * 1: Facebook screen: if the user is logged in: logout. Otherwise Login.
     * 2: Twitter screen: if the user is logged in: logout. Otherwise Login.
     * 3: Contacts screen: if there is no contact, we but them through the contact picker. Otherwise, the application is done.
     *
     * @param activity
     */
    public void onMainClicked(CoreActivity activity) {
        switch (fragmentID) {
            case SetupFragment.WELCOME:
                nextFragment();
                break;
            case SetupFragment.FACEBOOK:
            case SetupFragment.TWITTER:
                if (isLoggedIn)
                    logout();
                else
                    login();
                break;
            case SetupFragment.CONTACT:
                // With no contacts the main button opens the picker instead, so this button never
                // finishes the tutorial with an empty list. Skip still can.
                if (mContacts.isEmpty())
                    selectContacts(activity);
                else
                    finish();
                break;
        }
    }

    /**
     * Logout the current network.
     */
    private void logout() {
        mSocialNetworkHelper.logout();
        onLoginChanged();
    }

    /**
     * Login the current network.
     */
    private void login() {
        // The Handler is created on the calling thread, so the callback runs on that thread's
        // looper. The outcome arrives in msg.what, and only 1 is passed to the popup as true.
        mSocialNetworkHelper.login((CoreActivity) getView().getActivity(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onLoginChanged();
                getView().displayLoginPopup(msg.what == 1);
            }
        });
    }

    private void selectContacts(CoreActivity activity) {
        activity.startContactPickerActivity(mContacts);
    }


    /**
     * Method that is called when the login status of the current fragment view is changed.
     * It inform the fragment view that the login status has changed.
     */
    private void onLoginChanged() {
        isLoggedIn = mSocialNetworkHelper.isConnected();
        getView().setLoggedIn(isLoggedIn);
    }


    /**
     * Method called when someone click on a contact.
     * If contact is null: This is the AddMore Button. Should redirect to Contact picker.
     * Otherwise: It has to be deleted.
     *
     * @param contact
     */
    public void onContactClicked(@Nullable Contact contact) {
        // A null contact is the add-more tile, so it opens the picker. Any other contact is
        // removed.
        if (contact != null)
            ((SetupActivity) getView().getActivity()).removeContact(contact);
        else
            selectContacts((CoreActivity) getView().getActivity());

    }

    /**
     * Set the list of favorite contacts of the application.
     * @param contacts
     */
    public void setContacts(@NonNull ArrayList<Contact> contacts) {
        // The list is kept by reference. With no view attached it is shown later by
        // onViewAttached().
        mContacts = contacts;
        if (getView() != null)
            getView().setContacts(mContacts);
    }

    /**
     * Skip the current tutorial screen.
     */
    public void onSkipCliked() {
        if (fragmentID == SetupFragment.CONTACT)
            finish();
        else
            nextFragment();
    }


    /**
     * Finish the tutorial part of the app. This indicate that the tutorial is done.
     * Redirect to {link DashboardActivity}
     */
    private void finish() {
        ((CoreActivity) getView().getActivity()).startDashboardActivity(mContacts);
        // The flag is set before the activity closes, so SetupActivity.onCreate() skips the
        // tutorial on later launches.
        Util.setTutoDone(true);
        getView().getActivity().finish();
    }

    @Override
    public void onMainClicked(boolean isFacebook) {
        // isFacebook is ignored. The current fragmentID alone decides what the click does.
        onMainClicked(((CoreActivity) getView().getActivity()));
    }
}
