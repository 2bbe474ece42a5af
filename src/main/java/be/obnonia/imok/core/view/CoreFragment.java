/*
 * Gives fragments their host as the app's base activity, or null when not attached.
 */
package be.obnonia.imok.core.view;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class CoreFragment extends Fragment {

    @Nullable
    public CoreActivity getCoreActivity() {
        return (CoreActivity) getActivity();
    }
}
