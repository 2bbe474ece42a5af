/*
 * Hosts the four setup pages in a ViewPager, draws a row of bullets for the current page and
 * passes the contact picker's result to a SetupPresenter. The presenter keeps the contact list and
 * pushes it through the pager adapter to the contact page. It is attached to this activity in
 * onResume and detached in onPause, so list updates reach the pages only while the activity is
 * resumed.
 */
package be.obnonia.imok.setup.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import be.obnonia.imok.R;
import be.obnonia.imok.contact.model.Contact;
import be.obnonia.imok.contact.view.ContactPickerActivity;
import be.obnonia.imok.core.model.Util;
import be.obnonia.imok.core.view.CoreActivity;
import be.obnonia.imok.setup.presenter.SetupPagerAdapter;
import be.obnonia.imok.setup.presenter.SetupPresenter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obravia.android.widget.viewpager.ObraviaViewPager;

import java.util.ArrayList;

public class SetupActivity extends CoreActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = "SetupActivity";
    /**
     * Static, so a single presenter and its contact list are kept across instances of this
     * activity within the process; it is created only when still null.
     */
    private static SetupPresenter mPresenter;
    @InjectView(R.id.viewpager)
    protected ObraviaViewPager viewPager;

    @InjectView(R.id.progress_layout)
    protected LinearLayout progressLayout;
    private SetupPagerAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the tutorial was completed earlier, the dashboard is opened and this activity is
        // finished.
        if (Util.getTutoDone()) {
            startDashboardActivity(null);
            finish();
        }
        setContentView(R.layout.setup_view);
        ButterKnife.inject(this);

        if (mPresenter == null) {
            mPresenter = new SetupPresenter(getApplicationContext());
        }



        // Pages are added in this order, so each page's position equals its fragment ID (0 to 3);
        // onPageSelected relies on this when it compares positions with bullet indexes.
        adapter = new SetupPagerAdapter(getSupportFragmentManager(), viewPager);
        adapter.addFragment(SetupFragment.WELCOME);
        adapter.addFragment(SetupFragment.FACEBOOK);
        adapter.addFragment(SetupFragment.TWITTER);
        adapter.addFragment(SetupFragment.CONTACT);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0, false);
        // Called directly so the bullets are drawn for the first page even if the pager sends no
        // page-change event for the initial item.
        onPageSelected(0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Attaching makes the presenter push any stored contact list to the adapter; onPause
        // attaches null so nothing is pushed while paused.
        mPresenter.attachView(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.attachView(null);
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int fragmentID) {
        // All bullets are rebuilt on every page change, and the bullet whose index equals the
        // position is shown as active. Margins leave out the outer edges: with 4 bullets and
        // spacing s, there is no left margin on the first, no right margin on the last, and 2s
        // between each pair of neighbours.
        int space = getResources().getDimensionPixelSize(R.dimen.setup_bullet_space);
        progressLayout.removeAllViews();
        for (int i = 0; i < SetupFragment.NUMBER_OF_FRAGMENT; i++) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setBackgroundResource(i == fragmentID ? R.drawable.ico_bullet_active : R.drawable.ico_bullet_inactive);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(i == 0 ? 0 : space, 0, i == SetupFragment.NUMBER_OF_FRAGMENT - 1 ? 0 : space, 0);
            progressLayout.addView(imageView, params);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only contact-picker results that carry the selected-ID array are handled here. Each ID
        // is turned into a Contact; IDs with no matching contact are logged and skipped, and the
        // resulting list replaces the presenter's list. Any other result is passed to the
        // superclass.
        if (requestCode == ContactPickerActivity.SELECT_CONTACT && data != null && data.getIntArrayExtra(ContactPickerActivity.EXTRA_SELECTED_CONTACTS) != null) {
            int[] ids = data.getIntArrayExtra(ContactPickerActivity.EXTRA_SELECTED_CONTACTS);
            ArrayList<Contact> selectedContacts = new ArrayList<>();
            for (int i = 0; i < ids.length; i++) {
                Contact c = Contact.createFromId(ids[i]);
                if (c != null)
                    selectedContacts.add(c);
                else
                    Log.e(TAG, "NULL CONTACT FOR ID " + ids[i]);
            }
            setContactList(selectedContacts);
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    public SetupPagerAdapter getAdapter() {
        return adapter;
    }

    public void setContactList(ArrayList<Contact> contactList) {
        mPresenter.setContacts(contactList);
    }

    public void removeContact(Contact contact) {
        mPresenter.removeContact(contact);
    }

    public ArrayList<Contact> getContacts() {
        return mPresenter.getContacts();
    }

    public void nextFragment() {
        adapter.nextFragment();
    }

    @Override
    public void onBackPressed() {
        // The current page gets the back press first; the activity's default back behaviour runs
        // only when that fragment returns false.
        SetupFragment fragment = (SetupFragment) viewPager.getFragmentForIndex(getSupportFragmentManager(), viewPager.getCurrentItem());
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
