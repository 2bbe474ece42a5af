/*
 * Queries the PackageManager for installed apps and sends the user to an app's store page.
 * getLaunchableInstalledApps and getAppInfo both build App values from a package's label, launch
 * intent and icon. Both skip any package without a launch intent. An icon lookup failure is logged
 * through the LoggingService from ServiceProvider, and the app is kept with a null icon. The
 * Context overloads only fetch the PackageManager and delegate to the PackageManager versions.
 */
package com.obravia.android.core.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import java.util.ArrayList;
import java.util.List;

public class ApplicationUtil {

    protected static final String TAG = "ApplicationUtil";

    /**
     * Fixed snapshot of one launchable app; icon is null when the icon lookup failed, and toString
     * shows only the id and launch intent.
     */
    public static class App {

        public final String applicationId;
        public final Intent launchIntent;
        public final CharSequence label;
        public final Drawable icon;


        public App(String applicationId, CharSequence label, Intent launchIntent, Drawable icon) {
            this.launchIntent = launchIntent;
            this.applicationId = applicationId;
            this.label = label;
            this.icon = icon;
        }


        @Override
        public String toString() {
            return "InstalledApplicationInfo" +
                    "{applicationId='" + applicationId + "\'"
                    + ", launchIntent=" + launchIntent
                    + "}";
        }
    }

    /**
     * Walks every package returned for GET_META_DATA and keeps only those with a launch intent;
     * returns an empty list, never null, when none qualify.
     */
    @NonNull
    public static List<App> getLaunchableInstalledApps(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        List<App> installedApps = new ArrayList<App>();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            String applicationId = packageInfo.packageName;
            CharSequence label = pm.getApplicationLabel(packageInfo);
            Intent launchIntent = pm.getLaunchIntentForPackage(applicationId);
            if (launchIntent == null) {
                continue;
            }
            Drawable icon = null;
            try {
                icon = pm.getApplicationIcon(applicationId);
            } catch (PackageManager.NameNotFoundException e) {
                // The failure does not skip the package; it is still added below with a null icon.
                ServiceProvider.get(LoggingService.class).log(TAG, "getApplicationIcon error: " + e.getMessage());
            }

            installedApps.add(new App(applicationId, label, launchIntent, icon));
        }
        return installedApps;
    }


    /**
     * Tries the market: scheme first, which needs an app that handles it. On
     * ActivityNotFoundException it falls back to the web page for the same id; that second start
     * is not wrapped in a try.
     */
    public static void openAppInPlayStore(@NonNull Context context, @NonNull String applicationId) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationId)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + applicationId)));
        }
    }

    /**
     * Makes the same market: attempt, but the fallback opens the caller's url exactly as given
     * instead of a store web page.
     */
    public static void openAppInPlayStoreOrGoToUrl(@NonNull Context context, @NonNull String applicationId, @NonNull String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationId)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public static boolean isInstalled(@NonNull Context context, @NonNull String applicationId) {
        return isInstalled(context.getPackageManager(), applicationId);
    }

    /**
     * Counts any package the PackageManager knows, launchable or not, unlike getAppInfo; the
     * returned package info is discarded and only the exception matters.
     */
    public static boolean isInstalled(@NonNull PackageManager pm, @NonNull String applicationId) {
        boolean isInstalled = true;
        try {
            pm.getPackageInfo(applicationId, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    @Nullable
    public static App getAppInfo(@NonNull Context context, @NonNull String applicationId) {
        return getAppInfo(context.getPackageManager(), applicationId);
    }

    /**
     * Returns null for an unknown package or one with no launch intent; an unknown package prints
     * the stack trace instead of logging through LoggingService.
     */
    @Nullable
    public static App getAppInfo(@NonNull PackageManager pm, @NonNull String applicationId) {
        App app = null;
        try {
            ApplicationInfo info = pm.getApplicationInfo(applicationId, PackageManager.GET_META_DATA);
            if (info != null) {
                CharSequence label = pm.getApplicationLabel(info);
                Intent launchIntent = pm.getLaunchIntentForPackage(applicationId);
                if (launchIntent != null) {
                    Drawable icon = null;
                    try {
                        icon = pm.getApplicationIcon(applicationId);
                    } catch (PackageManager.NameNotFoundException e) {
                        ServiceProvider.get(LoggingService.class).log(TAG, "getApplicationIcon error: " + e.getMessage());
                    }
                    app = new App(applicationId, label, launchIntent, icon);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return app;
    }
}
