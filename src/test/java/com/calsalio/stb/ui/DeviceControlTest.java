package com.calsalio.stb.ui;

import android.view.View;
import android.widget.TextView;

import com.calsalio.cloud.StandInCloud;
import com.calsalio.common.event.BaseEvent;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.biz.event.DeviceSubmitEvent;
import com.calsalio.device.biz.event.DeviceUpdateEvent;
import com.calsalio.device.ui.base.DeviceUpdateProxy;
import com.calsalio.stb.R;
import com.calsalio.stb.TestSupport;
import com.calsalio.stb.model.DeviceConfigModel;
import com.calsalio.stb.model.DeviceOutPacket;
import com.calsalio.stb.ui.activity.MainActivity;
import com.calsalio.stb.ui.fragment.BaoMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import static com.calsalio.stb.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {
    /**
     * A different MAC from the one DeviceDataTest binds.
     */
    private static final String MAC = "AC:CF:23:00:00:07";
    private final List<BaseEvent> events = new ArrayList<>();
    private String deviceId;
    private View screen;

    public void onEvent(BaseEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        startCloud();
        // Set before the screen is launched.
        DeviceUpdateProxy.POLL_MILLIS = 200;
        signIn(0);
        deviceId = bindDevice(MAC);
        MainActivity main = launch();
        await(() -> fragment(main) instanceof BaoMainFragment && fragment(main).getView() != null);
        screen = fragment(main).getView();
        // Registered once the screen is up, so the setUp wait needs a code-0 update event that
        // arrives after this point.
        EventBus.getDefault().register(this);
        await(() -> !text(R.id.tv_temp_and_hu).isEmpty() && screen.findViewById(R.id.rf_close).getVisibility() == View.VISIBLE
                && events(DeviceUpdateEvent.class, 0) > 0);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        closeScreens();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void tap(int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
        }
    }

    private int events(Class<?> type, int code) {
        int n = 0;
        // Iterates over a copy so an event added while counting cannot break the loop.
        for (BaseEvent e : new ArrayList<>(events)) {
            if (type.isInstance(e) && e.code == code) n++;
        }
        return n;
    }

    private DeviceConfigModel purifier() {
        // Reads what the purifier holds from the cloud, independent of what the screen shows.
        String json = call(cb -> DeviceApi.getConfig(cb, deviceId));
        return GsonUtil.getGsonInstance().fromJson(json, DeviceConfigModel.class);
    }

    @Test
    public void runDataIsShown() {
        assertEquals("180", text(R.id.tv_inner_air_value));
        assertEquals("温度：25℃ | 湿度：45%", text(R.id.tv_temp_and_hu));
        // 180 falls in the 150 to 249 band, hence 中.
        assertEquals("PM2.5值：中", text(R.id.tv_pm_value));
        assertEquals("正常", text(R.id.tv_queshui));
    }

    @Test
    public void tapsReachThePurifierInOneSubmitAfterTheLast() {
        events.clear();
        tap(R.id.openBtn);
        // After 450 ms of looper time no submit has gone out, so taps are held back and sent after
        // a quiet spell; the wait then expects exactly one submit.
        ShadowLooper.idleMainLooper(450, TimeUnit.MILLISECONDS);
        assertEquals(0, events(DeviceSubmitEvent.class, 0));
        await(() -> events(DeviceSubmitEvent.class, 0) == 1);
        assertEquals(2, purifier().getBoot());

        events.clear();
        // Sleep mode is chosen first, so the wind tap is refused with a toast.
        tap(R.id.tv_sleep, R.id.tv_stronge);
        assertEquals("睡眠模式不能控制风速", ShadowToast.getTextOfLatestToast());
        // Two right-arrow taps raise the reservation from 0 to 2 hours; after a quiet second all
        // of these taps go out together in one submit.
        tap(R.id.tv_away, R.id.iv_uv_switch, R.id.iv_right_arrow, R.id.iv_right_arrow);
        assertEquals("2", text(R.id.tv_time));
        idle(1000);
        assertEquals(1, events(DeviceSubmitEvent.class, 0));
        DeviceConfigModel config = purifier();
        // Sleep flags only the work field, so the purifier keeps its wind.
        assertArrayEquals(new byte[]{2, 1, 2, 2, 2}, new byte[]{config.getWork(), config.getWind(), config.getLeave(),
                config.getThirstVoice(), config.getReservationTime()});

        tap(R.id.tv_standard, R.id.tv_auto, R.id.tv_mute, R.id.tv_one, R.id.tv_two, R.id.tv_stronge);
        // Awaited because the submit is sent only after the quiet delay; the last wind tap,
        // strong, decides the wind of 5.
        await(() -> purifier().getWind() == 5);
        assertEquals(3, purifier().getWork());

        // With child lock on, the humidify tap is refused with a toast and work stays at 3.
        tap(R.id.iv_sanyo_child_switch, R.id.tv_humidify);
        assertEquals("童锁状态不能控制设备", ShadowToast.getTextOfLatestToast());
        await(() -> purifier().getChildLock() == 2);
        assertEquals(3, purifier().getWork());
        // Unlocking first lets the power tap through, so boot becomes 1 and child lock returns to
        // 1.
        tap(R.id.iv_sanyo_child_switch, R.id.iv_sanyo_switch);
        await(() -> purifier().getBoot() == 1);
        assertEquals(1, purifier().getChildLock());
    }

    @Test
    public void configPollsWaitFiveSecondsAfterTheLastTap() {
        // Each round adds five hours: 0 + 5 = 5, then after the cloud's 9 below, 9 + 5 = 14.
        for (int hours : new int[]{5, 14}) {
            for (int i = 0; i < 5; i++) {
                // Taps one second apart keep every tap inside the quiet window of the one before.
                if (i > 0) idle(1000);
                tap(R.id.iv_right_arrow);
            }
            await(() -> purifier().getReservationTime() == hours);
            // A change made at the purifier: only bit 6 is flagged, so only the reservation
            // becomes 9.
            DeviceConfigModel buttons = new DeviceConfigModel();
            buttons.setReservationTime((byte) 9);
            buttons.setUpdateFlag((short) (1 << 6));
            TestSupport.<String>call(cb -> DeviceApi.request("v1/device/packet/set", cb, "deviceId", deviceId,
                    "packet", DeviceApi.hex(DeviceOutPacket.toConfigBytes(buttons))));
            // 1.6 s after that change the screen still shows the user's value, because config
            // polls wait five seconds after the last tap; the await then sees 9 arrive.
            idle(1600);
            assertEquals(String.valueOf(hours), text(R.id.tv_time));
            await(() -> text(R.id.tv_time).equals("9"));
        }
    }

    @Test
    public void offlinePurifierRefusesControl() {
        StandInCloud.setOnline(MAC, false);
        // The tap must come after the screen has seen an off-line poll, or it would not be
        // refused.
        await(() -> events(DeviceUpdateEvent.class, 100022006) > 0);
        tap(R.id.tv_one);
        assertEquals("设备不在线，不能控制设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reservationStaysWithinZeroTo24Hours() {
        // 26 taps go past the limit: the count stops at 24, and 26 taps down stop at 0, shown as
        // 无预约 with the unit hidden.
        for (int i = 0; i < 26; i++) {
            tap(R.id.iv_right_arrow);
        }
        assertEquals("24", text(R.id.tv_time));
        for (int i = 0; i < 26; i++) {
            tap(R.id.iv_left_arrow);
        }
        assertEquals("无预约", text(R.id.tv_time));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_unit).getVisibility());
    }
}
