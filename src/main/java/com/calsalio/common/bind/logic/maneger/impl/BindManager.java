package com.calsalio.common.bind.logic.maneger.impl;

import com.calsalio.common.bind.logic.wifi.IWiFiCallBack;

/**
 * What the app hands the bind flow: the callback that gets the bound device (getWifiCallBack) and
 * the cloud's bind settings (getHttpCallBack).
 */
public class BindManager {
    /** The cloud's bind settings: the guide page's address and the app's id. */
    public interface HttpCallBack {
        String getWebViewUrl();

        String getAppId();
    }

    private static final BindManager INSTANCE = new BindManager();
    private IWiFiCallBack wifiCallBack;
    private HttpCallBack httpCallBack;

    public static BindManager getInstance() {
        return INSTANCE;
    }

    public IWiFiCallBack getWifiCallBack() {
        return wifiCallBack;
    }

    public void setWifiCallBack(IWiFiCallBack wifiCallBack) {
        this.wifiCallBack = wifiCallBack;
    }

    public HttpCallBack getHttpCallBack() {
        return httpCallBack;
    }

    public void setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
    }
}
