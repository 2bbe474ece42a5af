package com.obravia.android.data.api.uri;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Builds a Uri from a scheme, a path holding host plus segments, a query map and a fragment.
 * Nothing is checked until build(); every setter returns this for chaining.
 */
public class UriBuilder {
    public final static String TAG = "base_uriBuilder";

    private String mScheme = "";
    private String mPath = "";
    @Nullable Map<String, String> mParams;
    private String mFragment;

    public UriBuilder() {
        super();
    }

    public UriBuilder(@NonNull Uri uri) {
        super();
        setUri(uri);
    }

    public UriBuilder(@NonNull String scheme) {
        super();
        setScheme(scheme);
    }

    public UriBuilder(@NonNull String scheme, @NonNull String path) {
        super();
        setScheme(scheme);
        setPath(path);
    }


    /**
     * Sets a scheme
     *
     * @param scheme
     *         a {@link String} with the scheme
     *
     * @return the {@link UriBuilder} itself
     */
    public @NonNull UriBuilder setScheme(@NonNull String scheme) {
        this.mScheme = scheme;

        return this;
    }

    /**
     * This method takes in a path and sets it as the base path. The path consists of the host followed by the path
     * segments and should not contain a scheme; the scheme is set separately.
     *
     * @param path
     *         a {@link String} with the path.
     *
     * @return the {@link UriBuilder} itself
     */
    public @NonNull UriBuilder setPath(@NonNull String path) {
        this.mPath = path;

        return this;
    }

    /**
     * This method takes the authority, path and query parameters of the given {@link Uri}.
     *
     * @param uri a {@link Uri} defining where the {@link UriBuilder} should start from.
     *
     * @return the {@link UriBuilder} itself
     */
    public @NonNull UriBuilder setUri(@NonNull Uri uri) {
        this.mScheme = uri.getScheme();
        // The authority and path are joined into one string with no scheme. This lets
        // getFullPath() re-split it later by parsing it with mScheme.
        this.mPath = uri.getAuthority() + uri.getPath();
        // This replaces any earlier parameters. The values stay percent-encoded and keep their
        // query order, because getParameters() returns a LinkedHashMap.
        this.mParams = UriUtils.getParameters(uri);

        return this;
    }

    /**
     * Builds the {@link Uri}
     *
     * @return a {@link Uri} from the {@link UriBuilder}
     */
    public @NonNull Uri build() {
        // Parsing scheme + "://" + mPath here splits the stored string back into its authority and
        // path.
        final String path = getFullPath();
        String query = "";
        if (mParams != null) {
            // firstRun turns true after the first pair is written, so only that pair is preceded
            // by "?" and every later one by "&".
            boolean firstRun = false;
            final Set<Map.Entry<String, String>> paramsSet = mParams.entrySet();
            for (Map.Entry<String, String> param : paramsSet) {
                query += firstRun ? "&" : "?";
                // Keys and values are joined exactly as stored, with no encoding here. Values are
                // already encoded by setParam() or setUri(); keys are not.
                query += param.getKey() + "=" + param.getValue();
                firstRun = true;
            }
        } else {
            // A null map means no query at all. An empty map also writes no "?".
            ServiceProvider.get(LoggingService.class).log(TAG, "Building a uri with null parameters ...");
        }
        // A null or empty fragment adds nothing. Any other fragment is appended as given, with no
        // encoding.
        final String fragment = !TextUtils.isEmpty(mFragment) ? "#" + mFragment : "";

        return Uri.parse(mScheme + "://" + path + query + fragment);
    }

    /**
     * Splits mPath into authority and path by parsing it together with the scheme.
     */
    private @Nullable String getFullPath() {
        final Uri uri = Uri.parse(mScheme + "://" + mPath);

        return uri.getAuthority() + uri.getPath();
    }

    /**
     * This method will update the parameter with the given key with the given value. If the given key does not exist
     * in the getParameters, it will be added.
     *
     * @param key   a {@link String} containing the key.
     * @param value a {@link String} containing the value.
     *
     * @return a {@link UriBuilder} object, so one this right after this call and continue to set things on it.
     */
    public @NonNull UriBuilder setParam(@NonNull String key, @Nullable String value) {
        // The map is created only on the first setParam(). A HashMap created here has no fixed
        // order, so the query order is not guaranteed. Maps from setUri() keep the order of the
        // original query.
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        // A missing key is only logged; the put below still adds it.
        if (!mParams.containsKey(key)) {
            ServiceProvider.get(LoggingService.class).log(TAG, "Can't set parameter ! Key : " + key + "not found");
        }
        if (mParams != null) {
            // A null value is stored as "", so build() writes "key=".
            mParams.put(key, value == null ? "" : Uri.encode(value)); // kept encoded, as setUri() keeps them
            ServiceProvider.get(LoggingService.class).log(TAG, "Adding key : " + key);
        }

        return this;
    }

    /**
     * This method will set the fragment to add at the end of the uri. It will only be added when
     * {@link this#build()} is called to avoid unexpected results.
     *
     * @param fragment a {@link String} containing the fragment to add to the end.
     *
     * @return a {@link UriBuilder} object, so one this right after this call and continue to set things on it.
     */
    public @NonNull  UriBuilder setFragment(@Nullable String fragment) {
        // Stored as given and only appended when build() runs.
        mFragment = fragment;

        return this;
    }

    /**
     * This will remove the {@link String} param defined by the given key. If it does not exists, nothing will happen.
     *
     * @param key a {@link String} containing the key to remove
     *
     * @return a {@link UriBuilder} object, so one this right after this call and continue to set things on it.
     */
    public @NonNull UriBuilder removeParam(@Nullable String key) {
        // A null key, a key that is not present, or a map that was never created all leave the
        // builder unchanged.
        if (mParams != null) {
            if (mParams.containsKey(key)) {
                mParams.remove(key);
                ServiceProvider.get(LoggingService.class).log(TAG, "Removed key : " + key);
            }
        }

        return this;
    }

    /**
     * This method will create a {@link UriBuilder} from a given scheme, which usually is 'http'.
     *
     * @param scheme the scheme to create a {@link UriBuilder} from.
     *
     * @return a {@link UriBuilder}.
     */
    public static @NonNull UriBuilder Builder(@NonNull String scheme) {
        // Static factory, equivalent to new UriBuilder(scheme).
        return new UriBuilder(scheme);
    }
}
