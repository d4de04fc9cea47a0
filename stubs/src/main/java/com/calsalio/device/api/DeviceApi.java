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
        request("v1/device/config/get", callback, "deviceId", deviceId);
    }

    public static void getRun(ICallback<String> callback, String deviceId) {
        request("v1/device/data/get", callback, "deviceId", deviceId);
    }

    /** One cloud call of the device SDK, with its parameters as name, value, name, value... */
    public static void request(String path, ICallback<String> callback, String... pairs) {
        TreeMap<String, String> params = new TreeMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        new HetNetworkBuilder(new HetBaseNetwork())
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + path)
                .commit();
    }
}
