/*
 * Loads one device type's products from the cloud and hands them to the subclass. A successful
 * answer replaces mListModel. A failed one leaves the list as it was and shows the error. Both
 * close the loading dialog and call notifyView.
 */
package com.calsalio.bindlibrary.biz;

import com.calsalio.bindlibrary.BindBaseActivity;
import com.calsalio.bindlibrary.biz.bind.http.DeviceBindApi;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the product list of one device type: loads the type's products from the cloud into
 * mListModel, then calls notifyView.
 */
public abstract class _BindDeviceSubTypeActivity extends BindBaseActivity {
    protected DeviceInfoModel dModel;
    protected List<DeviceInfoModel> mListModel = new ArrayList<>();
    /** The product picked last. */
    protected DeviceInfoModel deviceBean;

    /** The first load, under the progress dialog. */
    protected void getDeviceSubTypeInitData(String deviceTypeId) {
        loading("加载中...");
        getDeviceSubTypeId(deviceTypeId);
    }

    /**
     * Can be called on its own to reload without the dialog; dismiss still runs in both callbacks.
     */
    protected void getDeviceSubTypeId(String deviceTypeId) {
        DeviceBindApi.listSubType(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                // An answer that parses to null leaves the list empty after the clear.
                List<DeviceInfoModel> list = GsonUtil.getGsonInstance().fromJson(s,
                        new TypeToken<List<DeviceInfoModel>>() {}.getType());
                mListModel.clear();
                if (list != null) {
                    mListModel.addAll(list);
                }
                dismiss();
                notifyView();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                dismiss();
                tips(msg);
                // notifyView runs on failure too, so the subclass redraws with the list it already
                // had.
                notifyView();
            }
        }, deviceTypeId);
    }

    protected abstract void notifyView();
}
