/*
 * Passes the context to WiFiBindManager, then sets the inherited baseManager to a new BaseManager
 * on it.
 */
package com.brivirix.factory.impl;

import android.content.Context;

import com.BaseManager;
import com.brivirix.factory.WiFiBindManager;

public class HiflyinManager extends WiFiBindManager {

    public HiflyinManager(Context mContext) {
        super(mContext);
        baseManager = new BaseManager(mContext);
    }
}
