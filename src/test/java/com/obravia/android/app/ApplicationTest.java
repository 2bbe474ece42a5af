/*
 * Checks the lifecycle hooks that Application gives its subclasses. A recording subclass is
 * installed as the Robolectric application and writes each hook into a list in call order.
 * Building, pausing, stopping and starting activities then shows when the app counts as in the
 * foreground. Raising the package version and calling onCreate again shows how upgrades are
 * reported.
 */
package com.obravia.android.app;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTest.RecordingApplication.class)
public class ApplicationTest {

    public static class RecordingApplication extends Application {
        final List<String> events = new ArrayList<>();

        @Override
        protected void onFirstLaunch() {
            events.add("first launch");
        }

        @Override
        protected void onUpgrade(int oldVersion, int newVersion) {
            events.add("upgrade " + oldVersion + ">" + newVersion);
        }

        @Override
        protected void onCreateWithUi() {
            events.add("ui");
        }

        @Override
        protected void onAppEnterForeground() {
            events.add("foreground");
        }

        @Override
        protected void onAppLeaveForeground() {
            events.add("background");
        }
    }

    @Test
    public void tellsSubclassOfLaunchUpgradeUiAndForeground() {
        RecordingApplication app = (RecordingApplication) RuntimeEnvironment.getApplication();
        // On first start the subclass hears a first launch, then an upgrade from -1 to the
        // installed version 1.
        assertEquals("[first launch, upgrade -1>1]", app.events.toString());

        app.events.clear();
        // The first activity pauses before the second is set up and stops only afterwards, as in a
        // switch between screens, so no background event appears between them.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        assertEquals("moving between activities stays in the foreground", "[ui, foreground]", app.events.toString());
        // Stopping the only visible activity sends the app to the background, and starting it
        // again brings it back.
        second.pause().stop();
        second.start();
        assertEquals("[ui, foreground, background, foreground]", app.events.toString());

        app.events.clear();
        // With the installed versionCode raised to 2, a new onCreate reports an upgrade from 1 to
        // 2 and no first launch, so the version seen before is compared against.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        app.onCreate();
        assertEquals("[upgrade 1>2]", app.events.toString());
    }
}
