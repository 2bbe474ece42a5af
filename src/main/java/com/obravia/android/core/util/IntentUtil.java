/*
 * Builds mailto intents for sending email and checks whether a received intent carries the
 * launcher category.
 */
package com.obravia.android.core.util;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class IntentUtil {

    public static Intent createMailIntent(String rcpt, String subj) {
        String uri = "mailto:" + rcpt + "?subject=" + Uri.encode(subj);
        // Uri.encode already percent-encodes the subject, so this only changes spaces in the
        // recipient, e.g. "a b" becomes "a%20b".
        uri = uri.replace(" ", "%20");
        Intent i = new Intent(android.content.Intent.ACTION_SENDTO);
        i.setData(Uri.parse(uri));

        return i;
    }

    public static Intent createMailIntent(@NonNull String receiver, @NonNull String subject, @NonNull String text) {
        // Subject and body travel as extras instead of in the URI, and fromParts encodes the
        // receiver.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", receiver, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    public static boolean hasLauncherCategory(@Nullable Intent receivedIntent) {
        // A null intent yields false instead of throwing.
        return receivedIntent == null ? false : receivedIntent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }
}
