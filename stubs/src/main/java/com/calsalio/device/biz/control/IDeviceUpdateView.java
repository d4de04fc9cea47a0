package com.calsalio.device.biz.control;

/**
 * Stand-in for the maker's device SDK: what a device update proxy reports to: config (type 1) or
 * run data (type 2) as JSON, or an error.
 */
public interface IDeviceUpdateView {
    void updateSuccess(int type, String json);

    void updateError(int code, String msg, int id);
}
