package com.calsalio.common.bind.logic.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Helpers of the bind flow.
 */
public class Utils {
    /** Debug switch: binds every product as BLE; off in the app. */
    public static boolean BleDebug = false;

    /** The SSID of the Wi-Fi network the phone is on, without quotes, or "" when there is none. */
    public static String getSSid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getSSID();
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        return ssid.replaceAll("^\"|\"$", "");
    }
}
