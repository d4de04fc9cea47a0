/*
 * Runs the LAN scan on a worker thread and the cloud bind of the picked devices, and reports both
 * to _BindScanActivity. scan starts the module, and the worker probes repeatedly and skips MACs it
 * has already seen. Progress and new devices go through post, which runs them on the main thread
 * only while that worker is still the current scan. The scanning field is the shared switch:
 * stopScan clears it, which ends the worker's loop and drops its queued posts. bind sends one
 * request for each checked, selected device and counts the answers.
 */
package com.calsalio.bindlibrary.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivirix.factory.WiFiBindManager;
import com.brivirix.factory.WiFiModuleManager;
import com.calsalio.bindlibrary.biz.bind.http.DeviceBindApi;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessgeModel;
import com.calsalio.common.bind.logic.utils.Logc;
import com.calsalio.common.bind.logic.utils.Utils;
import com.calsalio.common.bind.logic.wifi.IWiFiCallBack;
import com.calsalio.common.bind.logic.wifi.LanScanner;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Scan and bind for the scan screen: hands the router's SSID and saved password to the product's
 * Wi-Fi module, probes the LAN for SCAN_MILLIS with progress, and binds the selected purifiers in
 * the cloud. Results reach the screen on the main thread.
 */
public class WiFiBindBiz {
    /** How long one scan lasts. */
    public static int SCAN_MILLIS = 30 * 1000;
    /**
     * Passed to each probe, and also slept after a failed probe so that a failing probe does not
     * spin the loop.
     */
    private static final int PROBE_MILLIS = 500;

    private final _BindScanActivity screen;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final IWiFiCallBack module;
    /**
     * Insertion order sets the order of the bind requests. DeviceModel has no equals of its own,
     * so the set holds distinct objects, not distinct MACs.
     */
    private final Set<DeviceModel> selected = new LinkedHashSet<>();
    /**
     * The worker of the current scan, or null when none runs; each worker and each of its posts
     * compare against it.
     */
    private Thread scanning;
    /**
     * True from bind until the last success, the first failure or stopBind; callbacks that arrive
     * while it is false are ignored.
     */
    private boolean binding;

    public WiFiBindBiz(_BindScanActivity screen, int moduleId) {
        this.screen = screen;
        IWiFiCallBack registered = WiFiModuleManager.getInstance().getModule(moduleId);
        // A module registered under moduleId wins; otherwise WiFiBindManager builds one for that
        // id with the screen as context.
        module = registered != null ? registered : WiFiBindManager.builder(moduleId, screen);
    }

