package com.calsalio.stb.manager;

import com.calsalio.bindlibrary.biz.bind.http.DeviceBindApi;
import com.calsalio.cloud.StandInCloud;
import com.calsalio.common.event.BaseEvent;
import com.calsalio.device.biz.event.DeviceSubmitEvent;
import com.calsalio.device.biz.event.DeviceUpdateEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.base.DeviceUpdateProxy;
import com.calsalio.stb.TestSupport;
import com.calsalio.stb.api.ShareApi;
import com.calsalio.stb.model.DeviceConfigModel;
import com.calsalio.stb.model.DeviceRunDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.calsalio.stb.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceDataTest {
    /**
     * Bound in setUp, and also the key StandInCloud.setOnline uses to take this purifier off line
     * and back.
     */
    private static final String MAC = "AC:CF:23:00:00:09";
    /**
     * Filled by both onEvent methods; cancelStopsPollingAndPosting clears it to measure only what
     * arrives after cancel.
     */
    private final List<Object> events = new ArrayList<>();
    private DeviceModel device;
    private MyDeviceManager manager;

    /**
     * greenrobot EventBus delivers each post to public methods named onEvent whose parameter type
     * matches the event.
     */
    public void onEvent(AnyEvent event) {
        events.add(event);
    }

    public void onEvent(BaseEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        startCloud();
        signIn(0);
        bindDevice(MAC);
        // The cloud is fresh and only one purifier was bound, so setUp takes the first entry as
        // that purifier.
        List<DeviceModel> devices = call(cb -> ShareApi.getDeviceList(cb));
        device = devices.get(0);
        // Set before any test builds a manager; with 200 ms between polls, several polls fit
        // inside await's 10 s limit.
        DeviceUpdateProxy.POLL_MILLIS = 200;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Null when a test fails before it creates a manager.
        if (manager != null) {
            manager.cancel();
        }
    }

    /**
     * Searching from the end returns the newest match; if config events with work 3 and then work
     * 1 arrived, this returns the work 1 one. Returns null when nothing matches, so awaits test
     * for null first.
     */
    private AnyEvent latest(int code) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i) instanceof AnyEvent && ((AnyEvent) events.get(i)).getEventCode() == code) {
                return (AnyEvent) events.get(i);
            }
        }
        return null;
    }

    /**
     * isInstance also matches subclasses of the given type.
     */
    private BaseEvent latest(Class<? extends BaseEvent> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) {
                return (BaseEvent) events.get(i);
            }
        }
        return null;
    }

    @Test
    public void startingPostsConfigAndRunData() {
        manager = new MyDeviceManager(device);
        // Config and run data come as separate events, so the wait needs both.
        await(() -> latest(AnyEvent.GET_CFG_DATA_EVENT) != null && latest(AnyEvent.GET_RUN_DATA_EVENT) != null);
        DeviceConfigModel config = latest(AnyEvent.GET_CFG_DATA_EVENT).getmDeviceConfigModel();
        assertEquals(1, config.getBoot());
        assertEquals(3, config.getWork());
        DeviceRunDataModel run = latest(AnyEvent.GET_RUN_DATA_EVENT).getmDeviceRunDataModel();
        assertEquals(25, run.getCurrentTemp());
        assertEquals(45, run.getCurrentHumidity());
        assertEquals(180, run.getPm());
        assertEquals(1, run.getMarker());
        // A code of 0 on the update event marks a successful poll; the offline test later waits
        // for 0 again once the purifier is back.
        assertEquals(0, latest(DeviceUpdateEvent.class).code);
    }

    @Test
    public void submitChangesOnlyTheFlaggedFields() {
        manager = new MyDeviceManager(device);
        DeviceConfigModel model = new DeviceConfigModel();
        model.setBoot((byte) 2);
        model.setWork((byte) 1);
        model.setWind((byte) 3);
        // 0x30 sets bits 4 and 5, which line up with work and wind, the fifth and sixth of the
        // eight fields in the order the round-trip test uses; boot's bit is clear, so boot must
        // stay at 1 even though the model says 2.
        model.setUpdateFlag((short) ((1 << 4) | (1 << 5)));
        manager.getmSubmitProxy().submit(MyDeviceManager.setModel2Json(model));
        await(() -> latest(DeviceSubmitEvent.class) != null);
        assertEquals(0, latest(DeviceSubmitEvent.class).code);
        // Config events from polls made before the submit can still show work 3, so the wait is
        // for one that shows work 1.
        await(() -> latest(AnyEvent.GET_CFG_DATA_EVENT) != null && latest(AnyEvent.GET_CFG_DATA_EVENT).getmDeviceConfigModel().getWork() == 1);
        DeviceConfigModel config = latest(AnyEvent.GET_CFG_DATA_EVENT).getmDeviceConfigModel();
        assertEquals(3, config.getWind());
        assertEquals(1, config.getBoot());
        // Child lock was never touched and keeps the value it had before the submit.
        assertEquals(1, config.getChildLock());
    }

    @Test
    public void offlinePurifierReportsOfflineUntilItIsBack() {
        manager = new MyDeviceManager(device);
        await(() -> latest(DeviceUpdateEvent.class) != null);
        StandInCloud.setOnline(MAC, false);
        // The earlier wait guarantees latest returns an event here; 100022006 is the code these
        // tests expect while the purifier is off line.
        await(() -> latest(DeviceUpdateEvent.class).code == 100022006);
        // An all-default model is enough: while off line the submit is refused with that same
        // code, whatever it carries.
        manager.getmSubmitProxy().submit(MyDeviceManager.setModel2Json(new DeviceConfigModel()));
        await(() -> latest(DeviceSubmitEvent.class) != null);
        assertEquals(100022006, latest(DeviceSubmitEvent.class).code);
        StandInCloud.setOnline(MAC, true);
        await(() -> latest(DeviceUpdateEvent.class).code == 0);
    }

    @Test
    public void unboundDeviceIsReportedDeleted() {
        manager = new MyDeviceManager(device);
        await(() -> latest(DeviceUpdateEvent.class) != null);
        // T is given explicitly because an implicitly typed lambda gives nothing to infer it from,
        // and the result is not used.
        TestSupport.<String>call(cb -> DeviceBindApi.unbind(cb, device.getDeviceId()));
        // After the unbind, the manager's next poll is expected to post DEVICE_DELETE.
        await(() -> latest(AnyEvent.DEVICE_DELETE) != null);
    }

    @Test
    public void cancelStopsPollingAndPosting() {
        manager = new MyDeviceManager(device);
        await(() -> latest(AnyEvent.GET_RUN_DATA_EVENT) != null);
        manager.cancel();
        // The first 100 ms lets work that was already queued finish before the list is cleared.
        idle(100);
        events.clear();
        // 800 ms covers four 200 ms poll periods, so a poll still running would have posted
        // something.
        idle(800);
        assertTrue(events.isEmpty());
        assertNull(manager.getmSubmitProxy());
    }

    @Test
    public void parserRoundTripKeepsTheEightFields() {
        manager = new MyDeviceManager(device);
        DeviceConfigModel model = new DeviceConfigModel();
        byte[] fields = {2, 1, 2, 2, 1, 4, 12, 2};
        model.setBoot(fields[0]);
        model.setThirstWarn(fields[1]);
        model.setLeave(fields[2]);
        model.setChildLock(fields[3]);
        model.setWork(fields[4]);
        model.setWind(fields[5]);
        model.setReservationTime(fields[6]);
        model.setThirstVoice(fields[7]);
        // json to bytes and back again through the manager's two parsers; the test checks that the
        // eight field values survive.
        String json = manager.paserByte2Json(1, manager.paserJson2Byte(MyDeviceManager.setModel2Json(model)));
        DeviceConfigModel back = com.calsalio.common.utils.GsonUtil.getGsonInstance().fromJson(json, DeviceConfigModel.class);
        assertArrayEquals(fields, new byte[]{back.getBoot(), back.getThirstWarn(), back.getLeave(), back.getChildLock(),
                back.getWork(), back.getWind(), back.getReservationTime(), back.getThirstVoice()});
    }
}
