package com.hiflying.smartlink.v7;

import android.content.Context;

import com.calsalio.cloud.StandInLan;

/**
 * Plain stand-in for HF's SmartLink v7 library: hands the router's SSID and password to the
 * stand-in purifiers (StandInLan) instead of sending them over the air.
 */
public class MulticastSmartLinker {
    private static final MulticastSmartLinker INSTANCE = new MulticastSmartLinker();

    public static MulticastSmartLinker getInstance() {
        return INSTANCE;
    }

    public void start(Context context, String password, String ssid) {
        StandInLan.configure(ssid, password);
    }

    /** The hand-off is instant, so there is nothing left to stop. */
    public void stop() {
    }
}
