package com;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.calsalio.cloud.StandInLan;

/**
 * Plain stand-in for a Wi-Fi module vendor's configuration library: it does not send the router's
 * SSID and password over the air, it hands them to the stand-in purifiers (StandInLan) at once.
 */
public class BaseManager {
    private final Context context;
    private String password;

    public BaseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void startConfig() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        StandInLan.configure(wifi.getConnectionInfo().getSSID().replace("\"", ""), password);
    }

    /** The hand-off is instant, so there is nothing left to stop. */
    public void stopScan() {
    }

    public void stopBind() {
    }

    public void release() {
    }
}
