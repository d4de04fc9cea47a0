package com.calsalio.device.biz.control;

/**
 * Stand-in for the maker's device SDK: what a device submit proxy reports to.
 */
public interface ISubmitUpdateView {
    void submitFailure(int code, String msg, String json);

    void submitSuccess(String json);
}
