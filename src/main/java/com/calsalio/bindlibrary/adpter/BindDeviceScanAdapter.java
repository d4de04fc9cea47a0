/*
 * Fills each scanned-device row from a DeviceModel: the icon image from the model's icon URL, then
 * the name, the MAC address, and the check box state from isbCheck.
 */
package com.calsalio.bindlibrary.adpter;

import android.content.Context;

import com.calsalio.bindlibrary.R;
import com.calsalio.common.bind.logic.model.DeviceModel;

import java.util.List;

public class BindDeviceScanAdapter extends CommonAdapter<DeviceModel> {

    public BindDeviceScanAdapter(Context context, List<DeviceModel> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(MyViewHolder helper, DeviceModel item) {
        if (item.getModuleType() == 2)
        {
        }

        helper.setNetWorkImageiew(R.id.iv_wifi_name_e, getIconUrl(item));
        helper.setText(R.id.tv_device_name, item.getDeviceName());
        helper.setText(R.id.tv_device_mac, item.getDeviceMac());
        // The row's check state comes from the model, so list selection must be kept in the
        // DeviceModel objects.
        helper.setCheckable(R.id.select_device, item.isbCheck());
    }

    private String getIconUrl(DeviceModel dModel) {
        return dModel != null ? dModel.getDeviceIcon() : null;
    }
}
