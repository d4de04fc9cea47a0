/*
 * Holds one lazily created, shared list of DeviceInfoModel entries; the subtype screen stores its
 * full, unfiltered results here before removing duplicates, and other code reads them back through
 * getInstance().getDeviceInfoModels().
 */
package com.calsalio.bindlibrary.biz;

import com.calsalio.bindlibrary.model.DeviceInfoModel;

import java.util.ArrayList;
import java.util.List;

public class BeltDeviceManager {
    private static BeltDeviceManager mInstance;

    public static BeltDeviceManager getInstance() {
        if (mInstance == null) {
            synchronized (BeltDeviceManager.class) {
                if (mInstance == null) {
                    mInstance = new BeltDeviceManager();
                }
            }
        }
        return mInstance;
    }

    private List<DeviceInfoModel> deviceInfoModels = new ArrayList<>();

    /**
     * Returns the stored list itself, so changes made by a caller are seen by every other caller.
     */
    public List<DeviceInfoModel> getDeviceInfoModels() {
        return deviceInfoModels;
    }

    /**
     * Replaces the reference; after a null argument the getter returns null.
     */
    public void setDeviceInfoModels(List<DeviceInfoModel> deviceInfoModels) {
        this.deviceInfoModels = deviceInfoModels;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private BeltDeviceManager() {
    }
}
