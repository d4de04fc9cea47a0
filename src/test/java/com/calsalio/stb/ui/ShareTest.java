/*
 * Exercises device sharing between two seeded accounts against the cloud: inviting from a device's
 * share screen, agreeing to and deleting invites in the message inbox, removing a user or a shared
 * device, batch invites, message filtering, and title truncation. setUp signs in account 1 only to
 * record its user id as userB, then switches to account 0, so each test starts as the owning
 * account. Screens are built directly with Robolectric, and list rows are read by asking adapters
 * for fresh views. Cloud state is checked through ShareApi after switching accounts, and the
 * instance is on the EventBus only during the invite test.
 */
package com.calsalio.stb.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.manager.UserManager;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.stb.R;
import com.calsalio.stb.adapter.share.ShareAdapter;
import com.calsalio.stb.api.ShareApi;
import com.calsalio.stb.manager.AnyEvent;
import com.calsalio.stb.model.share.MessageListModel;
import com.calsalio.stb.model.share.MessageModel;
import com.calsalio.stb.ui.activity.MessageActivity;
import com.calsalio.stb.ui.activity.share.AddbatchActivity;
import com.calsalio.stb.ui.activity.share.DeviceShareActivity;
import com.calsalio.stb.ui.activity.share.HasShareDeviceActivity;
import com.calsalio.stb.widget.PullToRefreshSwipeListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import com.calsalio.stb.TestSupport;

