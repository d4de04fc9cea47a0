/*
 * Drives the main screen under Robolectric against the cloud started in setUp. It checks the side
 * menu, the device list, the "+" popup, sign-in and sign-out, and the double back-press exit. Each
 * test seeds accounts and bound devices through TestSupport helpers such as signIn, switchTo,
 * bindDevice and call before launching the activity, then uses await to poll until asynchronous
 * results reach the views. Static state is shared across tests: setUp raises
 * DeviceUpdateProxy.POLL_MILLIS, and tearDown restores DeviceManager.TRACK_MILLIS from the value
 * captured when the instance was built. The instance registers on the default EventBus only in the
 * test that counts delete events.
 */
package com.calsalio.stb.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.bindlibrary.biz.bind.http.DeviceBindApi;
import com.calsalio.bindlibrary.ui.belt.BindBeltDeviceSubTypeActivity;
import com.calsalio.cloud.StandInCloud;
import com.calsalio.common.bind.logic.maneger.impl.BindManager;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.base.DeviceUpdateProxy;
import com.calsalio.device.ui.detail.ModifyDeviceNameActivity;
import com.calsalio.stb.R;
import com.calsalio.stb.TestSupport;
import com.calsalio.stb.api.ShareApi;
import com.calsalio.stb.manager.AnyEvent;
import com.calsalio.stb.ui.activity.MainActivity;
import com.calsalio.stb.ui.activity.MessageActivity;
import com.calsalio.stb.ui.activity.PartnerActivity;
import com.calsalio.stb.ui.activity.ServiceActivity;
import com.calsalio.stb.ui.activity.ShopActivity;
import com.calsalio.stb.ui.activity.feedback.FeedBackActivity;
import com.calsalio.stb.ui.activity.share.DeviceShareActivity;
import com.calsalio.stb.ui.fragment.BaoMainFragment;
import com.calsalio.stb.ui.fragment.MainFragment;
import com.calsalio.usercenter.ui.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TreeMap;

import de.greenrobot.event.EventBus;

