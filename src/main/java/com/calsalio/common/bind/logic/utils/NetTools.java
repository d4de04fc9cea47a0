package com.calsalio.common.bind.logic.utils;

import android.content.Context;

import com.sina.weibo.sdk.utils.NetworkHelper;

/**
 * Network checks of the bind flow.
 */
public class NetTools {
    public static boolean isNetworkAvailable(Context context) {
        return NetworkHelper.isNetworkAvailable(context);
    }
}
