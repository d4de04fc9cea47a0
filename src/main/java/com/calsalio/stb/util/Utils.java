/*
 * Reads the width and height, in pixels, of the display described by the context's resources.
 */
package com.calsalio.stb.util;

import android.content.Context;

/**
 * Screen size helpers.
 */
public class Utils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
