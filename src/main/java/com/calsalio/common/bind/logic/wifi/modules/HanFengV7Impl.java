/*
 * Runs multicast smart-link configuration: the constructor registers the module and records the
 * current SSID, setPassword stores the router password, and the start and stop calls drive the
 * shared MulticastSmartLinker.
 */
package com.calsalio.common.bind.logic.wifi.modules;

import android.content.Context;

import com.calsalio.common.bind.logic.utils.Utils;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.brivirix.factory.BaseModuleFactory;

public class HanFengV7Impl extends BaseModuleFactory {
    private Context context;
    private String pass;
    private String ssid;

    public HanFengV7Impl(int moduleId, Context context) {
        super(moduleId);
        this.context = context;
        ssid = Utils.getSSid(context);
    }

    @Override
    public void setPassword(String pass) {
        this.pass = pass;
    }

    @Override
    public void startConfig() throws Exception {
        // Passes the password from setPassword, which stays null until that method is called.
        MulticastSmartLinker.getInstance().start(context.getApplicationContext(),pass,ssid);
    }

    @Override
    public void stopConfig() {
        MulticastSmartLinker.getInstance().stop();
    }

    @Override
    public void destroy() {
        MulticastSmartLinker.getInstance().stop();
    }

    public static void initialize(int moduleId, Context context) {
        // The registry entry is the only reference kept to the new instance.
        new HanFengV7Impl(moduleId, context);
    }
}
