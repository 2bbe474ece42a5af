/*
 * Checks screen metrics and conversions, immersive window flags, and SIM readings under
 * Robolectric. Screen values come from device qualifiers on the test. Window flags are checked by
 * masking the decor view's visibility. SIM values are set on the shadow telephony manager,
 * including null and empty cases that the helper turns into empty strings.
 */
package com.obravia.android.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * The qualifiers give a 360×640 dp screen in landscape at xhdpi, a density of 2.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-land-xhdpi")
    public void screenUtilsGivesSizesConversionsAndOrientation() {
        Context context = RuntimeEnvironment.getApplication();
        // In landscape the longer side is the width: 640 dp wide and 360 dp high, and the smallest
        // width stays 360.
        assertEquals(640, ScreenUtils.getWidthDp(context));
        assertEquals(360, ScreenUtils.getHeightDp(context));
        assertEquals(360, ScreenUtils.smallestScreenWidthDp(context));
        // At density 2, 640 dp is 1280 px, 10 dp is 20 px and 20 px is 10 dp.
        assertEquals(1280, ScreenUtils.getWidthPx(context));
        assertEquals(20, (int) ScreenUtils.dp2px(context, 10));
        assertEquals(10, (int) ScreenUtils.px2dp(context, 20));
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, ScreenUtils.getOrientation(context));
    }

    @Test
    public void windowUtilsMakesTheWindowImmersive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowUtils.setWindowImmersive(activity.getWindow());
        // Masking with the three flags checks that each is set and ignores any other visibility
        // bits.
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility() & flags);
    }

    @Test
    public void simUtilsReadsTheSim() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // An absent SIM reports no card, and a ready state reports one.
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(SimUtils.hasSimCard(context));
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        assertTrue(SimUtils.hasSimCard(context));

        telephony.setSimSerialNumber("8932001234567890123");
        telephony.setSubscriberId("206101234567890");
        telephony.setLine1Number("+32475123456");
        // The MNC is the part of the operator code after the three-digit country code: "20610"
        // gives "10".
        telephony.setSimOperator("20610");
        assertEquals("8932001234567890123", SimUtils.getSimSerial(context));
        assertEquals("206101234567890", SimUtils.getImsi(context));
        assertEquals("+32475123456", new SimUtils().getPhoneNumber(context));
        assertEquals("10", SimUtils.getMnc(context));

        // A null subscriber ID or line number, and an empty operator, come back as empty strings
        // rather than null.
        telephony.setSubscriberId(null);
        telephony.setLine1Number(null);
        telephony.setSimOperator("");
        assertEquals("", SimUtils.getImsi(context));
        assertEquals("", new SimUtils().getPhoneNumber(context));
        assertEquals("", SimUtils.getMnc(context));
    }
}
