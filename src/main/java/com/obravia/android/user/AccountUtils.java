/*
 * Collects the names of device accounts that look like e-mail addresses into a set. If neither the
 * calling process nor this app holds GET_ACCOUNTS, it returns an empty set without querying
 * AccountManager.
 */
package com.obravia.android.user;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.util.Patterns;

import java.util.HashSet;
import java.util.regex.Pattern;

/**
 * Helper class for accounts
 */
public class AccountUtils {

    /**
     * Helper method to get the list of email addresses
     *
     * @param context Context needed to get information
     * @return Set containing e-mail addresses
     */

    @RequiresPermission(conditional = true, value = "android.permission.GET_ACCOUNTS")
    public static HashSet<String> getEmailAddresses(@NonNull Context context) {
        HashSet<String> output;

        // checkCallingOrSelfPermission succeeds if either the IPC caller or this app holds the
        // permission. On failure the method returns an empty set rather than null.
        if (context.checkCallingOrSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            output = new HashSet<>(0);
        } else {
            output = new HashSet<>();
            final Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
            final Account[] accounts = AccountManager.get(context).getAccounts();

            // Several accounts of different types can share one name. The set keeps a single copy,
            // and names that fail the platform e-mail pattern, such as plain usernames, are
            // dropped.
            for (final Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    if (!output.contains(account.name)) {
                        output.add(account.name);
                    }
                }
            }
        }
        return output;
    }
}
