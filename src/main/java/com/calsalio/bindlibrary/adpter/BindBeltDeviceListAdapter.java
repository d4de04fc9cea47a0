/*
 * Binds each DeviceInfoModel to a list row by writing its subtype name into device_name and hiding
 * device_seri_id, with row creation and holder reuse left to CommonAdapter.
 */
package com.calsalio.bindlibrary.adpter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.model.DeviceInfoModel;

import java.util.List;

public class BindBeltDeviceListAdapter extends CommonAdapter<DeviceInfoModel> {

    public BindBeltDeviceListAdapter(Context context, List<DeviceInfoModel> mDatas,
                                 int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(MyViewHolder helper, DeviceInfoModel di) {
        // device_seri_id is hidden on every bind, so a recycled row never shows it again.
        String subName = di.getDeviceSubtypeName();
        ((TextView) helper.getConvertView().findViewById(R.id.device_seri_id)).setVisibility(View.GONE);
        helper.setText(R.id.device_name, subName);
    }
}
