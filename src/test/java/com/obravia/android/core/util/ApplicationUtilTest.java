/*
 * Checks the application utilities against Robolectric's fake package manager. Packages are
 * installed and, when needed, given an activity with a matching intent filter. The test then
 * checks which apps count as launchable, what app info is returned, and how the store is opened.
 * The store link falls back to a web address when nothing handles the store's own scheme.
 */
package com.obravia.android.core.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplicationUtilTest {

    /**
     * A fresh activity is built for each test instance. Its package manager is the one every
     * helper call and shadow setup works on.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Registers an activity named package + ".Main" with one filter. When scheme is null, the
     * filter matches intents without data, which is what launcher intents carry.
     */
    private void addActivity(String packageName, String action, String category, String scheme) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(mActivity.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        shadowOf(mActivity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void findsLaunchableAppsAndOpensTheStoreOrTheWeb() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(mActivity.getPackageManager()).installPackage(game);
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the game launchable.
        addActivity(game.packageName, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);

        PackageInfo library = new PackageInfo();
        library.packageName = "com.example.library";
        // The library is installed but has no activity, so it is installed yet not launchable.
        shadowOf(mActivity.getPackageManager()).installPackage(library);

        List<ApplicationUtil.App> apps = ApplicationUtil.getLaunchableInstalledApps(mActivity);
        // Two entries: the game plus the test application itself, while the library is left out.
        assertEquals("the game and this app", 2, apps.size());
        ApplicationUtil.App gameApp = ApplicationUtil.getAppInfo(mActivity, "com.example.game");
        assertEquals("com.example.game", gameApp.applicationId);
        assertEquals("com.example.game.Main", gameApp.launchIntent.getComponent().getClassName());
        // getAppInfo returns null for a package that exists but has no launcher activity, rather
        // than an app without an intent.
        assertNull("installed, not launchable", ApplicationUtil.getAppInfo(mActivity, library.packageName));
        assertTrue(ApplicationUtil.isInstalled(mActivity, "com.example.game"));
        assertFalse(ApplicationUtil.isInstalled(mActivity, "com.example.missing"));

        // With activity checking on, startActivity fails when no activity resolves the intent.
        // This makes the store helper's fallback observable.
        shadowOf(mActivity.getApplication()).checkActivities(true);
        addActivity("com.example.browser", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "http");
        // Only a browser for http exists yet, so the helper falls back to the web details page.
        ApplicationUtil.openAppInPlayStore(mActivity, "com.example.game");
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.example.game"),
                shadowOf(mActivity).getNextStartedActivity().getData());
        // Once an activity handles the market scheme, the same call starts the market URI instead
        // of the web link.
        addActivity("com.android.vending", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "market");
        ApplicationUtil.openAppInPlayStore(mActivity, "com.example.game");
        assertEquals(Uri.parse("market://details?id=com.example.game"), shadowOf(mActivity).getNextStartedActivity().getData());
    }
}
