package com.calsalio.bindlibrary.tool;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Status bar helpers of the bind screens.
 */
public class ToolUtils {
    public static void initStatusBarColorTransparent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** The status bar's height in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
