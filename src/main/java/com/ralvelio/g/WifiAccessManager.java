/*
 * Static helpers that read and set the device's Wi-Fi access point through hidden WifiManager
 * methods reached by reflection, turning any exception into a sentinel result of false or -1.
 */
package com.ralvelio.g;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

public class WifiAccessManager {

    private static final String SSID = "Four net";

    /**
     * Builds a WPA-PSK configuration from the name and password, adds it as a network, then calls
     * setWifiApEnabled(config, enabled) reflectively and returns its Boolean. Any exception, such
     * as a missing method, is printed and yields false.
     */
    public static boolean setWifiApState(Context context, boolean enabled, String name, String password) {
        WifiManager wifiManager = null;
        try {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // turn WiFi off before enabling the hotspot
            if (enabled) {
                wifiManager.setWifiEnabled(false);
            }
            WifiConfiguration wifiConfig = new WifiConfiguration();
            wifiConfig.SSID = name;
            wifiConfig.preSharedKey = password;
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.preSharedKey = password;
            wifiManager.addNetwork(wifiConfig);
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);

            return (Boolean) method.invoke(wifiManager, wifiConfig, enabled);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Returns the integer from the hidden getWifiApState, or -1 if the lookup or the call throws.
     * MainActivity reads 13 as on and 11 as off.
     */
    public static int getWifiAPState(Context c) {

        WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");

            return (Integer) method.invoke(wifiManager);
        } catch (Exception e) {
            return -1;
        }
    }
}
