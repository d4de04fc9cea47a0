package com.calsalio.stb.util;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast; duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
public class CustomToast {
    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
