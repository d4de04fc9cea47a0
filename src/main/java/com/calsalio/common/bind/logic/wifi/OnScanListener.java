package com.calsalio.common.bind.logic.wifi;

/**
 * The scan listener type of IWiFiCallBack.setOnScanListener. The modules here take none; scan
 * results reach the screen through WiFiBindBiz.
 */
public interface OnScanListener {
}
