package com.calsalio.bindlibrary.biz;

import android.os.Bundle;

import com.brivirix.factory.Const;
import com.calsalio.bindlibrary.BindBaseActivity;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessgeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the scan-and-bind screen: reads the product ("DeviceInfoModel"), starts the scan through
 * WiFiBindBiz and declares the callbacks that WiFiBindBiz delivers on the main thread.
 */
public abstract class _BindScanActivity extends BindBaseActivity {
    /** The purifiers found; WiFiBindBiz fills this list. */
    protected List<DeviceModel> scanList = new ArrayList<>();
    protected WiFiBindBiz wifiBindBiz;
    protected DeviceInfoModel dModel;
    protected DeviceModel bindSucessDeivce;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dModel = (DeviceInfoModel) getIntent().getSerializableExtra("DeviceInfoModel");
        super.onCreate(savedInstanceState);
        wifiBindBiz = new WiFiBindBiz(this, dModel.getModuleId());
        wifiBindBiz.scan(scanList, dModel.getDeviceTypeId() > 0 ? dModel.getDeviceTypeId() + "" : null);
    }

    /** Binding has begun: the progress dialog shows, and a BLE product shows the binding view. */
    void onBindStart() {
        loading("正在绑定设备...");
        if (Const.isBle(dModel.getModuleId())) {
            bleBindAnimView();
        }
    }

    public abstract void updateScanView();

    public abstract void scanProgress(int persent);

    public abstract void scanFinish();

    public abstract void bindTips(MessgeModel tips);

    public abstract void bindProgress(int persent);

    public abstract void bindSuccess(DeviceModel deviceInfo);

    public abstract void bindFailed();

    protected abstract void bleBindAnimView();
}
