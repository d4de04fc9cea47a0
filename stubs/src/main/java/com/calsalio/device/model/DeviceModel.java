package com.calsalio.device.model;

import java.io.Serializable;

/**
 * Stand-in for the maker's SDK: a device of the user as the cloud lists it. share "1" marks a
 * device that another user shared with this one; onlineStatus "2" marks it offline.
 */
public class DeviceModel implements Serializable {
    private String deviceId;
    private String deviceName;
    private String macAddress;
    private String productIcon;
    private String moduleName;
    private String share;
    private String onlineStatus;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getShare() {
        return share;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    /** The same device is the same device id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceModel && deviceId != null && deviceId.equals(((DeviceModel) o).deviceId);
    }

    @Override
    public int hashCode() {
        return deviceId == null ? 0 : deviceId.hashCode();
    }
}
