/*
 * Holds one catalogue entry that Gson reads from the cloud's JSON. It moves between screens as the
 * serializable "DeviceInfoModel" extra. Most of its fields have only getters.
 */
package com.calsalio.bindlibrary.model;

import java.io.Serializable;

/**
 * A purifier product (or, with only the type fields, a device type) from the cloud's catalogue.
 * moduleId names the Wi-Fi module (com.brivirix.factory.Const); bindType 2 binds over Bluetooth.
 */
public class DeviceInfoModel implements Serializable {
    /**
     * _BindScanActivity passes this to the scan as text when it is above 0, and as null otherwise.
     */
    private int deviceTypeId;
    private String deviceTypeName;
    private int deviceSubtypeId;
    private String deviceSubtypeName;
    private int deviceBrandId;
    private int productId;
    private String productIcon;
    /**
     * Selects the module that WiFiBindBiz uses, and through Const.isBle whether binding shows the
     * BLE view.
     */
    private int moduleId;
    private int moduleType;
    private int bindType;

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public String getDeviceSubtypeName() {
        return deviceSubtypeName;
    }

    public int getDeviceBrandId() {
        return deviceBrandId;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getModuleType() {
        return moduleType;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }
}
