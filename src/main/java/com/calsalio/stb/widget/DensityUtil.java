package com.calsalio.stb.widget;

import android.content.Context;

/**
 * Screen size helpers.
 */
public class DensityUtil {
    /** The screen width in pixels. */
    public static int getWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
