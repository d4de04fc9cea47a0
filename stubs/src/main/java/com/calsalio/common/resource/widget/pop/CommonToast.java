package com.calsalio.common.resource.widget.pop;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the maker's SDK: a short toast.
 */
public class CommonToast {
    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
