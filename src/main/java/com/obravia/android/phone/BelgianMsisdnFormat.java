/*
 * Normalizes Belgian mobile numbers into digit-only international, national and spaced display
 * forms, and checks whether a string has an accepted shape. Every formatting method first reduces
 * input to the international digit string, so the other forms build on that.
 */
package com.obravia.android.phone;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class BelgianMsisdnFormat implements PhoneNumberFormat {

    @Override
    @NonNull
    public String toInternationalFormat(@NonNull String msisdn) {
        // Stripping non-digits first lets "0475/12 34 56" and "+32 475 12 34 56" both reduce to
        // "32475123456".
        msisdn = msisdn.replaceAll("[^\\d]", "");
        if (msisdn.startsWith("04")) {
            msisdn = msisdn.replaceFirst("04", "324");
        }
        if (msisdn.startsWith("0032")) {
            msisdn = msisdn.replaceFirst("0032", "32");
        }
        return msisdn;
    }

    @Override
    @NonNull
    public String toPrettyInternationalFormat(@NonNull String msisdn) {
        msisdn = toInternationalFormat(msisdn);
        // Assumes the international form has 11 digits, or substring throws; "32475123456" becomes
        // "+32 (0)475 12 34 56".
        return "+32 (0)" + msisdn.substring(2, 5) + " "
                + msisdn.substring(5, 7) + " "
                + msisdn.substring(7, 9) + " "
                + msisdn.substring(9);
    }

    @Override
    @NonNull
    public String toNationalFormat(@NonNull String msisdn) {
        msisdn = toInternationalFormat(msisdn);
        return msisdn.replaceFirst("324", "04");
    }

    @Override
    @NonNull
    public String toPrettyNationalFormat(@NonNull String msisdn) {
        msisdn = toNationalFormat(msisdn);
        // Slices the 10-digit national form, so "0475123456" becomes "0475/12 34 56".
        return msisdn.substring(0, 4) + "/"
                + msisdn.substring(4, 6) + " "
                + msisdn.substring(6, 8) + " "
                + msisdn.substring(8);
    }

    @Override
    public boolean isValid(@Nullable String msisdn) {
        boolean result = false;
        if (msisdn != null) {
            // Accepts 11 digits starting "324", 13 starting "00324", or 10 starting "04".
            msisdn = msisdn.replaceAll("[^\\d]", "");
            result = msisdn.matches("324\\d{8}")
                    || msisdn.matches("00324\\d{8}")
                    || msisdn.matches("04\\d{8}")
                    || msisdn.matches("\\+324\\d{8}");
        }
        return result;
    }
}
