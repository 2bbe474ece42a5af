/*
 * Builds a contact from one row of the provider's phone table. The projection fixes the column
 * order that the constructor reads by index. createFromId queries by contact id, wraps the first
 * row and closes the cursor.
 */
package be.obnonia.imok.contact.model;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.core.helper2.HelperManager;

/**
 * A phone contact with a number, read from Android's contacts provider.
 */
public class Contact {

    /**
     * The contact picker's query uses this too, so there as well column 0 is the contact id and
     * column 1 the display name.
     */
    public static final String[] PROJECTION = {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI};

    private final int id;
    private final String name;
    private final String phoneNumber;
    private final Uri photoUri;

    private Contact(@NonNull Cursor cursor) {
        id = cursor.getInt(0);
        name = cursor.getString(1);
        phoneNumber = cursor.getString(2);
        String photo = cursor.getString(3);
        photoUri = photo != null ? Uri.parse(photo) : null;
    }

    /**
     * @return the contact with this id and its phone number, null when there is none.
     */
    @Nullable
    public static Contact createFromId(int id) {
        Cursor cursor = HelperManager.getContext().getContentResolver().query(Phone.CONTENT_URI, PROJECTION,
                Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(id)}, null);
        if (cursor == null)
            return null;
        try {
            // A contact with several numbers has one row per number, and only the first row the
            // provider returns is kept. The finally block closes the cursor on both outcomes.
            return cursor.moveToFirst() ? new Contact(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Nullable
    public Uri getPhotoUri() {
        return photoUri;
    }
}
