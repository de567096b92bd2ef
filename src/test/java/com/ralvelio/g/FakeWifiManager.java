/*
 * Replaces the system WifiManager in Robolectric tests. A test sets apState or failGettingState
 * before the app acts, then reads the recorded fields afterwards. setWifiApEnabled counts down a
 * latch, so a test can wait for a switch that comes after the click has returned.
 */
package com.ralvelio.g;

import android.content.Context;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * The WifiManager of a phone below Android 8: it has the hidden hotspot methods that
 * WifiAccessManager finds by reflection. It records what it is asked to do.
 */
public class FakeWifiManager extends WifiManager {
    int apState;
    boolean failGettingState;
    boolean wifiEnabled = true;
    WifiConfiguration addedNetwork;
    WifiConfiguration apConfig;
    /**
     * Boxed, so null means setWifiApEnabled was never called.
     */
    Boolean apEnabled;
    /**
     * Copies wifiEnabled at the moment of the switch, so a test can tell whether wifi was on or
     * off then.
     */
    boolean wifiEnabledWhenApSwitched;
    /**
     * A count of one: the first switch releases waiters, and later calls leave it at zero.
     */
    final CountDownLatch apSwitched = new CountDownLatch(1);

    FakeWifiManager(Context context) {
        super(context, new IWifiManager.Default(), Looper.getMainLooper());
    }

    @Override
    public int getWifiApState() {
        if (failGettingState) {
            throw new SecurityException("no access");
        }
        return apState;
    }

    @Override
    public boolean setWifiEnabled(boolean enabled) {
        wifiEnabled = enabled;
        return true;
    }

    @Override
    public int addNetwork(WifiConfiguration config) {
        addedNetwork = config;
        return 1;
    }

    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        wifiEnabledWhenApSwitched = wifiEnabled;
        apConfig = config;
        apEnabled = enabled;
        apSwitched.countDown();
        return true;
    }
}
