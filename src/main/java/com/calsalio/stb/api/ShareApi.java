package com.calsalio.stb.api;

import com.calsalio.common.callback.ICallback;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.stb.model.share.DeviceUserModel;
import com.calsalio.stb.model.share.HasShareDeviceModel;
import com.calsalio.stb.model.share.MessageListModel;
import com.calsalio.stb.model.share.SearchUserModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.TreeMap;

/**
 * Static wrappers for the device-sharing and share-message endpoints of the cloud.
 */
public class ShareApi {

    /**
     * 删除消息
     */
    public static void del(ICallback<String> callback, String messageId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("messageId", messageId);
        WeatherBiz.commit(params, "v1/message/delete", callback);
    }

    /**
     * 删除分享: the owner removes userId's share of the device, or every share when userId is the
     * owner; an empty userId drops the device that was shared with the caller.
     */
    public static void del(ICallback<String> callback, String deviceId, String userId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("userId", userId);
        WeatherBiz.commit(params, "v1/device/auth/del", callback);
    }

    /**
     * 同意分享邀请
     */
    public static void agree(ICallback<String> callback, String deviceId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        WeatherBiz.commit(params, "v1/device/auth/agree", callback);
    }

    /**
     * 标记消息已读
     */
    public static void update(ICallback<String> callback, String messageId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("messageId", messageId);
        WeatherBiz.commit(params, "v1/message/update", callback);
    }

    /**
     * 消息列表; a null pageIndex asks for the first page.
     */
    public static void getListByPage(ICallback<MessageListModel> callback, String rows, String pageIndex) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("pageRows", rows);
        params.put("pageIndex", pageIndex == null ? "1" : pageIndex);
        WeatherBiz.commit(params, "v1/message/list", WeatherBiz.parse(callback, MessageListModel.class));
    }

    /**
     * 已分享的设备
     */
    public static void getAuthDevice(ICallback<List<HasShareDeviceModel>> callback) {
        WeatherBiz.commit(new TreeMap<String, String>(), "v1/device/auth/list",
                WeatherBiz.parse(callback, new TypeToken<List<HasShareDeviceModel>>() {}.getType()));
    }

    /**
     * 设备已分享的用户
     */
    public static void getDeviceUsers(ICallback<List<DeviceUserModel>> callback, String deviceId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        WeatherBiz.commit(params, "v1/device/auth/user",
                WeatherBiz.parse(callback, new TypeToken<List<DeviceUserModel>>() {}.getType()));
    }

    /**
     * 按手机号查找用户; share is given for the device, or 1 without one.
     */
    public static void searchUser(ICallback<List<SearchUserModel>> callback, String phone, String deviceId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("phone", phone);
        if (deviceId != null) {
            params.put("deviceId", deviceId);
        }
        WeatherBiz.commit(params, "v1/user/search",
                WeatherBiz.parse(callback, new TypeToken<List<SearchUserModel>>() {}.getType()));
    }

    /**
     * 邀请用户共享设备; deviceIds are joined by commas, one invite each.
     */
    public static void invite(ICallback<String> callback, String deviceIds, String userId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceIds);
        params.put("userId", userId);
        WeatherBiz.commit(params, "v1/device/auth/invite", callback);
    }

    /**
     * 我的设备 (own and shared with me)
     */
    public static void getDeviceList(ICallback<List<DeviceModel>> callback) {
        WeatherBiz.commit(new TreeMap<String, String>(), "v1/device/list",
                WeatherBiz.parse(callback, new TypeToken<List<DeviceModel>>() {}.getType()));
    }
}
