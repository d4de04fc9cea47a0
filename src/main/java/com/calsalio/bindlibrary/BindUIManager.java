/*
 * Keeps one lazily created, shared BindUIManager whose only state is an optional
 * IDeviceSubtypeItem callback, which callers register and read through getInstance().
 */
package com.calsalio.bindlibrary;

import com.calsalio.bindlibrary.callback.IDeviceSubtypeItem;

public class BindUIManager {
    private static BindUIManager instance = null;

    public static BindUIManager getInstance() {
        if (instance == null) {
            synchronized (BindUIManager.class) {
                if (instance == null) {
                    instance = new BindUIManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the shared instance outright; passing null makes the next getInstance call build a
     * fresh, empty one.
     */
    public static void setInstance(BindUIManager instance) {
        BindUIManager.instance = instance;
    }

    private IDeviceSubtypeItem deviceSubtypeItem;

    public IDeviceSubtypeItem getDeviceSubtypeItem() {
        return deviceSubtypeItem;
    }

    public void setDeviceSubtypeItem(IDeviceSubtypeItem deviceSubtypeItem) {
        this.deviceSubtypeItem = deviceSubtypeItem;
    }
}
