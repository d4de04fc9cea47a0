/*
 * Wraps the device binding endpoints as static calls. Each call collects its parameters in a
 * TreeMap, which keeps the keys in sorted order. It then builds a signed request with id -1 and a
 * shared timeout against a path under ComUrls.SERVER_HOST, and commits it, with the reply
 * delivered to the callback as a String. The bind, unbind and setBleVersion calls also call
 * setHttps. Only getBindConfig sets GET explicitly; the others use the builder's default method.
 */
package com.calsalio.bindlibrary.biz.bind.http;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

public class DeviceBindApi {

    /**
     * 2 * 60 * 1000 = 120000, which is two minutes if read as milliseconds.
     */
    private final static int timeOut = 2 * 60 * 1000;

    /**
     * 获取绑定配置
     */
    public static void getBindConfig(ICallback<String> callback) {

        // The map is empty, but it is still passed so the request goes through the same signing
        // path.
        TreeMap<String, String> params = new TreeMap<>();

        new HetNetworkBuilder(new HetBaseNetwork())
                .setId(-1)
                .setTimeOut(timeOut)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setMethod(HetBaseNetwork.GET)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/getBindConfig")
                .commit();
    }

    /**
     * 获取绑定状态
     */
    public static void getBindState(ICallback<String> callback, String deviceId) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        // The version is fixed at 1.1 rather than supplied by the caller.
        params.put("version", "1.1");

        new HetNetworkBuilder(new HetBaseNetwork())
                .setId(-1)
                .setTimeOut(timeOut)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/getBindState")
                .commit();
    }

    /**
     * 按产品id绑定设备
     */
    public static void bind(ICallback<String> callback, String timeZone, String mac, String productId, String deviceId) {

        // This form identifies the device by product id and device id.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("timeZone", timeZone);
        params.put("mac", mac);
        params.put("productId", productId);//产品id
        params.put("deviceId", deviceId);//设备id
        params.put("version", "1.1");

        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setTimeOut(timeOut)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/bind")
                .commit();
    }

    /**
     * 按品牌、类型、子类型绑定设备
     */
    public static void bind(ICallback<String> callback, String timeZone, String mac, String deviceBrandId, String deviceType, String deviceSubtypeId, String bindType, int protocol) {
        // This form hits the same bind endpoint, but identifies the device by brand, type and
        // subtype.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("timeZone", timeZone);
        params.put("mac", mac);
        params.put("deviceBrandId", deviceBrandId);//品牌id
        // The parameter is named deviceType, but the key sent is deviceTypeId.
        params.put("deviceTypeId", deviceType);//设备类型id
        params.put("deviceSubtypeId", deviceSubtypeId);//设备子类型id
        params.put("bindType", bindType);
        //仅当协议为0时上传protocol
        if (protocol == 0x00) {
            params.put("protocol", String.valueOf(protocol));
        }

        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setTimeOut(timeOut)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/bind")
                .commit();
    }

    /**
     * 解绑设备
     */
    public static void unbind(ICallback<String> callback, String deviceId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);

        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setTimeOut(timeOut)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/unbind")
                .commit();
    }


    /**
     * 获取分类列表
     */
    public static void listType(final ICallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();


        new HetNetworkBuilder(new HetBaseNetwork())
                .setId(-1)
                .setTimeOut(timeOut)
                .setParams(params)
                .setSign()
                .setCallBack(new ICallback<String>() {
                    @Override
                    public void onSuccess(String s, int id) {
                        if (callback != null)
                            callback.onSuccess(s, id);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        if (callback != null)
                            callback.onFailure(code, msg, id);
                    }
                })
                .setUrl(ComUrls.SERVER_HOST + "v1/device/type/list")
                .commit();
    }

    /**
     * 获取指定设备类型下的产品列表
     */
    public static void listSubType(final ICallback<String> callback, String deviceTypeId) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceTypeId", deviceTypeId);
        // appType is fixed to 1 for every product list request.
        params.put("appType", "1");


        new HetNetworkBuilder(new HetBaseNetwork())
                .setId(-1)
                .setTimeOut(timeOut)
                .setParams(params)
                .setSign()
                .setCallBack(new ICallback<String>() {
                    @Override
                    public void onSuccess(String s, int id) {
                        if (callback != null)
                            callback.onSuccess(s, id);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        if (callback != null)
                            callback.onFailure(code, msg, id);
                    }
                })
                .setUrl(ComUrls.SERVER_HOST + "v1/device/product/list")
                .commit();
    }

    /**
     * 设置蓝牙版本号
     */
    public static void setBluVersion(ICallback<String> callback, String deviceId, String extVersion, String mainVersion, String deviceBrandId) {
        // Sends the Bluetooth extension and main firmware versions for a device under the
        // setBleVersion path.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("extVersion", extVersion);
        params.put("mainVersion", mainVersion);
        params.put("deviceBrandId", deviceBrandId);

        new HetNetworkBuilder(new HetBaseNetwork())
                .setHttps()
                .setId(-1)
                .setTimeOut(timeOut)
                .setParams(params)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/setBleVersion")
                .commit();
    }
}
