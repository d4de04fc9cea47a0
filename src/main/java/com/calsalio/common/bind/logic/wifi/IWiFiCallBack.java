package com.calsalio.common.bind.logic.wifi;

import com.calsalio.common.bind.logic.model.DeviceModel;

import java.util.Set;

/**
 * A Wi-Fi configuration module, and the bind flow's result callback (onComplete). A is the type of
 * a selected item, B the type of a bind or QR result.
 */
public interface IWiFiCallBack<A, B> {
    void init(int routerTypeAp);

    void reloadBindData() throws Exception;

    void setBindType(int bindType);

    void setRouterPassword(String password) throws Exception;

    void setOnScanListener(OnScanListener onScanListener) throws Exception;

    void scan() throws Exception;

    void stopScan() throws Exception;

    void addSelect(A item) throws Exception;

    void deleteSelect(A item) throws Exception;

    Set<A> getSelectSet() throws Exception;

    void setOnBindListener(OnBindListener<B> listener) throws Exception;

    void bind() throws Exception;

    void stopBind() throws Exception;

    void release() throws Exception;

    void onQrScanRespose(int code, B ret);

    void onComplete(int code, DeviceModel deviceModel);
}
