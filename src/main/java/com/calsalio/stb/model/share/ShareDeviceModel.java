package com.calsalio.stb.model.share;

import com.calsalio.device.model.DeviceModel;

import java.io.Serializable;

/**
 * One of the user's devices in the share picker, and whether it is picked.
 */
public class ShareDeviceModel implements Serializable {
    private DeviceModel deviceModel;
    private boolean select;

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