import static com.calsalio.stb.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The phone number typed into the share screens' search; the tests expect it to find exactly
     * one user.
     */
    private static final String PHONE_B = "13800000002";
    /**
     * Recorded in setUp while account 1 is signed in, before switching to account 0.
     */
    private String userB;

    @Before
    public void setUp() throws Exception {
        startCloud();
        signIn(1);
        userB = UserManager.getInstance().getUserModel().getUserId();
        switchTo(0);
    }

    private static List<DeviceModel> devices() {
        return call(cb -> ShareApi.getDeviceList(cb));
    }

    private static List<MessageModel> messages() {
        // Reads a page of messages through ShareApi as whichever account is current.
        MessageListModel page = call(cb -> ShareApi.getListByPage(cb, "10", null));
        return page.getList();
    }

    /** A shares the device with B, and B agrees. */
    private void shareWithB(String deviceId) {
        // Invites as account 0, agrees as account 1, and leaves account 0 current again.
        TestSupport.<String>call(cb -> ShareApi.invite(cb, deviceId, userB));
        switchTo(1);
        TestSupport.<String>call(cb -> ShareApi.agree(cb, deviceId));
        switchTo(0);
    }

    private static String text(ListView list, int position, int id) {
        // Builds a fresh view for the position, so the text reflects the adapter's data and not
        // what is laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void clickRow(ListView list, int position, int id) {
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    private static ListView inbox(MessageActivity screen) {
        // The inbox list sits inside a pull-to-refresh wrapper and is reached through
        // getRefreshableView.
        return ((PullToRefreshListView) screen.findViewById(R.id.remindList)).getRefreshableView();
    }

    private static DeviceShareActivity shareScreen(DeviceModel device) {
        // Passes the device as the "DeviceModel" extra, the same key the main screen uses.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceShareActivity.class).putExtra("DeviceModel", device);
        return Robolectric.buildActivity(DeviceShareActivity.class, open).setup().get();
    }

    /**
     * Every AnyEvent posted while this instance is registered, in posting order.
     */
    private final List<AnyEvent> events = new ArrayList<>();

    public void onEvent(AnyEvent event) {
        events.add(event);
    }

    @Test
    public void aInvitesFromTheDeviceAndBAgreesInMessages() {
        bindDevice("AA:00:00:00:00:01");
        DeviceModel device = devices().get(0);
        DeviceShareActivity share = shareScreen(device);
        share.findViewById(R.id.tv_search).performClick();
        // Searching with an empty phone field is rejected with a toast.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) share.findViewById(R.id.et_phone)).setText(PHONE_B);
        share.findViewById(R.id.tv_search).performClick();
        ListView found = share.findViewById(R.id.lv_search);
        await(() -> found.getAdapter().getCount() == 1);
        assertEquals("分享", text(found, 0, R.id.share));
        clickRow(found, 0, R.id.share);
        // After the invite the row's button text changes, and await polls until it does.
        await(() -> "已邀请".equals(text(found, 0, R.id.share)));

        switchTo(1);
        EventBus.getDefault().register(this);
        // Account 1 opens its inbox; two rows are expected, with the invite at position 1.
        ListView list = inbox(Robolectric.buildActivity(MessageActivity.class).setup().get());
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("同意", text(list, 1, R.id.Stuat));
        assertEquals("张三", text(list, 1, R.id.userPhone));
        clickRow(list, 1, R.id.Stuat);
        await(() -> "已添加".equals(text(list, 1, R.id.Stuat)));
        EventBus.getDefault().unregister(this);
        // Agreeing posts AGREE_REFRESH_LIST as the first event seen while registered.
        assertEquals(AnyEvent.AGREE_REFRESH_LIST, events.get(0).getEventCode());
        assertEquals(device.getDeviceId(), devices().get(0).getDeviceId());
        // Account 1's device list now holds the owner's device, with share set to "1".
        assertEquals("1", devices().get(0).getShare());
    }

    @Test
    public void messagesAreDeletedByLongPressAndAFailedLoadRetries() {
        String d1 = bindDevice("AA:00:00:00:00:01");
        String d2 = bindDevice("AA:00:00:00:00:02");
        // A single invite covers two device ids joined by a comma.
        TestSupport.<String>call(cb -> ShareApi.invite(cb, d1 + "," + d2, userB));
        switchTo(1);
        String host = ComUrls.SERVER_HOST;
        // The host is pointed at port 1 on loopback so the first load fails; it is put back before
        // the retry.
        ComUrls.SERVER_HOST = "http://127.0.0.1:1/";
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View empty = screen.findViewById(R.id.empty_view);
        await(() -> texts(empty).contains("获取数据失败,请稍后再试!"));
        ComUrls.SERVER_HOST = host;
        click(empty, "重试");
        ListView list = inbox(screen);
        // After the retry the list holds three rows and the empty view is hidden.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, empty.getVisibility());

        for (int left = 1; left >= 0; left--) {
            // Long-presses position 1 and confirms; rows is left plus one, e.g. after the first
            // delete 2 rows remain and the cloud keeps 1 message.
            list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            int rows = left + 1;
            await(() -> list.getAdapter().getCount() == rows);
            assertEquals(left, messages().size());
        }
        // Once both messages are gone, the empty view shows again.
        await(() -> texts(empty).contains("暂无分享消息记录!"));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void removingAUserOfADeviceTakesItOffTheirList() {
        String id = bindDevice("AA:00:00:00:00:01");
        shareWithB(id);
        DeviceShareActivity share = shareScreen(devices().get(0));
        ListView users = share.findViewById(R.id.lv_share_user);
        await(() -> users.getAdapter().getCount() == 1);
        assertEquals("分享给李四", text(users, 0, R.id.nameTv));
        // The date in the row is matched by pattern, since it depends on when the share was made.
        assertTrue(text(users, 0, R.id.telTv).matches("于\\d{4}-\\d\\d-\\d\\d分享"));
        // The right-hand control removes the user from the device; afterwards account 1 lists no
        // devices.
        clickRow(users, 0, R.id.item_right);
        await(() -> users.getAdapter().getCount() == 0);
        switchTo(1);
        assertTrue(devices().isEmpty());
    }

    @Test
    public void sharedDevicesAreListedAndRemovedByTheirRightPanel() {
        String id = bindDevice("AA:00:00:00:00:01");
        shareWithB(id);
        HasShareDeviceActivity screen = Robolectric.buildActivity(HasShareDeviceActivity.class).setup().get();
        ListView list = ((PullToRefreshSwipeListView) screen.findViewById(R.id.shareDevice)).getRefreshableView();
        // getChildCount counts laid-out rows; the device is expected at child 1.
        await(() -> list.getChildCount() == 2);
        assertEquals("空气净化器 mac: AA:00:00:00:00:01", text(list, 1, R.id.nameTv));
        assertTrue(text(list, 1, R.id.Time).matches("于\\d{4}-\\d\\d-\\d\\d对外分享"));

        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        // Dragging from x 300 to 100 along the row's middle reveals the right panel, whose width
        // should equal the row's scroll offset.
        drag(list, 300, y, 100, y);
        int panel = (int) screen.getResources().getDimension(R.dimen.slide_expand_listview_width_80);
        assertEquals(panel, row.getScrollX());
        row.findViewById(R.id.item_right).performClick();
        View empty = screen.findViewById(R.id.empty_view);
        await(() -> texts(empty).contains("暂无已分享设备"));
        // After removal the row is scrolled back to 0 and the empty view appears.
        assertEquals(0, row.getScrollX());
        switchTo(1);
        assertTrue(devices().isEmpty());
    }

    @Test
    public void batchShareInvitesToEveryPickedDevice() {
        for (String mac : Arrays.asList("AA:00:00:00:00:01", "AA:00:00:00:00:02", "AA:00:00:00:00:03")) {
            bindDevice(mac);
        }
        AddbatchActivity screen = Robolectric.buildActivity(AddbatchActivity.class).setup().get();
        ListView picks = screen.findViewById(R.id.lv_devices);
        await(() -> picks.getAdapter().getCount() == 3);
        ((TextView) screen.findViewById(R.id.et_phone)).setText(PHONE_B);
        screen.findViewById(R.id.tv_search).performClick();
        ListView found = screen.findViewById(R.id.lv_search);
        await(() -> found.getAdapter().getCount() == 1);
        clickRow(found, 0, R.id.share);
        // Inviting before any device is picked is rejected with a toast.
        assertEquals("请先选择要分享的设备", ShadowToast.getTextOfLatestToast());

        // Device 2 is toggled on and back off, so only devices 0 and 1 end up picked and account 1
        // receives 2 invites.
        clickRow(picks, 0, R.id.radioFlagIv);
        clickRow(picks, 2, R.id.radioFlagIv);
        clickRow(picks, 2, R.id.radioFlagIv);
        clickRow(picks, 1, R.id.radioFlagIv);
        clickRow(found, 0, R.id.share);
        await(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast()));
        switchTo(1);
        List<MessageModel> invites = messages();
        assertEquals(2, invites.size());
        assertEquals("张三邀请你共享设备：空气净化器", invites.get(0).getDescription());
    }

    /** Only invites ("2") and taken-back shares ("0") are listed; an agreed-invite notice ("1") is not. */
    @Test
    public void messageListKeepsTypesTwoAndZero() {
        String id = bindDevice("AA:00:00:00:00:01");
        shareWithB(id);
        // The owner takes the share back, and the owner's own first message then has type "1".
        TestSupport.<String>call(cb -> ShareApi.del(cb, id, userB));
        assertEquals("1", messages().get(0).getMessageType());
        ListView own = inbox(Robolectric.buildActivity(MessageActivity.class).setup().get());
        // A fixed idle rather than await, because the expected count is the same before and after
        // loading.
        idle(300);
        assertEquals(1, own.getAdapter().getCount());

        switchTo(1);
        ListView list = inbox(Robolectric.buildActivity(MessageActivity.class).setup().get());
        await(() -> list.getAdapter().getCount() == 3);
        // For account 1, row 1 shows an empty status and row 2 the added state.
        assertEquals("", text(list, 1, R.id.Stuat));
        assertEquals("已添加", text(list, 2, R.id.Stuat));
    }

    @Test
    public void messageTitlesAreCutAtEightCharacters() {
        List<MessageModel> rows = new ArrayList<>();
        for (String title : Arrays.asList("空气净化器管理员张三", "净化器管理员张三", "")) {
            // Builds message models from JSON strings, each with type "0" and only a title.
            rows.add(GsonUtil.getGsonInstance().fromJson("{\"title\":\"" + title + "\",\"messageType\":\"0\"}", MessageModel.class));
        }
        ShareAdapter adapter = new ShareAdapter(RuntimeEnvironment.getApplication(), rows, R.layout.msg_device_push);
        // A 10-character title keeps its first 8 characters followed by "...", an 8-character
        // title is shown whole, and an empty title gets a fixed fallback text.
        String[] shown = {"空气净化器管理员...", "净化器管理员张三", "新成员"};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i], ((TextView) adapter.getView(i, null, null).findViewById(R.id.userPhone)).getText().toString());
        }
    }
}
