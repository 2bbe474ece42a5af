/*
 * Checks one PhoneNumberFormat implementation through its interface. A national mobile number
 * turns into bare international and national digit strings and into two spaced display forms.
 * isValid accepts complete mobile numbers in national or +32 form and rejects a short number, a
 * landline-shaped number and null.
 */
package com.obravia.android.phone;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BelgianMsisdnFormatTest {

    private final PhoneNumberFormat format = new BelgianMsisdnFormat();

    @Test
    public void formatsANationalNumberInEachForm() {
        String number = "0475 12 34 56";
        assertEquals("32475123456", format.toInternationalFormat(number));
        // The 00 prefix and the national leading 0 reach the same result: "0032 475 12 34 56" and
        // "0475 12 34 56" both give the 11 digits 32475123456.
        assertEquals("32475123456", format.toInternationalFormat("0032 475 12 34 56"));
        assertEquals("+32 (0)475 12 34 56", format.toPrettyInternationalFormat(number));
        assertEquals("0475123456", format.toNationalFormat("+32 475 12 34 56"));
        assertEquals("0475/12 34 56", format.toPrettyNationalFormat(number));
    }

    @Test
    public void validatesMobileNumbers() {
        assertTrue(format.isValid("0475 12 34 56"));
        assertTrue(format.isValid("+32 475 12 34 56"));
        assertFalse(format.isValid("0475 12 34"));
        assertFalse(format.isValid("02 123 45 67"));
        assertFalse(format.isValid(null));
    }
}
