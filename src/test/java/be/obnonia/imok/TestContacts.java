/*
 * Backs the contacts authority with a Robolectric-run ContactsProvider and inserts phone rows
 * through the application's content resolver. register must run before add, or the insert has no
 * provider to reach.
 */
package be.obnonia.imok;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.android.providers.contacts.ContactsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's contacts for the app's tests, in the contacts provider stand-in.
 */
public class TestContacts {

    public static void register() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /**
     * Inserts one phone row per call. Calling it again with the same id adds another number to
     * that contact id.
     */
    public static void add(int id, String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.CONTACT_ID, id);
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }
}
