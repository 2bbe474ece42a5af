package be.obnonia.imok.setup.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import be.obnonia.imok.contact.model.Contact;
import be.obnonia.imok.core.presenter.CorePresenter;
import be.obnonia.imok.setup.view.SetupActivity;

import java.util.ArrayList;

/**
 * Presenter for the {@link be.obnonia.imok.setup.view.SetupActivity} view.
 * The only job of this class is to handle the contact list modification.
 */
public class SetupPresenter extends CorePresenter<SetupActivity> {

    private final Context context;
    private ArrayList<Contact> mContacts;             //The contact list.

    public SetupPresenter(Context context) {
        this.context = context;
    }


    /**
     * Refresh the contact list when attached to a view.
     *
     * @param view the view for passive view, the fragment for fragments.
     */
    @Override
    protected void onViewAttached(@NonNull SetupActivity view) {
        super.onViewAttached(view);
        updateContactList();
    }


    /**
     * Set the contact list for the application.
     *
     * @param contacts
     */
    public void setContacts(ArrayList<Contact> contacts) {
        mContacts = contacts;
        updateContactList();
    }


    /**
     * Refresh the contact list throw all the fragments of the setup view.
     */
    private void updateContactList() {
        if (mContacts != null && getView() != null && getView().getAdapter() != null)
            getView().getAdapter().setContacts(mContacts);
    }


    /**
     * Delete a contact from the contact list.
     *
     * @param contact
     */
    public void removeContact(Contact contact) {
        mContacts.remove(contact);
        updateContactList();
    }

    /**
     * @return the contactList.
     */
    public ArrayList<Contact> getContacts() {
        return mContacts;
    }
}
