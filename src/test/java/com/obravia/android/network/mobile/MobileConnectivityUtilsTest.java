/*
 * Checks the mobile-network helpers against Robolectric's connectivity and telephony shadows: each
 * test sets shadow state, calls MobileConnectivityUtils and reads the answer or the shadow back.
 * The forced-network tests cover two paths. At the default SDK level a network callback is
 * registered and the process is bound to the network it receives. With SDK_INT lowered to
 * LOLLIPOP_MR1, a ForcedNetworkV15 reports through an inline AsyncTask and registers no callback.
 */
package com.obravia.android.network.mobile;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.obravia.android.network.mobile.forced.ForcedNetwork;
import com.obravia.android.network.mobile.forced.ForcedNetworkV15;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MobileConnectivityUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * shadowManager wraps the same manager instance, so state set through it is what manager
     * reports in the assertions.
     */
    private final ShadowConnectivityManager shadowManager = shadowOf(manager);

    /**
     * Builds an available mobile NetworkInfo in the given state, with null as its detailed state.
     */
    private static NetworkInfo mobile(NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, state);
    }

    @Test
    public void tellsWhetherMobileDataIsConnectedAvailableAndRoaming() {
        // A network that is still CONNECTING already counts as a mobile connection, while
        // DISCONNECTED does not.
        shadowManager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile(NetworkInfo.State.CONNECTING));
        assertTrue(MobileConnectivityUtils.hasMobileConnection(app));
        shadowManager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile(NetworkInfo.State.DISCONNECTED));
        assertFalse(MobileConnectivityUtils.hasMobileConnection(app));

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Mobile data reads as available while the operator string is non-empty, and as
        // unavailable once it is empty.
        shadowOf(telephony).setNetworkOperator("20610");
        assertTrue(MobileConnectivityUtils.isMobileAvailable(app));
        shadowOf(telephony).setNetworkOperator("");
        assertFalse(MobileConnectivityUtils.isMobileAvailable(app));

        NetworkInfo active = mobile(NetworkInfo.State.CONNECTED);
        active.setRoaming(true);
        shadowManager.setActiveNetworkInfo(active);
        assertTrue(MobileConnectivityUtils.isRoaming(app));
        // With no active network at all, isRoaming answers false.
        shadowManager.setActiveNetworkInfo(null);
        assertFalse(MobileConnectivityUtils.isRoaming(app));
    }

    @Test
    public void forcesTheMobileNetworkFromApi23AndResetsIt() {
        List<Boolean> results = new ArrayList<>();
        // Here the answer comes later: exactly one callback is registered, and only its
        // onAvailable delivers true to the listener and binds the process to network 7.
        ForcedNetwork forced = MobileConnectivityUtils.forceMobileConnectionForAddress(app, "http://example.org/ok",
                ConnectivityManager.TYPE_MOBILE_HIPRI, results::add);
        assertEquals(1, shadowManager.getNetworkCallbacks().size());
        Network cellular = ShadowNetwork.newInstance(7);
        shadowManager.getNetworkCallbacks().iterator().next().onAvailable(cellular);
        assertEquals(Arrays.asList(true), results);
        assertEquals(cellular, manager.getBoundNetworkForProcess());

        // reset must undo both effects: it unregisters the callback and clears the process
        // binding.
        forced.reset(app, ConnectivityManager.TYPE_WIFI);
        assertTrue(shadowManager.getNetworkCallbacks().isEmpty());
        assertNull(manager.getBoundNetworkForProcess());
    }

    @Test
    public void forcesTheMobileNetworkBelowApi23WhenItIsUp() {
        // Lowering SDK_INT selects the older path, and the inline executor runs AsyncTask work on
        // the calling thread.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        List<Boolean> results = new ArrayList<>();
        // The HIPRI network is already CONNECTED, so the helper finds it up and reports true.
        shadowManager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI, mobile(NetworkInfo.State.CONNECTED));
        ForcedNetwork forced = MobileConnectivityUtils.forceMobileConnectionForAddress(app, "http://example.org/ok",
                ConnectivityManager.TYPE_MOBILE_HIPRI, results::add);
        // Draining the main looper lets any result posted to it reach the list before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forced instanceof ForcedNetworkV15);
        assertEquals(Arrays.asList(true), results);
        assertTrue(shadowManager.getNetworkCallbacks().isEmpty());
    }
}
