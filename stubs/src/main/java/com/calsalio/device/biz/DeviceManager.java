package com.calsalio.device.biz;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.model.DeviceModel;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the maker's device SDK: the user's devices by id. A refresh that finds a device's
 * online state changed posts DeviceChangeEvent; while a device is being controlled
 * (initDeviceInfo), the list is refreshed every TRACK_MILLIS.
 */
public class DeviceManager {
    public static int TRACK_MILLIS = 10 * 1000;
    private static final DeviceManager INSTANCE = new DeviceManager();
    private final Map<String, DeviceModel> deviceMap = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable track = new Runnable() {
        @Override
        public void run() {
            if (LoginManager.isLogin()) {
                initDeviceList(null);
            }
            main.postDelayed(this, TRACK_MILLIS);
        }
    };

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public Map<String, DeviceModel> getDeviceMap() {
        return deviceMap;
    }

    public void initDeviceList(final ICallback<List<DeviceModel>> callback) {
        DeviceApi.request("v1/device/list", new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                List<DeviceModel> list = GsonUtil.getGsonInstance().fromJson(s, new TypeToken<List<DeviceModel>>() {}.getType());
                boolean changed = false;
                for (DeviceModel device : list) {
                    DeviceModel before = deviceMap.get(device.getDeviceId());
                    changed |= before != null && !device.getOnlineStatus().equals(before.getOnlineStatus());
                }
                deviceMap.clear();
                for (DeviceModel device : list) {
                    deviceMap.put(device.getDeviceId(), device);
                }
                if (changed) {
                    EventBus.getDefault().post(new DeviceChangeEvent(0));
                }
                if (callback != null) {
                    callback.onSuccess(list, id);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (callback != null) {
                    callback.onFailure(code, msg, id);
                }
            }
        });
    }

    /**
     * Starts tracking the online state of the device being controlled; the list the device came
     * from is fresh, so the first refresh is one interval away.
     */
    public void initDeviceInfo(byte protocol, DeviceModel device) {
        main.removeCallbacks(track);
        main.postDelayed(track, TRACK_MILLIS);
    }

    public void disInitDeviceInfo() {
        main.removeCallbacks(track);
    }
}
