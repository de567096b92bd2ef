/*
 * Checks that WifiAccessManager reports failure as values rather than exceptions: false when the
 * hotspot method can't be found, and -1 when reading the state fails.
 */
package com.ralvelio.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiAccessManagerTest {

    @Test
    public void failuresGiveFalseAndMinusOne() {
        Application app = RuntimeEnvironment.getApplication();
        // SDK 35's WifiManager has no setWifiApEnabled.
        assertFalse(WifiAccessManager.setWifiApState(app, true, "Home", "secret12"));

        FakeWifiManager wifi = new FakeWifiManager(app);
        wifi.failGettingState = true;
        shadowOf(app).setSystemService(Context.WIFI_SERVICE, wifi);
        // The SecurityException from getWifiApState reaches the caller as -1, not as a thrown
        // exception.
        assertEquals(-1, WifiAccessManager.getWifiAPState(app));
    }
}
