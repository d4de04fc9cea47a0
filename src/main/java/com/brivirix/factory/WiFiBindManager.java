/*
 * Turns a router-style code into a binding object and gives those objects a shared base. The
 * static builder picks one implementation per code; each implementation extends this class and may
 * fill baseManager in its constructor. The base forwards password, scan, stop-scan, stop-bind and
 * release calls to that manager and leaves the other IWiFiCallBack calls, keyed by String items
 * and Object bind results, empty. Callers work through the returned IWiFiCallBack, so which
 * manager runs depends only on the code given to builder.
 */
package com.brivirix.factory;

import android.content.Context;

import com.BaseManager;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.wifi.IWiFiCallBack;
import com.calsalio.common.bind.logic.wifi.OnBindListener;
import com.calsalio.common.bind.logic.wifi.OnScanListener;
import com.brivirix.factory.impl.CooeeWiFiImpl;
import com.brivirix.factory.impl.EasyLinkWiFiImpl;
import com.brivirix.factory.impl.ElianWifiImpl;
import com.brivirix.factory.impl.EsptouchWiFiImpl;
import com.brivirix.factory.impl.HettWiFiImpl;
import com.brivirix.factory.impl.HiflyinManager;
import com.brivirix.factory.impl.MarvellWiFiImpl;
import com.brivirix.factory.impl.SmartConfigWifiImpl;
import com.brivirix.factory.impl.SmartLinkWifiImpl;
import com.brivirix.factory.impl.TiConfigWifiImpl;
import com.brivirix.factory.impl.XlwWiFiImpl;

import java.util.Set;

/**
 * Base for router binding. Most callbacks are empty; password, scan, stop and release calls are
 * handed to baseManager when a subclass sets it.
 */
public abstract class WiFiBindManager implements IWiFiCallBack<String, Object> {

    private Context mContext;


    /**
     * Null until a subclass constructor assigns it, as CooeeWiFiImpl does; each delegating method
     * below checks for null, so a subclass that never sets it turns those calls into no-ops.
     */
    protected BaseManager baseManager;

    public WiFiBindManager(Context context) {
        this.mContext = context;
    }

    /**
     * Tests the code against each constant in turn and builds a new instance with the given
     * context on the first match. For 20 the chain reaches the BROADCOM test and returns
     * CooeeWiFiImpl; for 1 (BLE), 9 (AP) or any code without a branch, nothing matches and the
     * last branch returns SmartLinkWifiImpl, the same class as code 3.
     */
    public static IWiFiCallBack builder(int wifiType, Context context) {
        return wifiType == Const.ACCESS_ROUTER_STYLE_TI ? new TiConfigWifiImpl(context) :
                wifiType == Const.ACCESS_ROUTER_STYLE_SMARTLINK ? new SmartLinkWifiImpl(context) :
                        wifiType == Const.ACCESS_ROUTER_STYLE_REALTEK ? new SmartConfigWifiImpl(context) :
                                wifiType == Const.ACCESS_ROUTER_STYLE_ELIAN ? new ElianWifiImpl(context) :
                                        wifiType == Const.ACCESS_ROUTER_STYLE_XLW ? new XlwWiFiImpl(context) :
                                                wifiType == Const.ACCESS_ROUTER_STYLE_HIFLYING_V7 ? new HiflyinManager(context) :
                                                        wifiType == Const.ACCESS_ROUTER_STYLE_ESPTOUCH ? new EsptouchWiFiImpl(context) :
                                                                wifiType == Const.ACCESS_ROUTER_STYLE_MARVELL ? new MarvellWiFiImpl(context) :
                                                                        wifiType == Const.ACCESS_ROUTER_STYLE_EASYLINK ? new EasyLinkWiFiImpl(context) :
                                                                                wifiType == Const.ACCESS_ROUTER_STYLE_HETT ? new HettWiFiImpl(context) :
                                                                                        wifiType == Const.ACCESS_ROUTER_STYLE_BROADCOM ? new CooeeWiFiImpl(context) :
                                                                                                new SmartLinkWifiImpl(context);
    }

    @Override
    public void init(int routerTypeAp) {

    }

    @Override
    public void reloadBindData() throws Exception {
    }

    @Override
    public void setBindType(int bindType) {
    }

    @Override
    public void setRouterPassword(String password) throws Exception {
        // Without baseManager the password is dropped silently.
        if (baseManager != null)
            baseManager.setPassword(password);
    }

    @Override
    public void setOnScanListener(OnScanListener onScanListener) throws Exception {
    }

    @Override
    public void scan() throws Exception {
        // Scanning maps to the manager's startConfig, not to a scan call of its own; stopScan
        // below maps to the manager's stopScan.
        if (baseManager != null)
            baseManager.startConfig();

    }

    @Override
    public void stopScan() throws Exception {
        if (baseManager != null)
            baseManager.stopScan();
    }

    @Override
    public void addSelect(String item) throws Exception {

    }

    @Override
    public void deleteSelect(String item) throws Exception {

    }

    @Override
    public Set<String> getSelectSet() throws Exception {
        // Gives null, not an empty set, so callers must check before iterating; addSelect and
        // deleteSelect above store nothing.
        return null;
    }


    @Override
    public void setOnBindListener(OnBindListener<Object> listener) throws Exception {
    }

    /**
     * Empty here, so binding does not start from this call in the base class.
     */
    @Override
    public void bind() throws Exception {
    }


    @Override
    public void stopBind() throws Exception {
        if (baseManager != null)
            baseManager.stopBind();
    }

    @Override
    public void release() throws Exception {
        // baseManager is not cleared afterwards, so a later call reaches the same manager again.
        if (baseManager != null)
            baseManager.release();
    }


    @Override
    public void onQrScanRespose(int code, Object ret) {

    }

    @Override
    public void onComplete(int code, DeviceModel deviceModel) {

    }

}
