package com.calsalio.stb.model.share;

import java.io.Serializable;

/**
 * A device the user has shared; authTime is the cloud's UTC time of the latest share.
 */
public class HasShareDeviceModel implements Serializable {
    private String deviceId;
    private String deviceName;
    private String deviceIcon;
    private String macAddress;
    private String deviceModel;
    private String authTime;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getAuthTime() {
        return authTime;
    }
}
