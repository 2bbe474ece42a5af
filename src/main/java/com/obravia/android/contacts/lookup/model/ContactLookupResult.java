/*
 * Pairs a contact's general lookup data with one matched email entry so both travel as a single
 * value; the constructor sets both parts and nothing changes them afterwards.
 */
package com.obravia.android.contacts.lookup.model;

import android.support.annotation.NonNull;

public class ContactLookupResult {

    @NonNull
    private LookupResult mLookupResult;

    @NonNull
    private EmailLookupResult mEmailLookupResult;

    public ContactLookupResult(@NonNull LookupResult lookupResult, @NonNull EmailLookupResult emailLookupResult) {
        mLookupResult = lookupResult;
        mEmailLookupResult = emailLookupResult;
    }

    @NonNull
    public EmailLookupResult getEmailLookupResult() {
        return mEmailLookupResult;
    }

    @NonNull
    public LookupResult getLookupResult() {
        return mLookupResult;
    }
}
