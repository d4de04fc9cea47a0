/*
 * Holds one device found during a scan and its state through binding. It defines no equals, so two
 * objects with the same MAC are still different in a set. It is serializable.
 */
package com.calsalio.common.bind.logic.model;

import java.io.Serializable;

/**
 * A purifier found on the LAN during binding; deviceId is the cloud's id once it is bound.
 */
public class DeviceModel implements Serializable {
    /**
     * Null until a successful bind sets it from the cloud's answer.
     */
    private String deviceId;
    private String deviceName;
    /**
     * The scan drops a device whose MAC it has already reported, and the bind request sends this
     * value.
     */
    private String deviceMac;
    private String deviceIcon;
    private String deviceType;
    private String deviceSubType;
    private int deviceBrandId;
    /**
     * Sent in the bind request as text.
     */
    private int productId;
    private int moduleType;
    /**
     * The row's check mark; bind skips selected devices whose flag is false.
     */
    private boolean bCheck;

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

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public void setDeviceBrandId(int deviceBrandId) {
        this.deviceBrandId = deviceBrandId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getModuleType() {
        return moduleType;
    }

    public boolean isbCheck() {
        return bCheck;
    }

    public void setbCheck(boolean bCheck) {
        this.bCheck = bCheck;
    }
}
