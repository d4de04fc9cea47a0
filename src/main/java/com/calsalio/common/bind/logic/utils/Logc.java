/*
 * Sends the bind flow's info and error lines to the Android log under one tag.
 */
package com.calsalio.common.bind.logic.utils;

import android.util.Log;

/**
 * The bind flow's log.
 */
public class Logc {
    private static final String TAG = "bind";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
