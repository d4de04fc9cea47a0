package com.calsalio.stb.model.share;

import java.io.Serializable;

/**
 * A row of the shared-device list: the device and whether its row takes a tap.
 */
public class HasShareModel implements Serializable {
    private HasShareDeviceModel hasShareDeviceModel;
    private boolean canOnclilk;

    public HasShareDeviceModel getHasShareDeviceModel() {
        return hasShareDeviceModel;
    }

    public void setHasShareDeviceModel(HasShareDeviceModel hasShareDeviceModel) {
        this.hasShareDeviceModel = hasShareDeviceModel;
    }

    public boolean isCanOnclilk() {
        return canOnclilk;
    }

    public void setCanOnclilk(boolean canOnclilk) {
        this.canOnclilk = canOnclilk;
    }
}
