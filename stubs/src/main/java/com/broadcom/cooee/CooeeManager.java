package com.broadcom.cooee;

import android.content.Context;

import com.BaseManager;

/**
 * Plain stand-in for Broadcom's Cooee configuration library (see BaseManager).
 */
public class CooeeManager extends BaseManager {
    public CooeeManager(Context context) {
        super(context);
    }
}
