/*
 * Reads and writes the app's settings in one private shared-preferences file, through the
 * application context held by HelperManager, and offers a touch-area helper. Contacts are stored
 * as their ids joined by commas, so setContacts and getContacts depend on that format. getContacts
 * looks each id up again in the contacts provider.
 */
package be.obnonia.imok.core.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;

import be.obnonia.imok.contact.model.Contact;

import com.obravia.android.core.helper2.HelperManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, kept in shared preferences, and view helpers.
 */
public class Util {

    private static final String PREFERENCES = "imok";
    private static final String TUTO_DONE = "tuto_done";
    private static final String CONTACTS = "contacts";

    private static SharedPreferences getPreferences() {
        return HelperManager.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean getTutoDone() {
        return getPreferences().getBoolean(TUTO_DONE, false);
    }

    public static void setTutoDone(boolean done) {
        getPreferences().edit().putBoolean(TUTO_DONE, done).apply();
    }

    /**
     * Keep the ids of the contacts that get the message by SMS.
     */
    public static void setContacts(@NonNull List<Contact> contacts) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Contact contact : contacts)
            ids.add(contact.getId());
        // For contacts with ids 12 and 40 the stored value is "12,40".
        getPreferences().edit().putString(CONTACTS, TextUtils.join(",", ids)).apply();
    }

    /**
     * @return the kept contacts that are still on the phone.
     */
    @NonNull
    public static ArrayList<Contact> getContacts() {
        ArrayList<Contact> contacts = new ArrayList<>();
        // Each id is a fresh query, so a contact that was deleted, or has lost its number, since
        // it was stored is left out.
        for (String id : TextUtils.split(getPreferences().getString(CONTACTS, ""), ",")) {
            Contact contact = Contact.createFromId(Integer.parseInt(id));
            if (contact != null)
                contacts.add(contact);
        }
        return contacts;
    }

    /**
     * Give the child the whole touch area of its parent.
     */
    public static void expandTouchArea(@NonNull final View parent, @NonNull final View child) {
        // Posting waits until the parent has been laid out, when its width and height are known.
        parent.post(new Runnable() {
            @Override
            public void run() {
                parent.setTouchDelegate(new TouchDelegate(new Rect(0, 0, parent.getWidth(), parent.getHeight()), child));
            }
        });
    }
}
