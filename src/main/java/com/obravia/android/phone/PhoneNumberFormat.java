/*
 * Declares how a subscriber number string is turned into international and national forms, each in
 * a plain and a pretty variant, plus a validity check that also accepts null.
 */
package com.obravia.android.phone;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface PhoneNumberFormat {

    @NonNull String toInternationalFormat(@NonNull String msisdn);

    @NonNull String toPrettyInternationalFormat(@NonNull String msisdn);

    @NonNull String toNationalFormat(@NonNull String msisdn);

    @NonNull String toPrettyNationalFormat(@NonNull String msisdn);

    boolean isValid(@Nullable String msisdn);
}
