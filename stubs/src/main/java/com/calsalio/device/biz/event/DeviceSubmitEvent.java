package com.calsalio.device.biz.event;

import com.calsalio.common.event.BaseEvent;

/**
 * Stand-in for the maker's device SDK: posted after each submit: code 0, or 100022006 when the
 * device is offline.
 */
public class DeviceSubmitEvent extends BaseEvent {
    public DeviceSubmitEvent(int code) {
        this.code = code;
    }
}
