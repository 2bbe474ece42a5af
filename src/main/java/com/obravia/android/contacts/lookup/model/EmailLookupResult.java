/*
 * Holds one email address, an int type code and the owning contact's id; all three are fixed by
 * the constructor and returned as given, with no checks.
 */
package com.obravia.android.contacts.lookup.model;

public class EmailLookupResult {
    private String mAddress;
    private int mType;
    private long mContactId;

    public EmailLookupResult(String address, int type, long contactId) {
        mAddress = address;
        mType = type;
        mContactId = contactId;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getType() {
        return mType;
    }

    public long getContactId() {
        return mContactId;
    }
}
