/*
 * Checks that AccountUtils.getEmailAddresses gives nothing until GET_ACCOUNTS is granted, and then
 * gives the e-mail addresses among the account names as a set. The shadow AccountManager holds the
 * same address under two account types and one plain name.
 */
package com.obravia.android.user;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilsTest {

    @Test
    public void givesTheEmailAddressesOfTheAccountsOnlyWithThePermission() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(app)).addAccount(new Account("jan@example.org", "com.google"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("jan@example.org", "com.example"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("jan", "com.twitter"));
        // The three accounts already exist here, so the empty result comes only from the missing
        // permission.
        assertTrue(AccountUtils.getEmailAddresses(app).isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // Exactly one element is expected: the address shared by two account types appears once,
        // and the name "jan" is left out.
        assertEquals(Collections.singleton("jan@example.org"), AccountUtils.getEmailAddresses(app));
    }
}
