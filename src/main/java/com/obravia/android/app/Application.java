/*
 * Tells subclasses about first launch, version upgrades, first UI creation and foreground changes
 * by calling empty protected hooks they can override. onCreate registers this object for activity
 * lifecycle callbacks. It then compares the version code saved in the private "app" preferences
 * with the installed package's versionCode. Three flags, updated by the activity callbacks, turn
 * the stream of per-activity events into single app-wide foreground and background calls.
 */
package com.obravia.android.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Application that reports first launch, upgrades and foreground changes to subclasses.
 */
public class Application extends android.app.Application implements android.app.Application.ActivityLifecycleCallbacks {
    /**
     * Set by pause and cleared by resume. When one activity hands over to another, the new one
     * resumes before the old one stops, so this flag is false at that stop and no background event
     * fires.
     */
    private boolean mActivityIsPaused;
    /**
     * Starts true so that the first onActivityStarted call reports entering the foreground.
     */
    private boolean mActivityIsStopped = true;
    /**
     * Makes onCreateWithUi fire at most once per process, on the first activity creation.
     */
    private boolean mApplicationStarting = true;

    public Application() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(this);

        SharedPreferences prefs = getSharedPreferences("app", MODE_PRIVATE);
        // -1 means no version has been saved yet.
        int version = prefs.getInt("version", -1);

        if (version == -1) {
            onFirstLaunch();
        }

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int currentVersion = pInfo.versionCode;
            // On a first launch this also fires as onUpgrade(-1, current) right after
            // onFirstLaunch. A saved 3 with installed 5 gives onUpgrade(3, 5).
            if (version < currentVersion) {
                onUpgrade(version, currentVersion);
            }

            // If the package lookup throws, nothing is saved here, so these checks run again on
            // the next launch.
            prefs.edit().putInt("version", currentVersion).commit();
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mApplicationStarting) {
            mApplicationStarting = false;
            onCreateWithUi();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mActivityIsStopped) {
            mActivityIsStopped = false;
            onAppEnterForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mActivityIsPaused = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mActivityIsPaused = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: A pauses (flag true), then A stops, so the app is reported as leaving the
        // foreground.
        if (mActivityIsPaused) {
            mActivityIsStopped = true;
            onAppLeaveForeground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    protected void onAppLeaveForeground() {
    }

    protected void onAppEnterForeground() {
    }

    protected void onFirstLaunch() {
    }

    protected void onUpgrade(int oldVersion, int newVersion) {
    }

    protected void onCreateWithUi() {
    }
}
