package be.obnonia.imok.core.model.socialnetwork;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.obnonia.imok.core.view.CoreActivity;

/**
 * Sign-in to a social network.
 */
public interface SocialNetworkHelper {

    /**
     * Sign in; the handler gets what == 1 on success, another value on failure.
     */
    void login(@NonNull CoreActivity activity, @NonNull Handler handler);

    void logout();

    boolean isConnected();

    /**
     * Post the text; the handler gets what == 1 on success, another value on failure.
     */
    void post(@NonNull String text, @NonNull Handler handler);

    /**
     * @return the signed-in account's name, null when signed out.
     */
    @Nullable
    String getAccountName();
}