import static com.calsalio.stb.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Captured when JUnit creates the instance for each test method, so tearDown can put back the
     * static interval that logOutAndASupersededSignIn shortens to 300.
     */
    private final int trackMillis = DeviceManager.TRACK_MILLIS;
    /**
     * Count of DEVICE_DELETE events since the last reset; it only grows while this instance is
     * registered on the EventBus.
     */
    private int deletes;

    /**
     * EventBus finds this subscriber by its onEvent name and calls it for every AnyEvent posted
     * while the instance is registered; only DEVICE_DELETE codes are counted.
     */
    public void onEvent(AnyEvent event) {
        if (event.getEventCode() == AnyEvent.DEVICE_DELETE) {
            deletes++;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Every test begins here, before any sign-in or bind is made against the cloud.
        startCloud();
        // No poll within a test: a poll of a device deleted here would report it deleted while the
        // screen has already moved on to the next device.
        DeviceUpdateProxy.POLL_MILLIS = 60 * 1000;
    }

    @After
    public void tearDown() {
        // Screens are closed before the instance leaves the EventBus; unregistering runs after
        // every test, including those that never registered.
        closeScreens();
        EventBus.getDefault().unregister(this);
        DeviceManager.TRACK_MILLIS = trackMillis;
    }

    /**
     * Renames a device in the cloud directly, without the UI; the String type argument fixes what
     * call returns, and the result is dropped.
     */
    private static void rename(String deviceId, String name) {
        TestSupport.<String>call(cb -> DeviceApi.request("v1/device/update", cb, "deviceId", deviceId, "deviceName", name));
    }

    /** Taps a text in the side menu, which is opened first. */
    private static void menu(MainActivity main, String item) {
        // Bar item 0 opens the side menu, and the item is then found by its text anywhere in the
        // window's decor view.
        bar(main, 0).performClick();
        click(main.getWindow().getDecorView(), item);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so repeated calls walk through the
     * started activities in order.
     */
    private static String next(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Gives the class name for an explicit intent, the action for an implicit one, and null
        // when nothing was started.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /**
     * The devices are the children of group 0 in this expandable list.
     */
    private static ExpandableListAdapter devices(MainActivity main) {
        return ((ExpandableListView) main.findViewById(R.id.deviceList)).getExpandableListAdapter();
    }

    private static String deviceRow(MainActivity main, int i) {
        ExpandableListView list = main.findViewById(R.id.deviceList);
        // Asks the adapter for a fresh child view of row i instead of reading laid-out views, so
        // the row need not be visible or expanded.
        return ((TextView) devices(main).getChildView(0, i, false, null, list).findViewById(R.id.tv_device_name)).getText().toString();
    }

    /** Waits until the shown purifier's "off" overlay has slid in, so that its animation ends before a switch. */
    private static void shownOff(MainActivity main) {
        // The purifier fragment must be shown first, or the view lookup below would run on the
        // wrong fragment.
        await(() -> fragment(main) instanceof BaoMainFragment);
        View off = fragment(main).getView().findViewById(R.id.rf_close);
        // A null animation means the slide-in has finished, so a device switch will not cut across
        // it.
        await(() -> off.getVisibility() == View.VISIBLE && off.getAnimation() == null);
    }

    /** Taps an item of the "+" popup. */
    private static void popup(MainActivity main, int item) {
        // Bar item 2 opens the "+" popup in a window of its own.
        bar(main, 2).performClick();
        // The newest window view is the popup just opened, so the item is looked up there and not
        // in the activity.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        windows.get(windows.size() - 1).findViewById(item).performClick();
        // Lets work posted by the click run before the caller checks results.
        idle(50);
    }

    @Test
    public void startSignedOutShowsWeatherAndTheMenu() {
        MainActivity main = launch();
        View content = main.findViewById(R.id.content_frame);
        // The weather arrives asynchronously, so the test waits for it before checking the other
        // texts.
        await(() -> texts(content).contains("晴 26℃"));
        assertTrue(fragment(main) instanceof MainFragment);
        assertTrue(texts(content).containsAll(List.of("深圳", "42", "PM2.5值:良")));
        bar(main, 0).performClick();
        // Signed out, the menu shows the sign-in entry in place of a user name, along with the
        // fixed menu items.
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(List.of("登录", "商场", "意见反馈", "合作伙伴", "消息中心", "版本更新", "客服中心")));
    }

    @Test
    public void signInFromTheAvatarListsTheDevicesAndSwitches() {
        // Two devices are bound and one renamed while signed in, then the session ends so the
        // screen launches signed out.
        signIn(0);
        bindDevice("AA:00:00:00:00:01");
        rename(bindDevice("AA:00:00:00:00:02"), "卧室净化器");
        LoginManager.logout();
        MainActivity main = launch();
        bar(main, 0).performClick();
        main.findViewById(R.id.user_iv).performClick();
        // While signed out, tapping the avatar opens the login screen.
        assertEquals(LoginActivity.class.getName(), next(main));
        // Signing in while the screen is open makes it load the devices on its own, and shownOff
        // waits for the purifier view.
        signIn(0);
        shownOff(main);
        assertEquals("张三", ((TextView) main.findViewById(R.id.login_tv)).getText().toString());
        assertEquals(2, devices(main).getChildrenCount(0));
        // The first device keeps its default name in the bar title; only the second was renamed.
        assertEquals("空气净化器", bar(main, 1).getText().toString());

        ExpandableListView list = main.findViewById(R.id.deviceList);
        list.expandGroup(0);
        BaoMainFragment first = (BaoMainFragment) fragment(main);
        // In the flat list the group header sits at position 0 and the expanded children at 1 and
        // 2, so position 2 picks the renamed device.
        list.performItemClick(null, 2, 0);
        idle(50);
        assertEquals("卧室净化器", bar(main, 1).getText().toString());
        // Switching devices builds a new fragment instead of reusing the old one.
        assertNotSame(first, fragment(main));
    }

    @Test
    public void menuItemsOpenTheirScreensAndAskForSignIn() {
        MainActivity main = launch();
        // While signed out, these two items redirect to the login screen.
        String[] needSignIn = {"意见反馈", "消息中心"};
        for (String item : needSignIn) {
            menu(main, item);
            assertEquals(LoginActivity.class.getName(), next(main));
        }
        String[][] open = {{"商场", ShopActivity.class.getName()}, {"合作伙伴", PartnerActivity.class.getName()},
                {"客服中心", ServiceActivity.class.getName()}};
        for (String[] item : open) {
            menu(main, item[0]);
            assertEquals(item[1], next(main));
        }
        menu(main, "版本更新");
        // With the cloud's latest-version fields at their defaults, the check ends in a toast and
        // shows no dialog.
        await(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Raising the cloud's latest version makes the check offer an update; the finally block
        // restores both static fields so later tests see the defaults.
        StandInCloud.LATEST_VERSION_CODE = 2;
        StandInCloud.LATEST_VERSION_NAME = "1.1";
        try {
            menu(main, "版本更新");
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(50);
            Intent download = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            // The download address joins the server host and an apk file named by the version
            // name, here "1.1".
            assertEquals(ComUrls.SERVER_HOST + "download/stb-1.1.apk", download.getDataString());
        } finally {
            StandInCloud.LATEST_VERSION_CODE = 1;
            StandInCloud.LATEST_VERSION_NAME = "1.0";
        }

        // Signing in on the same open screen makes the two items that redirected before open their
        // own screens.
        signIn(0);
        menu(main, "意见反馈");
        assertEquals(FeedBackActivity.class.getName(), next(main));
        menu(main, "消息中心");
        assertEquals(MessageActivity.class.getName(), next(main));
        bar(main, 0).performClick();
        main.findViewById(R.id.user_iv).performClick();
        assertEquals(UserInfoActivity.class.getName(), next(main));
    }

    @Test
    public void plusPopupRenamesSharesAddsAndDeletes() {
        signIn(0);
        bindDevice("AA:00:00:00:00:01");
        bindDevice("AA:00:00:00:00:02");
        MainActivity main = launch();
        shownOff(main);

        // Rename is started for a result; Robolectric does not run the started activity, so the
        // test builds it from the intent and later hands its result back with receiveResult.
        popup(main, R.id.lv_rename);
        Intent rename = shadowOf(main).getNextStartedActivityForResult().intent;
        ModifyDeviceNameActivity screen = Robolectric.buildActivity(ModifyDeviceNameActivity.class, rename).setup().get();
        ((TextView) screen.findViewById(android.R.id.text1)).setText(" ");
        // A name made only of a space counts as empty and is rejected with a toast.
        screen.findViewById(android.R.id.button1).performClick();
        assertEquals("设备名称不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(android.R.id.text1)).setText("客厅净化器");
        screen.findViewById(android.R.id.button1).performClick();
        await(screen::isFinishing);
        // Passes the rename screen's result code and data to the main screen, which updates both
        // the bar title and the list row.
        shadowOf(main).receiveResult(rename, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("客厅净化器", bar(main, 1).getText().toString());
        assertEquals("客厅净化器", deviceRow(main, 0));

        popup(main, R.id.lv_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the current device as a serializable "DeviceModel" extra that
        // already carries the new name.
        assertEquals("客厅净化器", ((DeviceModel) share.getSerializableExtra("DeviceModel")).getDeviceName());

        // Add opens the bind flow; the test then binds a third device in the cloud itself and
        // calls the wifi callback held by BindManager.
        popup(main, R.id.lv_add);
        await(() -> BindBeltDeviceSubTypeActivity.class.getName().equals(next(main)));
        // This DeviceModel belongs to the bind library and differs from the imported device model,
        // hence the full name.
        com.calsalio.common.bind.logic.model.DeviceModel bound = new com.calsalio.common.bind.logic.model.DeviceModel();
        bound.setDeviceId(bindDevice("AA:00:00:00:00:03"));
        BindManager.getInstance().getWifiCallBack().onComplete(0, bound);
        await(() -> devices(main).getChildrenCount(0) == 3);

        // Deletes the shown device three times; left is copied into rows because the lambda can
        // only capture an effectively final local.
        for (int left = 2; left >= 0; left--) {
            popup(main, R.id.lv_delete);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            int rows = left;
            await(() -> devices(main).getChildrenCount(0) == rows);
            // After each delete the cloud list must shrink as well, e.g. 3 devices become 2, then
            // 1, then 0.
            List<DeviceModel> cloud = call(cb -> ShareApi.getDeviceList(cb));
            assertEquals(left, cloud.size());
        }
        // Once no device is left, the screen falls back to MainFragment with a generic title.
        await(() -> fragment(main) instanceof MainFragment);
        assertEquals("生泰宝空气净化器", bar(main, 1).getText().toString());
    }

    @Test
    public void deletingASharedDeviceDropsOnlyTheShare() {
        // Account 1 signs in first only so its user id is known; account 0 then binds a device and
        // invites it, and account 1 agrees.
        signIn(1);
        String userB = com.calsalio.account.manager.UserManager.getInstance().getUserModel().getUserId();
        switchTo(0);
        String id = bindDevice("AA:00:00:00:00:01");
        TestSupport.<String>call(cb -> ShareApi.invite(cb, id, userB));
        switchTo(1);
        TestSupport.<String>call(cb -> ShareApi.agree(cb, id));
        MainActivity main = launch();
        shownOff(main);
        popup(main, R.id.lv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        await(() -> fragment(main) instanceof MainFragment);
        // Deleting as the account the device was shared with removes it from that account's list
        // only.
        assertTrue(TestSupport.<List<DeviceModel>>call(cb -> ShareApi.getDeviceList(cb)).isEmpty());
        switchTo(0);
        // The owning account still lists the device.
        assertEquals(1, TestSupport.<List<DeviceModel>>call(cb -> ShareApi.getDeviceList(cb)).size());
    }

    /** A bind (AnyEvent 18) merges the new device in and keeps the selection; a sign-in replaces the list. */
    @Test
    public void deviceListMergesAfterABindAndIsReplacedOtherwise() {
        signIn(0);
        bindDevice("AA:00:00:00:00:01");
        rename(bindDevice("AA:00:00:00:00:02"), "卧室净化器");
        MainActivity main = launch();
        await(() -> devices(main).getChildrenCount(0) == 2);
        ExpandableListView list = main.findViewById(R.id.deviceList);
        list.expandGroup(0);
        // Selects the second device, at flat position 2 after the group header and the first
        // child.
        list.performItemClick(null, 2, 0);
        rename(bindDevice("AA:00:00:00:00:03"), "书房净化器");
        AnyEvent bound = new AnyEvent();
        // Posting BIND_REFRESH_LIST plays the part of the bind flow finishing.
        bound.setEventCode(AnyEvent.BIND_REFRESH_LIST);
        EventBus.getDefault().post(bound);
        await(() -> devices(main).getChildrenCount(0) == 3);
        assertEquals("书房净化器", deviceRow(main, 2));
        // The merge keeps the selected device in the title while the new row is appended third.
        assertEquals("卧室净化器", bar(main, 1).getText().toString());

        EventBus.getDefault().post(new LoginEvent());
        // A login event replaces the list, so the title goes back to the first device's default
        // name.
        await(() -> "空气净化器".equals(bar(main, 1).getText().toString()));
        assertEquals(3, devices(main).getChildrenCount(0));
    }

    /** The last listed purifier is unbound on another phone and then picked in the side menu. */
    @Test
    public void pickingAPurifierUnboundElsewhereDropsOnlyThatOne() {
        // Registers so DEVICE_DELETE events are counted.
        EventBus.getDefault().register(this);
        // Two accounts with different lists; the MAC is built from the user and index, e.g. user
        // 1, index 0 gives "AA:00:00:00:01:00", so no MAC repeats.
        String[][] lists = {{"客厅甲", "卧室乙", "厨房丙", "书房丁"}, {"卧室乙", "厨房丙"}};
        for (int user = 0; user < lists.length; user++) {
            String[] names = lists[user];
            switchTo(user);
            String last = null;
            for (int i = 0; i < names.length; i++) {
                last = bindDevice("AA:00:00:00:0" + user + ":0" + i);
                rename(last, names[i]);
            }
            MainActivity main = launch();
            shownOff(main);
            assertEquals(names.length, devices(main).getChildrenCount(0));
            String gone = last;
            // Unbinds the last device through the API directly, as another phone would, while this
            // screen still lists it.
            TestSupport.<String>call(cb -> DeviceBindApi.unbind(cb, gone));
            deletes = 0;
            ExpandableListView list = main.findViewById(R.id.deviceList);
            list.expandGroup(0);
            // Position names.length is the last child, e.g. 4 for the first account's four
            // devices, since the header takes position 0.
            list.performItemClick(null, names.length, 0);
            await(() -> deletes > 0);
            // After the first delete event the test idles a while so that a second event would be
            // caught; exactly one is expected.
            idle(500);
            assertEquals(1, deletes);
            // The selection falls back to the first device, and the remaining rows keep their
            // order.
            assertEquals(names[0], bar(main, 1).getText().toString());
            assertEquals(names.length - 1, devices(main).getChildrenCount(0));
            for (int i = 0; i < names.length - 1; i++) {
                assertEquals(names[i], deviceRow(main, i));
            }
            // Closes the screen so the next account's launch starts fresh.
            closeScreens();
        }
    }

    @Test
    public void logOutAndASupersededSignIn() {
        // The device tracking's next request is the first to meet the superseded token.
        DeviceManager.TRACK_MILLIS = 300;
        signIn(0);
        bindDevice("AA:00:00:00:00:01");
        MainActivity main = launch();
        shownOff(main);
        // Sign-out asks for confirmation, and the positive button confirms it.
        menu(main, "退出登录");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        assertFalse(LoginManager.isLogin());
        assertEquals("登录", ((TextView) main.findViewById(R.id.login_tv)).getText().toString());
        // Once signed out, the screen returns to the plain main fragment.
        await(() -> fragment(main) instanceof MainFragment);

        signIn(0);
        shownOff(main);
        // The same account signs in on another phone.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("phone", StandInCloud.SEED_USERS[0][0]);
        params.put("password", StandInCloud.SEED_USERS[0][1]);
        // A signed login request made straight through the network builder with the same
        // credentials replaces the session token this screen holds.
        TestSupport.<String>call(cb -> new HetNetworkBuilder(new HetBaseNetwork()).setParams(params).setSign().setCallBack(cb)
                .setUrl(ComUrls.SERVER_HOST + "v1/account/login").commit());
        // The device tracking meets the replaced token and shows a dialog offering to sign in
        // again.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("重新登录", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        assertFalse(LoginManager.isLogin());
        // Confirming ends the session and opens the login screen.
        assertEquals(LoginActivity.class.getName(), next(main));
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast, and the activity stays open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The second press finishes the activity.
        assertTrue(main.isFinishing());
    }
}
