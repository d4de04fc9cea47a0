/*
 * Keeps one lazily created, process-wide registry that maps integer module ids to callback
 * objects; module constructors fill it and callers read it by id.
 */
package com.brivirix.factory;

import com.calsalio.common.bind.logic.wifi.IWiFiCallBack;

import java.util.HashMap;
import java.util.Map;

public class WiFiModuleManager {

    private static WiFiModuleManager instance = null;

    /**
     * 获取实例对象
     */
    public static WiFiModuleManager getInstance() {
        if (instance == null) {
            synchronized (WiFiModuleManager.class) {
                if (instance == null)
                    instance = new WiFiModuleManager();
            }
        }
        return instance;
    }

    public Map<Integer, IWiFiCallBack> modules = new HashMap<Integer, IWiFiCallBack>();

    public void registerModule(Integer moduleid, IWiFiCallBack module) {
        // Null modules are ignored, and a second registration with the same id replaces the first.
        if (module != null) {
            modules.put(moduleid, module);
        }
    }

    public IWiFiCallBack getModule(Integer moduleid) {
        // Returns null for an id that was never registered.
        return modules.get(moduleid);
    }
}
