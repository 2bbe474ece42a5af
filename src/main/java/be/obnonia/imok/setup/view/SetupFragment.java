/*
 * Builds one page of a four-step setup flow, and the integer passed in its arguments under
 * "fragmentID" decides which page it shows. onCreateView creates a SetupFragmentPresenter, reads
 * that ID and fills in the title, body, button label, colour, icon and background for the page.
 * User clicks go to the presenter, and on the contacts page they first pass through a SEND_SMS and
 * READ_CONTACTS permission check. The presenter is attached in onResume and detached in onPause,
 * and it pushes state back through setLoggedIn, setContacts and displayLoginPopup. The last popup
 * shown is kept so that onBackPressed can close it.
 */
package be.obnonia.imok.setup.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.obnonia.imok.R;
import be.obnonia.imok.contact.model.Contact;
import be.obnonia.imok.core.model.PermissionCallback;
import be.obnonia.imok.core.view.CoreActivity;
import be.obnonia.imok.core.view.CoreFragment;
import be.obnonia.imok.core.view.PermissionPopup;
import be.obnonia.imok.setup.presenter.SetupFragmentPresenter;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.obravia.android.widget.ObraviaButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetupFragment extends CoreFragment {

    /**
     * Page IDs are read from the arguments in onCreateView and compared against in every method
     * that behaves per page.
     */
    public final static int WELCOME = 0;
    public final static int FACEBOOK = 1;
    public final static int TWITTER = 2;
    public final static int CONTACT = 3;

    /**
     * Count of pages, matching the four IDs above.
     */
    public final static int NUMBER_OF_FRAGMENT = 4;
    private static final String TAG = "SetupFragment";

    /**
     * Set once in onCreateView. Every later method branches on it, so they all assume the view was
     * created first.
     */
    private int fragmentID;

    @InjectView(R.id.setup_main_button)
    protected ObraviaButton mainButton;
    @InjectView(R.id.setup_skip_button)
    protected View skipButton;
    @InjectView(R.id.image_background)
    protected ImageView backgroundImageView;
    @InjectView(R.id.setup_title)
    protected TextView titleTextView;
    @InjectView(R.id.setup_main_text)
    protected TextView bodyTextView;
    @InjectView(R.id.textview_continue)
    protected TextView textviewContinue;
    @InjectView(R.id.setup_contact_layout)
    protected LinearLayout contactLayout;

    /**
     * Contacts last pushed through setContacts. It stays null until then, and updateUI treats null
     * and empty the same when choosing the skip button and label.
     */
    private List<Contact> listContact;

    private SetupFragmentPresenter mPresenter;
    /**
     * The most recent login popup. It is reassigned on each displayLoginPopup, and onBackPressed
     * uses it.
     */
    private SocialPopupView popup;

    @OnClick(R.id.setup_main_button)
    @Optional
    public void buttonClicked() {
        Log.d(TAG, fragmentID + " main button clicked");

        // Only the contacts page needs both SMS and contact permissions. Any other page, or a
        // contacts page with no activity attached, goes straight to the presenter.
        if (fragmentID == CONTACT && getCoreActivity() != null) {
            //check permissions
            if (getCoreActivity().hasPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS)) {
                //all permission granted
                //go to contact list
                mPresenter.onMainClicked(getCoreActivity());

            } else {
                //permission needed
                if (getCoreActivity().shouldShowPermissionRationale(Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS)) {
                    //show rationale
                    PermissionPopup.newInstance(getCoreActivity(), 1000, new PermissionCallback() {
                        @Override
                        public void permissionResult(HashMap<String, Integer> permissions) {
                            // The presenter is reached only if the result map has an entry for
                            // both permissions and both are granted. A partial result or any
                            // denial does nothing.
                            if (permissions.containsKey(Manifest.permission.SEND_SMS) && permissions.containsKey(Manifest.permission.READ_CONTACTS)) {

                                if (permissions.get(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED && permissions.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                                    //go to contact list
                                    mPresenter.onMainClicked(getCoreActivity());
                                }
                            }

                        }
                    });
                } else {
                    // Same request code and the same both-granted rule as the rationale path, but
                    // the permissions are requested directly with no popup first.
                    getCoreActivity().requestPermissions(1000, new PermissionCallback() {
                        @Override
                        public void permissionResult(HashMap<String, Integer> permissions) {
                            if (permissions.containsKey(Manifest.permission.SEND_SMS) && permissions.containsKey(Manifest.permission.READ_CONTACTS)) {

                                if (permissions.get(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED && permissions.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                                    //go to contact list
                                    mPresenter.onMainClicked(getCoreActivity());
                                }
                            }

                        }
                    }, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS);

                }
            }

        } else {
            mPresenter.onMainClicked(getCoreActivity());

        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is created here, so skipCliked guards against null before the view exists.
        // onResume and onPause assume it is already set.
        mPresenter = new SetupFragmentPresenter();
        // Throws if the fragment was created without arguments, because getArguments() is
        // dereferenced directly.
        fragmentID = getArguments().getInt("fragmentID");
        Log.d(TAG, "Creating fragment with ID: " + fragmentID);
        View v = inflater.inflate(R.layout.setup_fragment, container, false);
        ButterKnife.inject(this, v);

        String mainButtonText = "";
        String mainTextBody = "";
        String mainTextTitle = "";
        // Defaults to the primary colour, a blank label and no icon. Only the Facebook and Twitter
        // pages override the colour and icon, and an unknown ID keeps all defaults with empty
        // texts.
        int mainButtonColor = getResources().getColor(R.color.color_primary_1);
        Drawable mainButtonDrawable = null;
        int backgroundID = 0;

        // Wraps the existing continue text in one underline span covering its full length.
        SpannableString spannableString = new SpannableString(textviewContinue.getText());
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        textviewContinue.setText(spannableString);
        switch (fragmentID) {

            case WELCOME:
                mainButtonText = getString(R.string.tutorial_welcome_getstarted_button);
                mainTextBody = getString(R.string.tutorial_welcome_body);
                mainTextTitle = getString(R.string.tutorial_welcome_title);
                backgroundID = R.drawable.img_illustration_01_facebook;
                break;

            case FACEBOOK:
                mainButtonText = getString(R.string.tutorial_facebook_button);
                mainTextBody = getString(R.string.tutorial_facebook_body);
                mainTextTitle = getString(R.string.tutorial_facebook_title);
                mainButtonColor = getResources().getColor(R.color.facebook_blue);

                mainButtonDrawable = getResources().getDrawable(R.drawable.ico_facebook);
                backgroundID = R.drawable.img_illustration_01_facebook;
                break;

            case TWITTER:
                mainButtonText = getString(R.string.tutorial_twitter_button);
                mainTextBody = getString(R.string.tutorial_twitter_login_body);
                mainTextTitle = getString(R.string.tutorial_twitter_login_title);
                mainButtonColor = getResources().getColor(R.color.twitter_blue);
                mainButtonDrawable = getResources().getDrawable(R.drawable.ico_twitter);
                backgroundID = R.drawable.img_illustration_02_twitter;
                break;

            case CONTACT:
                mainButtonText = getString(R.string.tutorial_contacts_button_selectcontacts);
                mainTextBody = getString(R.string.tutorial_contacts_body);
                mainTextTitle = getString(R.string.tutorial_contacts_title);
                backgroundID = R.drawable.img_illustration_03_contacts;
                break;

            default:
                break;
        }

        titleTextView.setText(mainTextTitle);
        titleTextView.setPaintFlags(titleTextView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        bodyTextView.setText(mainTextBody);
        mainButton.setText(mainButtonText);
        mainButton.setCompoundDrawablesWithIntrinsicBounds(mainButtonDrawable, null, null, null);
        Drawable drawable = getResources().getDrawable(R.drawable.setup_button_shape);
        // SRC_ATOP tints the shared button shape with the page colour, for example facebook_blue
        // on page 1, while keeping the shape's outline.
        drawable.setColorFilter(new PorterDuffColorFilter(mainButtonColor, PorterDuff.Mode.SRC_ATOP));
        mainButton.setBackgroundDrawable(drawable);

        // The welcome page shows neither the illustration nor the skip button.
        backgroundImageView.setVisibility(getFragmentID() == WELCOME ? View.GONE : View.VISIBLE);
        backgroundImageView.setImageResource(backgroundID);
        skipButton.setVisibility(getFragmentID() == WELCOME ? View.GONE : View.VISIBLE);
        return v;
    }

    /**
     * Only changes the label on the two social pages. For example, with fragmentID TWITTER and
     * loggedIn false the label becomes tutorial_twitter_button, and with loggedIn true either page
     * shows the shared logout label.
     */
    public void setLoggedIn(boolean loggedIn) {
        if (fragmentID == FACEBOOK || fragmentID == TWITTER) {
            String mainButtonText = getString(R.string.tutorial_social_logout_button);
            if (!loggedIn) {
                mainButtonText = "";

                switch (fragmentID) {
                    case FACEBOOK:
                        mainButtonText = getString(R.string.tutorial_facebook_button);
                        break;
                    case TWITTER:
                        mainButtonText = getString(R.string.tutorial_twitter_button);
                        break;
                }
            }

            mainButton.setText(mainButtonText);
        }
    }

    /**
     * Ignored on every page except contacts. The list reference is stored as passed and the view
     * is rebuilt straight away.
     */
    public void setContacts(ArrayList<Contact> listContact) {
        if (getFragmentID() == CONTACT) {
            this.listContact = listContact;
            updateUI();
        }
    }

    /**
     * Rebuilds the contacts page from listContact. A null list leaves the existing circles
     * untouched, while an empty list clears them. Both null and empty show the skip button and the
     * "select contacts" label with no icon.
     */
    private void updateUI() {
        if (getFragmentID() == CONTACT) {
            skipButton.setVisibility((listContact == null || listContact.isEmpty()) ? View.VISIBLE : View.GONE);
            if (listContact != null) {
                contactLayout.removeAllViews();
                if (listContact != null && !listContact.isEmpty()) {
                    int dimension = getResources().getDimensionPixelSize(R.dimen.setup_circle_contact_margin);
                    // one extra entry with a null contact after the selected ones
                    for (int i = 0; i <= listContact.size(); i++) {
                        ContactImageView contactImageView = new ContactImageView(getActivity().getApplicationContext());
                        Contact contact = i < listContact.size() ? listContact.get(i) : null;
                        contactImageView.setContact(contact);
                        contactImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPresenter.onContactClicked(contact);
                            }
                        });


                        // Circles are added only for indices below max_contact_number. For
                        // example, with a maximum of 3 and 2 contacts, both contacts and the null
                        // slot appear, but with 3 contacts the null slot at index 3 is dropped.
                        if (i < getResources().getInteger(R.integer.max_contact_number)) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.leftMargin = dimension;
                            contactLayout.addView(contactImageView, layoutParams);
                        }
                    }

                    // Once at least one contact exists, the main button becomes "continue" with an
                    // arrow on the right, replacing the page's select-contacts label.
                    mainButton.setText(R.string.tutorial_btn_continue);
                    mainButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ico_arrow_white), null);
                }
            }

            if (listContact == null || listContact.isEmpty()) {
                mainButton.setText(R.string.tutorial_btn_select_contacts);
                mainButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

        }

    }

    @OnClick(R.id.setup_skip_button)
    public void skipCliked() {

        // Clicks can arrive before onCreateView has created the presenter, hence the null check.
        if (mPresenter != null) {
            mPresenter.onSkipCliked();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter is attached only while the fragment is resumed. The UI is refreshed here
        // so that contacts stored by setContacts while paused become visible.
        mPresenter.attachView(this);
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching with null means the presenter holds no reference to this fragment while it is
        // paused.
        mPresenter.attachView(null);
    }

    public int getFragmentID() {
        return fragmentID;
    }

    public SetupFragmentPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Assumes the host activity is a CoreActivity, because the cast fails otherwise. The popup is
     * added to that activity's root view, and any page other than Facebook gets the Twitter texts.
     */
    public void displayLoginPopup(boolean success) {
        ViewGroup decorView = ((CoreActivity) getActivity()).getRootView();
        popup = new SocialPopupView(getActivity().getApplicationContext());
        boolean isFacebook = getFragmentID() == FACEBOOK;
        String body = success ?
                isFacebook ? getString(R.string.tutorial_facebook_login_success_body) : getString(R.string.tutorial_twitter_login_success_body) :
                isFacebook ? getString(R.string.tutorial_facebook_login_fail_body) : getString(R.string.tutorial_twitter_fail_body);
        popup.setText(body);
        popup.setSuccess(success, getFragmentID(), getPresenter());
        decorView.addView(popup);
        if (success) {
            // popup_duration is in seconds. A value of 3 gives 3000 ms, and the multiplication is
            // done in int before it is widened to long.
            final long POPUP_DURATION = getResources().getInteger(R.integer.popup_duration) * 1000;
            // Captures this popup so that the delayed close targets it even if a later call
            // reassigns the popup field. A failure popup has no timer and stays until it is closed
            // another way.
            final SocialPopupView shownPopup = popup;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    shownPopup.close();
                }
            }, POPUP_DURATION);
        }


    }

    /**
     * Returns false if no popup was ever shown. Otherwise it returns the result of close() on the
     * last popup, which may already have been closed.
     */
    public boolean onBackPressed(){
        return popup!=null?popup.close():false;
    }
}
