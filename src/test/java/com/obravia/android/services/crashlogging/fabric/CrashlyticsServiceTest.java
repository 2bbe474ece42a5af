/*
 * Runs CrashlyticsService and CrashlyticsAnalyticsService under Robolectric and reads what the
 * Fabric kits write to logcat under the Fabric and Crashlytics tags. Started for a release build
 * with the key check bypassed, the service passes on breadcrumbs, non-fatal exceptions, user
 * fields and typed keys. The analytics adapter passes on only screens, as breadcrumbs, and the
 * user id. A debug build, or a missing API key, leaves both tags empty, and the missing key is
 * reported through the LoggingService from ServiceProvider.
 */
package com.obravia.android.services.crashlogging.fabric;

import android.content.Context;
import android.os.Bundle;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.InMemoryLoggingService;
import com.obravia.android.services.logging.LoggingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashlyticsServiceTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Reduces each entry to its message, followed by a space and the throwable's message when one
     * was logged. A logged exception therefore reads as "non-fatal exception boom".
     */
    private static List<String> logged(String tag) {
        List<String> result = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            result.add(item.msg + (item.throwable != null ? " " + item.throwable.getMessage() : ""));
        }
        return result;
    }

    @Test
    public void startsFabricAndHandsOnWhatItIsGiven() {
        // IGNORE_MISSING_APIKEY lets start go ahead without a key in the application metadata.
        // With the "release" build type, both kits report starting.
        CrashlyticsService service = new CrashlyticsService(mContext, "release", CrashlyticsService.IGNORE_MISSING_APIKEY);
        service.start();
        assertEquals(Arrays.asList("Started Crashlytics for be.obnonia.imok", "Started Answers for be.obnonia.imok"), logged("Fabric"));

        service.log("crumb");
        service.logException(new IllegalStateException("boom"));
        service.setUserId("id-1");
        service.setUserName("Ann");
        service.setUserEmail("ann@example.com");
        // Each set overload stores its value under the key. Each is expected back as "key name =
        // value", with the float and double in their usual decimal form.
        service.set("b", true);
        service.set("d", 1.5d);
        service.set("f", 2.5f);
        service.set("i", 3);
        service.set("s", "text");
        assertEquals(Arrays.asList("log: crumb", "non-fatal exception boom", "user id: id-1", "user name: Ann",
                "user email: ann@example.com", "key b = true", "key d = 1.5", "key f = 2.5", "key i = 3", "key s = text"),
                logged("Crashlytics"));
    }

    @Test
    public void analyticsLeavesScreensAsBreadcrumbsAndSetsTheUser() {
        // A null build type, like "release", still starts the kits, and the analytics adapter then
        // writes through them.
        new CrashlyticsService(mContext, null, CrashlyticsService.IGNORE_MISSING_APIKEY).start();
        CrashlyticsAnalyticsService analytics = new CrashlyticsAnalyticsService();
        analytics.trackScreen("home");
        // The event leaves no line in the Crashlytics log; only the screen and the user id do.
        analytics.trackEvent("category", "action");
        analytics.setUserId("id-1");
        assertEquals(Arrays.asList("log: trackScreen: home", "user id: id-1"), logged("Crashlytics"));
    }

    @Test
    public void staysOffForDebugBuildsAndWithoutApiKey() {
        InMemoryLoggingService logs = new InMemoryLoggingService();
        ServiceProvider.register(LoggingService.class, logs);
        Fabric.with(mContext); // no kit started
        CrashlyticsService debug = new CrashlyticsService(mContext, "debug", CrashlyticsService.IGNORE_MISSING_APIKEY);
        debug.start();
        debug.log("crumb");
        debug.setUserEmail("ann@example.com");
        debug.set("i", 3);
        new CrashlyticsAnalyticsService().setUserId("id-1");
        // The one-argument constructor keeps the key check, and the metadata holds no key. Its
        // start therefore only reports the missing key through the in-memory LoggingService.
        CrashlyticsService noKey = new CrashlyticsService(mContext);
        noKey.start();
        // Neither tag got an entry: nothing from the debug service's calls or from the adapter's
        // user id reached Crashlytics.
        assertEquals(0, logged("Fabric").size() + logged("Crashlytics").size());
        assertEquals(Arrays.asList("No API KEY defined for Crashlytics"), logs.getLogs());

        Bundle metaData = new Bundle();
        // The shadow package manager exposes mutable package info. Replacing its metadata with
        // this Bundle lets the test change keys in place afterwards.
        shadowOf(mContext.getPackageManager()).getInternalMutablePackageInfo(mContext.getPackageName()).applicationInfo.metaData = metaData;
        // The literal YOUR_API_KEY is handled like a missing key. The same noKey instance flips
        // from null to a kit once a real-looking key is set, so getCrashlyticsKit reads the
        // metadata on each call.
        metaData.putString("com.crashlytics.ApiKey", "YOUR_API_KEY");
        assertNull(noKey.getCrashlyticsKit());
        metaData.putString("com.crashlytics.ApiKey", "0123456789abcdef");
        assertNotNull(noKey.getCrashlyticsKit());
    }
}
