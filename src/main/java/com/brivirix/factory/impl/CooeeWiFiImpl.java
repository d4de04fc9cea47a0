/*
 * Binding for the BROADCOM code (20): the constructor installs a CooeeManager, which the inherited
 * delegating calls then reach.
 */
package com.brivirix.factory.impl;

import android.content.Context;

import com.broadcom.cooee.CooeeManager;
import com.brivirix.factory.WiFiBindManager;

public class CooeeWiFiImpl extends WiFiBindManager {

    public CooeeWiFiImpl(Context mContext) {
        super(mContext);
        baseManager = new CooeeManager(mContext);

    }
}
