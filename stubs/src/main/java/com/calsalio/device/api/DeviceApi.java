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

    /** A packet as hex text, the form packets travel in between the cloud and the app. */
    public static String hex(byte[] packet) {
        StringBuilder sb = new StringBuilder();
        for (byte b : packet) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
