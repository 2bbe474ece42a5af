package be.obnonia.imok.setup.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import be.obnonia.imok.contact.model.Contact;
import be.obnonia.imok.setup.view.SetupFragment;

import com.obravia.android.widget.viewpager.ObraviaViewPager;

import java.util.ArrayList;

/**
 * Adapter for the ViewPager in the {@link be.obnonia.imok.setup.view.SetupActivity} view.
 * It handle the 4 different SetupView:
 * 1. Introduction
 * 2. FacebookView
 * 3. TwitterView
 * 4. Contacts
 */

public class SetupPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<SetupFragment> list = new ArrayList<SetupFragment>();
    private final ObraviaViewPager viewPager;


    public SetupPagerAdapter(FragmentManager fm, ObraviaViewPager viewPager) {
        super(fm);
        this.viewPager = viewPager;
        // The offscreen limit equals the page count, so every page stays alive, and setContacts()
        // can reach the contact page's presenter from any position.
        viewPager.setOffscreenPageLimit(SetupFragment.NUMBER_OF_FRAGMENT);


    }

    @Override
    public SetupFragment getItem(int position) {
        // Fragments are built up front by addFragment(), so a position maps to the same instance
        // every time and follows the order pages were added.
        return list.get(position);
    }

    /**
     * Add fragment to the adapter
     * @param fragmentID - One of these value: <ul> <li> 0: lastIntro fragment</li> <li>1: FacebookView </li><li>2: TwitterView </li><li>3: Contacts </li></ul>
     */
    public void addFragment(int fragmentID) {
        Bundle bundle = new Bundle();
        // The id travels as a fragment argument, so the framework restores it if the fragment is
        // recreated.
        bundle.putInt("fragmentID", fragmentID);
        SetupFragment fragment = new SetupFragment();
        fragment.setArguments(bundle);
        list.add(fragment);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Go to the next fragment.
     */
    public void nextFragment() {
        if (viewPager.getCurrentItem() < getCount()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }


    /**
     * Set the list of favourite contact for the whole application.
     * @param contacts
     */
    public void setContacts(@NonNull ArrayList<Contact> contacts) {
        // Only pages whose id is CONTACT receive the list. The other pages are left untouched.
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getFragmentID() == SetupFragment.CONTACT)
                list.get(i).getPresenter().setContacts(contacts);
    }
}
