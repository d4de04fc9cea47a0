/*
 * Handles back presses for one activity: a back within 2000 ms of the last counted one finishes
 * it, and otherwise that time is stored and a toast asks for another press.
 */
package com.calsalio.stb.util;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Back twice within 2 seconds closes the screen; the first back only says so.
 */
public class DoubleClickExitHelper {
    private final Activity activity;
    private long lastBack;

    public DoubleClickExitHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - lastBack < 2000) {
            activity.finish();
        } else {
            lastBack = now;
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
        // Back is always consumed here, and other keys return false.
        return true;
    }
}
