package com.calsalio.device.biz.event;

import com.calsalio.common.event.BaseEvent;

/**
 * Stand-in for the maker's device SDK: posted when the online state of a device in DeviceManager's
 * map changes.
 */
public class DeviceChangeEvent extends BaseEvent {
    public DeviceChangeEvent(int code) {
        this.code = code;
    }
}