    /** Starts a new scan that adds the purifiers it finds to list. */
    public void scan(final List<DeviceModel> list, final String deviceTypeId) {
        // Ends any earlier scan first, so its worker exits and its queued results never reach the
        // screen.
        stopScan();
        selected.clear();
        Context context = screen.getApplicationContext();
        // A module failure is only logged, and the LAN probing below still runs.
        try {
            // The password saved in the "smartlink" preferences under the current SSID, or empty
            // when none is saved.
            module.setRouterPassword(context.getSharedPreferences("smartlink", Context.MODE_PRIVATE)
                    .getString(Utils.getSSid(context), ""));
            module.scan();
        } catch (Exception e) {
            Logc.e("scan: " + e.getMessage());
        }
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // MACs already reported in this scan, so a device is added to list once even when
                // several probes find it.
                Set<String> seen = new HashSet<>();
                long start = System.currentTimeMillis();
                long elapsed;
                // Stops at SCAN_MILLIS, or as soon as scanning no longer names this thread after a
                // stopScan or a newer scan.
                while ((elapsed = System.currentTimeMillis() - start) < SCAN_MILLIS && scanning == Thread.currentThread()) {
                    // Long arithmetic before the cast: 12000 ms of 30000 gives 40, and inside the
                    // loop the value stays below 100.
                    final int percent = (int) (elapsed * 100 / SCAN_MILLIS);
                    final List<DeviceModel> found = new ArrayList<>();
                    try {
                        for (DeviceModel device : LanScanner.probe(deviceTypeId, PROBE_MILLIS)) {
                            if (seen.add(device.getDeviceMac())) found.add(device);
                        }
                    } catch (Exception e) {
                        Logc.e("probe: " + e.getMessage());
                        sleep();
                    }
                    // Progress is posted every round. list changes only inside this main-thread
                    // runnable, so the screen's data never changes off the main thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            screen.scanProgress(percent);
                            if (!found.isEmpty()) {
                                list.addAll(found);
                                screen.updateScanView();
                            }
                        }
                    });
                }
                // Goes through post, so a scan that was stopped or replaced never calls
                // scanFinish; a normal end also stops the module.
                post(new Runnable() {
                    @Override
                    public void run() {
                        stopScan();
                        screen.scanFinish();
                    }
                });
            }
        });
        // Set before start so that the worker's first loop check already sees itself as the
        // current scan.
        scanning = thread;
        thread.start();
    }

    private static void sleep() {
        try {
            Thread.sleep(PROBE_MILLIS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the catch cleared; the loop does not check it.
            Thread.currentThread().interrupt();
        }
    }

    /** Runs on the main thread unless the scan was stopped or the screen closed meanwhile. */
    private void post(final Runnable r) {
        // Captured on the worker thread that calls post, before the runnable is queued.
        final Thread owner = Thread.currentThread();
        main.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is queued, so a stop in between
                // drops it.
                if (scanning == owner && !screen.isFinishing()) r.run();
            }
        });
    }

    private void stopScan() {
        // Only a running scan is stopped, so module.stopScan runs at most once for each scan.
        if (scanning != null) {
            scanning = null;
            try {
                module.stopScan();
            } catch (Exception e) {
                Logc.e("stopScan: " + e.getMessage());
            }
        }
    }

    public void addSelect(DeviceModel device) {
        selected.add(device);
    }

    public void deleteSelect(DeviceModel device) {
        selected.remove(device);
    }

    /** Binds the selected purifiers that are still checked on the list to the signed-in user in the cloud. */
    public void bind() throws Exception {
        final List<DeviceModel> devices = new ArrayList<>();
        for (DeviceModel device : selected) {
            // Only devices that are still checked are bound; a selected device that was unchecked
            // later is skipped.
            if (device.isbCheck()) devices.add(device);
        }
        if (devices.isEmpty()) {
            // Thrown before anything changes, so the caller can show the message while the scan
            // goes on.
            throw new Exception("请选择要绑定的设备");
        }
        stopScan();
        binding = true;
        screen.onBindStart();
        screen.bindProgress(0);
        // An array so that the callbacks can raise the count; it counts successes only.
        final int[] done = {0};
        for (final DeviceModel device : devices) {
            screen.bindTips(new MessgeModel("正在绑定" + device.getDeviceName()));
            // All requests are sent at once, without waiting for earlier answers. The time zone is
            // sent as whole hours of the raw offset: +8:00 gives 28800000 / 3600000 = 8, and +5:30
            // gives 5.
            DeviceBindApi.bind(new ICallback<String>() {
                @Override
                public void onSuccess(String s, int id) {
                    if (!binding) return;
                    // The answer's JSON must hold a deviceId string, which is stored on the
                    // device.
                    device.setDeviceId(GsonUtil.getGsonInstance().fromJson(s, JsonObject.class).get("deviceId").getAsString());
                    // With 3 devices, the second success gives 2 * 100 / 3 = 66 and the third
                    // gives 100.
                    screen.bindProgress(++done[0] * 100 / devices.size());
                    if (done[0] == devices.size()) {
                        binding = false;
                        // Called once, after every request has succeeded, with the device whose
                        // answer came last.
                        screen.bindSuccess(device);
                    }
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    // The first failure ends the bind, and answers to the other requests are then
                    // ignored.
                    if (!binding) return;
                    binding = false;
                    screen.bindTips(new MessgeModel(msg));
                    screen.bindFailed();
                }
            }, String.valueOf(TimeZone.getDefault().getRawOffset() / 3600000), device.getDeviceMac(), device.getProductId() + "", "");
        }
    }

    /** Results of binds already sent are dropped. */
    public void stopBind() {
        binding = false;
        try {
            // Module failures, here and in release, are only logged.
            module.stopBind();
        } catch (Exception e) {
            Logc.e("stopBind: " + e.getMessage());
        }
    }

    public void release() {
        stopScan();
        try {
            module.release();
        } catch (Exception e) {
            Logc.e("release: " + e.getMessage());
        }
    }
}
