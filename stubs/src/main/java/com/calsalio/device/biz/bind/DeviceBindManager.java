package com.calsalio.device.biz.bind;

import android.app.Activity;
import android.content.Intent;

import com.brivirix.factory.Const;
import com.brivirix.factory.WiFiBindManager;
import com.calsalio.bindlibrary.biz.bind.http.DeviceBindApi;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.bindlibrary.ui.belt.BindBeltDeviceSubTypeActivity;
import com.calsalio.common.bind.logic.maneger.impl.BindManager;
import com.calsalio.common.bind.logic.wifi.modules.HanFengV7Impl;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.model.DeviceModel;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stand-in for the maker's device SDK: starts binding a purifier. It registers the HiFlying module,
 * reads the cloud's bind settings, and opens the bind library's product list for the purifier type;
 * the device the flow binds reaches callback.onSuccess.
 */
public class DeviceBindManager {

    public static void startBind(final Activity activity, final ICallback<DeviceModel> callback) {
        HanFengV7Impl.initialize(Const.ACCESS_ROUTER_STYLE_HIFLYING_V7, activity);
        BindManager.getInstance().setWifiCallBack(new WiFiBindManager(activity) {
            @Override
            public void onComplete(int code, com.calsalio.common.bind.logic.model.DeviceModel bound) {
                DeviceModel device = new DeviceModel();
                device.setDeviceId(bound.getDeviceId());
                device.setDeviceName(bound.getDeviceName());
                device.setProductIcon(bound.getDeviceIcon());
                callback.onSuccess(device, code);
            }
        });
        DeviceBindApi.getBindConfig(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                final JsonObject config = GsonUtil.getGsonInstance().fromJson(s, JsonObject.class);
                BindManager.getInstance().setHttpCallBack(new BindManager.HttpCallBack() {
                    @Override
                    public String getWebViewUrl() {
                        return config.get("webViewUrl").getAsString();
                    }

                    @Override
                    public String getAppId() {
                        return config.get("appId").getAsString();
                    }
                });
                DeviceBindApi.listType(new ICallback<String>() {
                    @Override
                    public void onSuccess(String s, int id) {
                        List<DeviceInfoModel> types = GsonUtil.getGsonInstance().fromJson(s,
                                new TypeToken<List<DeviceInfoModel>>() {}.getType());
                        Intent intent = new Intent(activity, BindBeltDeviceSubTypeActivity.class);
                        intent.putExtra("DeviceInfoModel", types.get(0));
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        callback.onFailure(code, msg, id);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                callback.onFailure(code, msg, id);
            }
        });
    }
}
