package com.calsalio.device.ui.base;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.common.callback.ICallback;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.biz.control.IDeviceUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.biz.event.DeviceUpdateEvent;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the maker's device SDK: polls a device for its config and run-data packets every
 * POLL_MILLIS, the first time one POLL_MILLIS after start (the caller reads the config itself at
 * once), hands them to the view as JSON through the parser and posts DeviceUpdateEvent (0, or
 * 100022006 when the device does not answer). A deleted device (100022000) ends the polling.
 */
public class DeviceUpdateProxy {
    public static int POLL_MILLIS = 3000;
    static final int OFFLINE = 100022006;
    static final int DELETED = 100022000;
    private final String deviceId;
    private final IUdpModelParser parser;
    private final IDeviceUpdateView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean running;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            read(1, "v1/device/packet/config", new Runnable() {
                @Override
                public void run() {
                    read(2, "v1/device/packet/run", new Runnable() {
                        @Override
                        public void run() {
                            next(0);
                        }
                    });
                }
            });
        }
    };

    public DeviceUpdateProxy(String deviceId, IUdpModelParser parser, IDeviceUpdateView view) {
        this.deviceId = deviceId;
        this.parser = parser;
        this.view = view;
    }

    public void start() {
        if (!running) {
            running = true;
            main.postDelayed(poll, POLL_MILLIS);
        }
    }

    public void stop() {
        running = false;
        main.removeCallbacks(poll);
    }

    private void next(int code) {
        EventBus.getDefault().post(new DeviceUpdateEvent(code));
        main.postDelayed(poll, POLL_MILLIS);
    }

    private void read(final int type, String path, final Runnable then) {
        DeviceApi.request(path, new ICallback<String>() {
            @Override
            public void onSuccess(String hex, int id) {
                if (running) {
                    view.updateSuccess(type, parser.paserByte2Json(type, DeviceApi.bytes(hex)));
                    then.run();
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (!running) {
                    return;
                }
                if (code == DELETED) {
                    running = false;
                    view.updateError(code, msg, id);
                } else {
                    next(OFFLINE);
                }
            }
        }, "deviceId", deviceId);
    }
}
