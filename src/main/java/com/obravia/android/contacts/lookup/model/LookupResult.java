/*
 * Describes a looked-up contact by id, name and two optional photo URIs, and decodes those photos
 * into bitmaps on request. The constructor parses the URI strings once. Both fetch methods open
 * the stored URI through the context's ContentResolver and pass the stream to
 * fetchBitmapFromStream, which decodes and closes it. A missing URI, a file that cannot be found
 * or a failed decode gives null.
 */
package com.obravia.android.contacts.lookup.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class LookupResult {

    private long mContactId = -1;
    private String userName = "";

    @Nullable
    private Uri mContactThumbUri;

    @Nullable
    private Uri mFullContactPhotoUri;

    /**
     * A null string leaves the matching Uri field null, which the fetch methods treat as no photo;
     * a non-null string is parsed without validation.
     */
    public LookupResult(long contactId, String userName, @Nullable String thumbnailPhotoUri, @Nullable String fullContactPhotoUri) {
        mContactId = contactId;
        this.userName = userName;
        if (thumbnailPhotoUri != null) {
            mContactThumbUri = Uri.parse(thumbnailPhotoUri);
        }
        if (fullContactPhotoUri != null) {
            mFullContactPhotoUri = Uri.parse(fullContactPhotoUri);
        }
    }

    public long getContactId() {
        return mContactId;
    }

    public void setContactId(long aContactId) {
        mContactId = aContactId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String aUserName) {
        userName = aUserName;
    }

    @Nullable
    public Uri getContactThumbUri() {
        return mContactThumbUri;
    }

    /**
     * Uses the thumbnail URI, not the full-size one; a null URI or a FileNotFoundException gives
     * null, and the exception also prints its stack trace.
     */
    @Nullable
    public Bitmap fetchContactBitmap(@NonNull Context context) {
        Bitmap contactPicture = null;
        Uri imageUri = getContactThumbUri();
        if (imageUri != null) {
            try {
                contactPicture = fetchBitmapFromStream(context.getContentResolver().openInputStream(imageUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return contactPicture;
    }

    /**
     * Decode errors are swallowed and give null. The finally block closes the stream in every
     * case, so callers must not reuse it; a null stream returns null.
     */
    @Nullable
    private Bitmap fetchBitmapFromStream(@Nullable InputStream is) {
        Bitmap contactPicture = null;
        if (is != null) {
            try {
                contactPicture = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
            } finally {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return contactPicture;
    }

    /**
     * Follows the same path as fetchContactBitmap but reads the full-size URI, and a
     * FileNotFoundException returns null without printing anything.
     */
    public Bitmap fetchFullSizeContactBitmap(@NonNull Context context) {
        Bitmap full = null;
        if (mFullContactPhotoUri != null) {
            try {
                InputStream is = context.getContentResolver().openInputStream(mFullContactPhotoUri);
                full = fetchBitmapFromStream(is);
            } catch (FileNotFoundException e) {
            }
        }
        return full;
    }
}
