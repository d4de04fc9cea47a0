/*
 * Robolectric tests of the device bind flow, run against the cloud started by startCloud, with the
 * user signed in through signIn(0). Each test calls startBind from a blank host activity and walks
 * the screens it opens: the product list, the WiFi password screen, the scan screen and, for
 * products bound without a router password, a guide page. Robolectric records started activities
 * without building them, so each helper builds the next screen from the Intent the last one
 * started. await waits for work the flow finishes later, and results are checked both on screen
 * and in the cloud's device list.
 */
package com.calsalio.bindlibrary.biz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.bindlibrary.ui.BindWifiActivity;
import com.calsalio.bindlibrary.ui.belt.BindBeltDeviceGuideActivity;
import com.calsalio.bindlibrary.ui.belt.BindBeltDeviceSubTypeActivity;
import com.calsalio.bindlibrary.ui.belt.BindBeltScanActivity;
import com.calsalio.cloud.StandInLan;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.biz.bind.DeviceBindManager;
import com.calsalio.stb.api.ShareApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.calsalio.stb.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindTest {
    private Activity host;
    /**
     * Devices passed to startBind's onSuccess, which is what the flow hands back to its caller.
     */
    private final List<com.calsalio.device.model.DeviceModel> bound = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        startCloud();
        signIn(0);
        WiFiBindBiz.SCAN_MILLIS = 1500;
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(StandInLan.ROUTER_SSID);
        // The WifiManager shadow reports a connection to the router SSID, and scanWith checks that
        // the WiFi screen shows it.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts binding as the app does and returns the product list it opens. */
    private BindBeltDeviceSubTypeActivity productList() {
        DeviceBindManager.startBind(host, new ICallback<com.calsalio.device.model.DeviceModel>() {
            @Override
            public void onSuccess(com.calsalio.device.model.DeviceModel device, int id) {
                bound.add(device);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // Any failure the flow reports fails the test with its message.
                throw new AssertionError(msg);
            }
        });
        // startBind opens the product list in its own time, so the test waits for the Intent; peek
        // leaves it queued for getNextStartedActivity, which removes it.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent open = shadowOf(host).getNextStartedActivity();
        BindBeltDeviceSubTypeActivity products = Robolectric.buildActivity(BindBeltDeviceSubTypeActivity.class, open).setup().get();
        // Four rows must be loaded before a test goes on; the list test checks rows 1 to 3 by
        // name.
        await(() -> list(products).getAdapter().getCount() == 4);
        return products;
    }

    private static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.device_name)).getText().toString();
    }

    /** Picks the product in the list row and builds the screen it opens. */
    private static <T extends Activity> T pick(Activity from, int row, Class<T> next) {
        ListView list = list(from);
        list.performItemClick(null, row, row);
        // getNextStartedActivity removes the Intent it returns, so each pick sees only what this
        // click started, and the assert fails if the row opens a different screen.
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(next, open).setup().get();
    }

    private static BindBeltScanActivity scanWith(BindBeltDeviceSubTypeActivity products, String password) {
        // Row 1 is the product that binds over WiFi, so picking it opens the password screen.
        BindWifiActivity wifi = pick(products, 1, BindWifiActivity.class);
        assertEquals(StandInLan.ROUTER_SSID, ((TextView) wifi.findViewById(R.id.bind_wifi_ssid)).getText().toString());
        ((TextView) wifi.findViewById(R.id.bind_wifi_password)).setText(password);
        wifi.findViewById(R.id.bind_wifi_next).performClick();
        Intent open = shadowOf(wifi).getNextStartedActivity();
        return Robolectric.buildActivity(BindBeltScanActivity.class, open).setup().get();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.bind_head_title)).getText().toString();
    }

    @Test
    public void productListShowsEachSubtypeOnceAndReloads() {
        BindBeltDeviceSubTypeActivity products = productList();
        ListView list = list(products);
        assertEquals("空气净化器", title(products));
        assertEquals("生泰宝净化器 K1", name(list, 1));
        assertEquals("生泰宝净化器 K2", name(list, 2));
        assertEquals("生泰宝净化器 B1", name(list, 3));
        assertEquals(4, BeltDeviceManager.getInstance().getDeviceInfoModels().size());

        List<DeviceInfoModel> before = BeltDeviceManager.getInstance().getDeviceInfoModels();
        // The downward drag on the list triggers a reload; the manager then holds a new list
        // object, which the await detects by identity.
        drag(products.findViewById(R.id.pull_refresh_list), 50, 300);
        await(() -> BeltDeviceManager.getInstance().getDeviceInfoModels() != before);
        assertEquals(4, list.getAdapter().getCount());

        // A product screen opened for type 99 must end with its R.id.no view shown.
        DeviceInfoModel none = GsonUtil.getGsonInstance().fromJson("{\"deviceTypeId\":99,\"deviceTypeName\":\"加湿器\"}", DeviceInfoModel.class);
        Intent open = new Intent(host, BindBeltDeviceSubTypeActivity.class).putExtra("DeviceInfoModel", none);
        BindBeltDeviceSubTypeActivity empty = Robolectric.buildActivity(BindBeltDeviceSubTypeActivity.class, open).setup().get();
        await(() -> empty.findViewById(R.id.no).getVisibility() == View.VISIBLE);
    }

    @Test
    public void wifiProductIsFoundBoundAndReported() {
        BindBeltDeviceSubTypeActivity products = productList();
        BindWifiActivity wifi = pick(products, 1, BindWifiActivity.class);
        // Next with the password left empty must be refused with the prompt toast.
        wifi.findViewById(R.id.bind_wifi_next).performClick();
        assertEquals("请输入WiFi密码", ShadowToast.getTextOfLatestToast());

        BindBeltScanActivity scan = scanWith(products, StandInLan.ROUTER_PASSWORD);
        ListView found = scan.findViewById(R.id.can_bind_device_list);
        // A single device is found, and its row comes already checked.
        await(() -> found.getAdapter().getCount() == 1);
        assertEquals("发现设备", title(scan));
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("AC:CF:23:00:00:01", ((TextView) row.findViewById(R.id.tv_device_mac)).getText().toString());
        assertTrue(((android.widget.Checkable) row.findViewById(R.id.select_device)).isChecked());

        List<com.calsalio.device.model.DeviceModel> devices = bindFound(scan);
        // After bindFound, bottom_btn closes the scan, WiFi and product screens and reports the
        // device to startBind's callback; it is the same device the cloud lists.
        scan.findViewById(R.id.bottom_btn).performClick();
        assertEquals(1, bound.size());
        assertTrue(scan.isFinishing() && products.isFinishing() && wifi.isFinishing());
        assertEquals(bound.get(0).getDeviceId(), devices.get(0).getDeviceId());
        assertEquals("AC:CF:23:00:00:01", devices.get(0).getMacAddress());
    }

    @Test
    public void wrongRouterPasswordFailsTheScanWhichCanBeRepeated() {
        // A wrong router password makes the scan fail; bottom_btn's text then changes, and a click
        // restarts scanning, which fails the same way.
        BindBeltScanActivity scan = scanWith(productList(), "wrong");
        TextView tips = scan.findViewById(R.id.bind_tips1);
        await(() -> "扫描失败".equals(tips.getText().toString()));
        assertEquals("重新扫描", ((TextView) scan.findViewById(R.id.bottom_btn)).getText().toString());
        scan.findViewById(R.id.bottom_btn).performClick();
        assertEquals("正在扫描...", title(scan));
        await(() -> "扫描失败".equals(tips.getText().toString()));
    }

    /** Binds the purifiers found on the scan screen and returns the user's devices in the cloud. */
    private static List<com.calsalio.device.model.DeviceModel> bindFound(BindBeltScanActivity scan) {
        // bottom_layout starts binding the checked devices, and the await holds until the title
        // shows the result.
        scan.findViewById(R.id.bottom_layout).performClick();
        await(() -> "绑定成功".equals(title(scan)));
        // call waits for ShareApi.getDeviceList's callback and returns its result.
        return call(cb -> ShareApi.getDeviceList(cb));
    }

    @Test
    public void bleProductBindsThroughTheGuidePageWithoutARouterPassword() {
        StandInLan.pairing("AC:CF:23:00:00:03", 104);
        BindBeltDeviceSubTypeActivity products = productList();
        BindBeltDeviceGuideActivity guide = pick(products, 3, BindBeltDeviceGuideActivity.class);
        WebView web = guide.findViewById(R.id.bbs_webview);
        // The guide URL carries the picked product's ids and productId 104, the product id given
        // to the pairing device above.
        assertEquals(ComUrls.SERVER_HOST + "guide?deviceBrandId=1&deviceTypeId=5&deviceSubtypeId=3&bindType=2&appId=30001&productId=104",
                shadowOf(web).getLastLoadedUrl());
        Object page = shadowOf(web).getJavascriptInterface("bindJavaScript");
        // yes() is the method the guide page's JavaScript reaches through bindJavaScript; called
        // on the UI thread, it must start the scan screen and finish the guide.
        guide.runOnUiThread(() -> {
            try {
                page.getClass().getMethod("yes").invoke(page);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Intent open = shadowOf(guide).getNextStartedActivity();
        assertEquals(BindBeltScanActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        BindBeltScanActivity scan = Robolectric.buildActivity(BindBeltScanActivity.class, open).setup().get();
        ListView found = scan.findViewById(R.id.can_bind_device_list);
        await(() -> found.getAdapter().getCount() == 1);
        List<com.calsalio.device.model.DeviceModel> devices = bindFound(scan);
        assertEquals("AC:CF:23:00:00:03", devices.get(0).getMacAddress());
        assertEquals(1, devices.size());

        BindBeltDeviceGuideActivity again = pick(products, 3, BindBeltDeviceGuideActivity.class);
        // The second guide page is left idle for 30 seconds; after that its no-data view shows,
        // and its bind button still leads to scanning.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, again.findViewById(R.id.html_nodata_view).getVisibility());
        again.findViewById(R.id.html_gobind).performClick();
        assertEquals(BindBeltScanActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindNeedsASelectionAndTheBackDialogStopsIt() throws Exception {
        StandInLan.pairing("AC:CF:23:00:00:02", 102);
        BindBeltScanActivity scan = scanWith(productList(), StandInLan.ROUTER_PASSWORD);
        ListView found = scan.findViewById(R.id.can_bind_device_list);
        await(() -> found.getAdapter().getCount() == 2);
        // With two devices found, none starts checked, unlike the single device in the WiFi test,
        // so bind is refused.
        scan.findViewById(R.id.bottom_layout).performClick();
        assertEquals("请选择要绑定的设备", ShadowToast.getTextOfLatestToast());

        // The cloud takes the bind request and holds it until the user has stopped binding; then
        // it drops the connection, a failure the stopped flow no longer shows.
        ServerSocket cloud = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Port 0 takes any free port. Nothing calls accept, so the bind request connects but gets
        // no reply until the socket closes.
        ComUrls.SERVER_HOST = "http://127.0.0.1:" + cloud.getLocalPort() + "/";
        found.performItemClick(null, 1, 1);
        scan.findViewById(R.id.bottom_layout).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Back on the progress dialog asks whether to stop; the positive button confirms, and the
        // dialog must be gone after 200 ms.
        progress.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(200);
        assertFalse(progress.isShowing());
        cloud.close();
        idle(1000);
        assertEquals("正在绑定中...", title(scan));
    }

    @Test
    public void aPickIsUndoneByASecondTapAndAChangedPickBindsOnlyTheLastOne() {
        StandInLan.pairing("AC:CF:23:00:00:02", 102);
        BindBeltScanActivity scan = scanWith(productList(), StandInLan.ROUTER_PASSWORD);
        ListView found = scan.findViewById(R.id.can_bind_device_list);
        await(() -> found.getAdapter().getCount() == 2);
        // A second tap on row 0 unchecks it, so bind is refused. Checking row 0 and then row 1
        // must leave only row 1, whose MAC is saved from scanList to compare with the cloud.
        found.performItemClick(null, 0, 0);
        found.performItemClick(null, 0, 0);
        scan.findViewById(R.id.bottom_layout).performClick();
        assertEquals("请选择要绑定的设备", ShadowToast.getTextOfLatestToast());
        found.performItemClick(null, 0, 0);
        found.performItemClick(null, 1, 1);
        String picked = scan.scanList.get(1).getDeviceMac();
        List<com.calsalio.device.model.DeviceModel> devices = bindFound(scan);
        assertEquals(1, devices.size());
        assertEquals(picked, devices.get(0).getMacAddress());
    }

    /** Found purifiers stay when their product is of the picked subtype, or when they give none (0). */
    @Test
    public void scanKeepsOnlyProductsOfThePickedSubtype() {
        // After a failed scan, the test fills scanList by hand and reruns the filter with
        // updateScanView.
        BindBeltScanActivity scan = scanWith(productList(), "wrong");
        await(() -> "扫描失败".equals(title(scan)));
        // Of products 0, 101, 103 and 102, only 103 is dropped and the order is kept; the device
        // with no product (0) gets the picked product's name, the one shown in row 1 of the
        // product list.
        for (int productId : new int[]{0, 101, 103, 102}) {
            DeviceModel device = new DeviceModel();
            device.setProductId(productId);
            scan.scanList.add(device);
        }
        scan.updateScanView();
        assertEquals(3, scan.scanList.size());
        assertEquals(101, scan.scanList.get(1).getProductId());
        assertEquals(102, scan.scanList.get(2).getProductId());
        assertEquals("生泰宝净化器 K1", scan.scanList.get(0).getDeviceName());
    }
}
