/*
 * Fetches a device's config and run data, turns each reply into a model and broadcasts it as an
 * AnyEvent on the default EventBus. It acts as both views and as the packet parser for two proxies
 * built for one device id. The proxies deliver results through updateSuccess and updateError, and
 * convert packets with paserByte2Json and paserJson2Byte, which delegate to DeviceInPacket and
 * DeviceOutPacket. getRunData and getConfigData fetch on demand through DeviceApi and feed the
 * same two callbacks, so subscribers see on-demand and proxy results alike. cancel stops both
 * proxies and clears the device model, after which the fetch methods do nothing.
 */
package com.calsalio.stb.manager;

import android.os.Handler;
import android.os.Message;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.IDeviceUpdateView;
import com.calsalio.device.biz.control.ISubmitUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.base.DeviceSubmitProxy;
import com.calsalio.device.ui.base.DeviceUpdateProxy;
import com.calsalio.stb.model.DeviceConfigModel;
import com.calsalio.stb.model.DeviceInPacket;
import com.calsalio.stb.model.DeviceOutPacket;
import com.calsalio.stb.model.DeviceRunDataModel;

import de.greenrobot.event.EventBus;

public class MyDeviceManager implements IUdpModelParser, ISubmitUpdateView, IDeviceUpdateView {
    private DeviceModel mModel;


    private DeviceUpdateProxy mUpdateProxy;
    private DeviceSubmitProxy mSubmitProxy;

    /**
     * Registers the device with DeviceManager before building the proxies; a failure there is only
     * printed, and construction goes on. Both proxies get this object for every role and are
     * started at once.
     */
    public MyDeviceManager(DeviceModel mDeviceModel) {
        System.out.println("MyDeviceManager   ==========");
        stopSubmitProxy();
        stopUpdateProxy();
        mModel = mDeviceModel;
        try {
            DeviceManager.getInstance().initDeviceInfo((byte) 1, mModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUpdateProxy = new DeviceUpdateProxy(mModel.getDeviceId(), this, this);
        mSubmitProxy = new DeviceSubmitProxy(mModel.getDeviceId(), this, this);
        startUpdateProxy();
        startSubmitProxy();
    }

    public DeviceSubmitProxy getmSubmitProxy() {
        return mSubmitProxy;
    }

    public void startSubmitProxy() {
        if (mSubmitProxy != null) {
            mSubmitProxy.start();
        }
    }

    /**
     * Stopping also nulls each proxy field, so startUpdateProxy and startSubmitProxy do nothing
     * afterwards; a new manager must be built to resume.
     */
    public void cancel(){
        stopUpdateProxy();
        stopSubmitProxy();
        mModel = null;
    }

    public void stopSubmitProxy() {
        if (mSubmitProxy != null) {
            mSubmitProxy.stop();
            mSubmitProxy = null;
            System.out.println("uuuuuuuuu==== stopSubmitProxy");
        }
    }

    public void startUpdateProxy() {
        if (mUpdateProxy != null)
            mUpdateProxy.start();
    }

    public void stopUpdateProxy() {
        if (mUpdateProxy != null) {
            mUpdateProxy.stop();
            mUpdateProxy = null;
        }
    }


    // type 1 = config, 2 = run data
    @Override
    public void updateSuccess(int type, String json) {
        if (type == 1) {
            confUpdateSuccess(json);
        } else if (type == 2) {
            dataUpdateSuccess(json);
        }
    }

    /**
     * A reply that parses to null posts no event, so subscribers see nothing for it.
     */
    private void dataUpdateSuccess(String json) {
        DeviceRunDataModel mRunModel = GsonUtil.getGsonInstance().fromJson(json, DeviceRunDataModel.class);
        if (mRunModel != null) {
            AnyEvent anyEvent = new AnyEvent();
            anyEvent.setEventCode(AnyEvent.GET_RUN_DATA_EVENT);
            anyEvent.setmDeviceRunDataModel(mRunModel);
            EventBus.getDefault().post(anyEvent);
        }
    }

    private void confUpdateSuccess(String json) {
        DeviceConfigModel mConfigModel = GsonUtil.getGsonInstance().fromJson(json, DeviceConfigModel.class);
        if (mConfigModel != null) {
            AnyEvent anyEvent = new AnyEvent();
            anyEvent.setEventCode(AnyEvent.GET_CFG_DATA_EVENT);
            anyEvent.setmDeviceConfigModel(mConfigModel);
            EventBus.getDefault().post(anyEvent);
        }
    }

    /**
     * Only the code 100022000 produces an event, DEVICE_DELETE with no payload; every other
     * failure is only printed.
     */
    @Override
    public void updateError(int i, String s, int i1) {
        System.out.println("updateError=== " + i + "----s----------s1----" + i1);
        if (i == 100022000) {
            AnyEvent anyEvent=new AnyEvent();
            anyEvent.setEventCode(AnyEvent.DEVICE_DELETE);
            EventBus.getDefault().post(anyEvent);
        }
    }

    @Override
    public void submitFailure(int i, String s, String s1) {
    }

    @Override
    public void submitSuccess(String s) {
    }


    /**
     * Turns config JSON into the 16-byte outgoing packet; if parsing yields null, DeviceOutPacket
     * returns null instead of a packet.
     */
    @Override
    public byte[] paserJson2Byte(String s) {
        DeviceConfigModel conf = GsonUtil.getGsonInstance()
                .fromJson(s, DeviceConfigModel.class);
        return DeviceOutPacket.toConfigBytes(conf);
    }

    /**
     * Type 1 decodes a config packet and type 2 a run-data packet, each re-encoded as JSON; any
     * other type returns null.
     */
    @Override
    public String paserByte2Json(int i, byte[] bytes) {
        String str = null;
        if (i == 1) {
            str = ModelUtils.Model2Json(DeviceInPacket.toConfigModel(bytes));
        } else if (i == 2) {
            str = ModelUtils.Model2Json(DeviceInPacket.toRunModel(bytes));
        }
        return str;
    }


    public static String setModel2Json(DeviceConfigModel model) {
        return ModelUtils.Model2Json(model);
    }


    public void onEventMainThread() {
    }


    /**
     * Skipped when mModel is null, as after cancel; success is routed as type 2, so the reply
     * takes the same parse-and-post path as proxy updates.
     */
    public void getRunData() {
        if (mModel != null)
            DeviceApi.getRun(new ICallback<String>() {
                @Override
                public void onSuccess(final String s, int i) {
                    updateSuccess(2, s);
                }

                @Override
                public void onFailure(int i, String s, int i1) {
                    updateError(i, s, i1);
                }
            }, mModel.getDeviceId());
    }

    public void getConfigData() {
        if (mModel != null)
            DeviceApi.getConfig(new ICallback<String>() {
                @Override
                public void onSuccess(final String s, int i) {
                    updateSuccess(1, s);
                }

                @Override
                public void onFailure(int i, String s, int i1) {
                    updateError(i, s, i1);
                }
            }, mModel.getDeviceId());
    }

    private int configCount = 0;//重试次数
    /**
     * Each message handled while configCount is below 10 requests both config and run data and
     * bumps the count, so at most ten rounds of requests come from here. Later messages are
     * ignored. The Handler is bound to the looper of the thread that builds this manager.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (configCount < 10) {
                getConfigData();
                getRunData();
                configCount++;
            }

        }
    };
}
