package com.calsalio.device.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

/**
 * Stand-in for the maker's device SDK: the cloud's view of a device, as JSON with the field names
 * of the app's config and run-data models.
 */
public class DeviceApi {

    public static void getConfig(ICallback<String> callback, String deviceId) {
        request("v1/device/config/get", deviceId, null, callback);
    }

    public static void getRun(ICallback<String> callback, String deviceId) {
        request("v1/device/data/get", deviceId, null, callback);
    }

    /** One cloud call of the device SDK about a device, with an optional packet (hex). */
    public static void request(String path, String deviceId, String packet, ICallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        if (deviceId != null) {
            params.put("deviceId", deviceId);
        }
        if (packet != null) {
            params.put("packet", packet);
        }
        new HetNetworkBuilder(new HetBaseNetwork())
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + path)
                .commit();
    }
}
