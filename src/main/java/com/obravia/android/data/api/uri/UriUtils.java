/*
 * Parses a Uri's encoded query into an insertion-ordered key/value map and rebuilds a Uri with one
 * named parameter dropped. getParameters keeps keys and values in encoded form, and
 * removeParameterFromUri writes that map back as the new query, so the remaining values are not
 * encoded a second time. A repeated key is logged through the logging service and its later values
 * are skipped.
 */
package com.obravia.android.data.api.uri;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import java.util.LinkedHashMap;
import java.util.Map;

public class UriUtils {

    private static final String TAG = "Obravia_ri_utils";

    /**
     * Get paramters from a uri.
     *
     * @param uri a {@link Uri} containing parameters
     *
     * @return a {@link Map<String,String>} containing all the getParameters.
     */
    public static @NonNull Map<String, String> getParameters(@Nullable Uri uri) {
        // LinkedHashMap keeps the order of the query, so a rebuilt query lists the remaining
        // parameters in their original order.
        Map<String, String> params = new LinkedHashMap<>();
        if (uri != null && uri.getEncodedQuery() != null) {
            String query = uri.getEncodedQuery();
            String[] keyValue;
            String[] components = query.split("&");
            for (String paramPair : components) {
                // A limit of 2 splits only at the first '=', so "a=b=c" gives key "a" and value
                // "b=c".
                keyValue = paramPair.split("=", 2);
                if (keyValue.length == 2) {
                    String key = keyValue[0];
                    String value = keyValue[1];
                    // For a repeated key the first value wins, so "x=1&x=2" yields x=1.
                    if (!params.containsKey(key)) {
                        params.put(key, value);
                    } else {
                        ServiceProvider.get(LoggingService.class)
                                       .log(TAG, "Query parameter with name \"" + key + "\" already added !");
                    }
                } else if (keyValue.length == 1) {
                    ServiceProvider.get(LoggingService.class)
                                   .log(TAG, "Query parameter with only key, add value empty");
                    // A key with no '=' maps to an empty value, and unlike the branch above, this
                    // put replaces any earlier value for the same key.
                    params.put(keyValue[0], "");
                } else {
                    ServiceProvider.get(LoggingService.class)
                                   .log(TAG,
                                        "Parsing query parameters with length not 2 ... not a key value pair.");
                }
            }
        }
        return params;
    }

    public static Uri removeParameterFromUri(Uri uri, String param) {
        Map<String, String> params = UriUtils.getParameters(uri);
        final String encodedQuery = uri.getEncodedQuery();
        if (encodedQuery == null) {
            // Without a query there is no parameter to remove
            return uri;
        }
        // Clearing the query and fragment leaves only scheme, authority and path, which the loop
        // below then extends.
        String encodedSchemeAuthorityPath = uri.buildUpon().encodedQuery(null).fragment(null).build().toString();
        int count = 0;

        if (params.containsKey(param)) {
            params.remove(param);
        }

        for (Map.Entry<String, String> entry : params.entrySet()) {
            // count separates the first pair, prefixed with "?", from later pairs prefixed with
            // "&". If no parameters remain, no "?" is added.
            if (count == 0) {
                encodedSchemeAuthorityPath = encodedSchemeAuthorityPath + "?";
            } else {
                encodedSchemeAuthorityPath = encodedSchemeAuthorityPath + "&";
            }

            encodedSchemeAuthorityPath =
                    encodedSchemeAuthorityPath + entry.getKey() + "=" + entry.getValue();
            count++;
        }

        final String encodedFragment = uri.getEncodedFragment();
        // The fragment is reattached in encoded form after the rebuilt query.
        return Uri.parse(encodedSchemeAuthorityPath + (encodedFragment != null ? "#" + encodedFragment : ""));
    }
}
