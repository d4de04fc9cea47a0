/*
 * Carries one notification through the default EventBus: an integer event code plus whichever
 * payload that code needs, such as a device, a message, a config model or a run-data model.
 * MyDeviceManager builds these with the no-argument constructor and setters. It posts
 * GET_CFG_DATA_EVENT with a config model, GET_RUN_DATA_EVENT with a run-data model and
 * DEVICE_DELETE with no payload. Receivers switch on getEventCode and read the matching field.
 */
package com.calsalio.stb.manager;

import com.calsalio.device.model.DeviceModel;
import com.calsalio.stb.model.DeviceConfigModel;
import com.calsalio.stb.model.DeviceRunDataModel;

public class AnyEvent {

    /**
     * Event codes are plain ints compared by value, so each must stay distinct; the values run
     * from 1 to 20, and UPDATE_SOFT sits apart at 1001.
     */
    public static final int SW_DEVICE_EVENT = 1;
    public static final int DL_DEVICE_EVENT = 2;
    public static final int LOGOUT_EVENT = 3;
    public static final int GET_RUN_DATA_EVENT = 4;
    public static final int GET_CFG_DATA_EVENT = 5;
    public static final int GET_DEVICE_LIST = 6;
    public static final int GET_RUN_DATA_EVENT_ERROR = 7;
    public static final int GET_CFG_DATA_EVENT_ERROR = 8;
    public static final int GET_DEVICE_LIST_ERROR = 9;

    public static final int SET_DEVICE_CFG_ERROR = 10;
    public static final int SET_DEVICE_CFG_SUCCESS = 11;
    public static final int NO_DEVICE = 12;
    public static final int HAVE_DEVICE = 13;
    public static final int SELECT_DEVICE = 14;
    public static final int DL_DEVICE_EVENT_ERROR = 15;
    public static final int UPDATE_DEVICE_NAME = 16;
    public static final int UPDATE_REFRESH_LIST = 17;
    public static final int BIND_REFRESH_LIST = 18;
    public static final int AGREE_REFRESH_LIST = 19;
    public static final int DEVICE_DELETE = 20;

    public static final int UPDATE_SOFT = 1001;


    private int eventCode;
    private DeviceModel deviceModel;
    private String msg;
    /**
     * Separate from eventCode and set by neither constructor, so it stays 0 unless setCode is
     * called.
     */
    private int code;
    private DeviceConfigModel mDeviceConfigModel;
    private DeviceRunDataModel mDeviceRunDataModel;



    public DeviceConfigModel getmDeviceConfigModel() {
        return mDeviceConfigModel;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setmDeviceConfigModel(DeviceConfigModel mDeviceConfigModel) {
        this.mDeviceConfigModel = mDeviceConfigModel;
    }

    public DeviceRunDataModel getmDeviceRunDataModel() {
        return mDeviceRunDataModel;
    }

    public void setmDeviceRunDataModel(DeviceRunDataModel mDeviceRunDataModel) {
        this.mDeviceRunDataModel = mDeviceRunDataModel;
    }

    public AnyEvent() {
    }

    /**
     * Fills every payload field in one call and leaves code at 0; any argument may be null when
     * the event needs no such payload.
     */
    public AnyEvent(int eventCode, DeviceModel deviceModel, String msg, DeviceConfigModel configModel, DeviceRunDataModel dataModel) {
        this.eventCode = eventCode;
        this.deviceModel = deviceModel;
        this.msg = msg;
        this.mDeviceConfigModel = configModel;
        this.mDeviceRunDataModel = dataModel;
    }

    public int getEventCode() {
        return eventCode;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
