/*
 * Maps WiFiBindManager's password, scan, stop-scan and release calls onto four abstract hooks that
 * each concrete module implements.
 */
package com.brivirix.factory;

public abstract class BaseModuleFactory extends WiFiBindManager {

    public BaseModuleFactory(int moduleId) {
        super(null);
        // Registration runs in the base constructor, so the module is in the map before any
        // subclass constructor assigns its fields.
        WiFiModuleManager.getInstance().registerModule(moduleId, this);
    }

    public abstract void setPassword(String pass);

    public abstract void startConfig() throws Exception;

    public abstract void stopConfig();

    public abstract void destroy();

    @Override
    public void setRouterPassword(String password) {
        setPassword(password);
    }

    @Override
    public void scan() throws Exception {
        startConfig();
    }

    @Override
    public void stopScan() {
        stopConfig();
    }

    @Override
    public void release() {
        destroy();
    }
}
