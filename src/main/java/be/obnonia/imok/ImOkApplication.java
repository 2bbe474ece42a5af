package be.obnonia.imok;

import com.obravia.android.app.Application;
import com.obravia.android.core.helper2.HelperManager;

/**
 * The app: gives the library and {@link be.obnonia.imok.core.model.Util} the application context.
 */
public class ImOkApplication extends Application {

    @Override
    public void onCreate() {
        HelperManager.init(this);
        super.onCreate();
    }
}
