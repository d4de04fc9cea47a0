package com.calsalio.common.bind.logic.wifi;

/**
 * The bind listener type of IWiFiCallBack.setOnBindListener. The modules here take none; bind
 * results reach the screen through WiFiBindBiz.
 */
public interface OnBindListener<T> {
}
