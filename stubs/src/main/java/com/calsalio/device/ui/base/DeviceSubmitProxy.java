package com.calsalio.device.ui.base;

import com.calsalio.common.callback.ICallback;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.biz.control.ISubmitUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.biz.event.DeviceSubmitEvent;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the maker's device SDK: while started, sends a config JSON to the device as its
 * packet (through the parser) and posts DeviceSubmitEvent (0, or 100022006 when the device does not
 * take it).
 */
public class DeviceSubmitProxy {
    private final String deviceId;
    private final IUdpModelParser parser;
    private final ISubmitUpdateView view;
    private boolean running;

    public DeviceSubmitProxy(String deviceId, IUdpModelParser parser, ISubmitUpdateView view) {
        this.deviceId = deviceId;
        this.parser = parser;
        this.view = view;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void submit(final String json) {
        if (!running) {
            return;
        }
        DeviceApi.request("v1/device/packet/set", new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                if (running) {
                    view.submitSuccess(json);
                    EventBus.getDefault().post(new DeviceSubmitEvent(0));
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (running) {
                    view.submitFailure(code, msg, json);
                    EventBus.getDefault().post(new DeviceSubmitEvent(DeviceUpdateProxy.OFFLINE));
                }
            }
        }, "deviceId", deviceId, "packet", DeviceApi.hex(parser.paserJson2Byte(json)));
    }
}
