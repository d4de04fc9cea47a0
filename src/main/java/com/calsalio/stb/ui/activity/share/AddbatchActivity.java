/*
 * Lets the user pick several of their own devices and invite one user, found by phone, to all of
 * them in one request. onCreate wires two lists whose adapters hold the activity's own devices and
 * found lists, so each change to a list is followed by notifyDataSetChanged. The device list is
 * filled once from the cloud. A tap on a device row flips its select flag, and a tap on a search
 * result calls share, which collects the flagged devices.
 */
package com.calsalio.stb.ui.activity.share;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.stb.R;
import com.calsalio.stb.adapter.share.AddSharedevice;
import com.calsalio.stb.adapter.share.AddbatchAdpter;
import com.calsalio.stb.api.ShareApi;
import com.calsalio.stb.model.share.SearchUserModel;
import com.calsalio.stb.model.share.ShareDeviceModel;
import com.calsalio.stb.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares several of the user's own devices at once: pick devices, find a user by phone and invite
 * that user to every picked device.
 */
public class AddbatchActivity extends BaseActivity {
    private EditText phoneEt;
    private final List<ShareDeviceModel> devices = new ArrayList<>();
    private final List<SearchUserModel> found = new ArrayList<>();
    private AddbatchAdpter mDeviceAdapter;
    private AddSharedevice mSearchAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView runs BaseActivity's attachWidget hook, and the findViewById lookups below
        // need this layout to be set first.
        setContentView(R.layout.activity_addbatch);
        CommonTopBar mCommonTopBar = (CommonTopBar) findViewById(R.id.commonTopBar);
        mCommonTopBar.setTitle("批量分享");
        mCommonTopBar.setUpNavigateMode();
        phoneEt = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        mDeviceAdapter = new AddbatchAdpter(this, devices, R.layout.item_addbatch_device);
        mDeviceAdapter.onclickSelect(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int position) {
                // The callback's int is the tapped row's position; toggling and redrawing lets a
                // second tap unpick the device.
                devices.get(position).setSelect(!devices.get(position).isSelect());
                mDeviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
            }
        });
        ((ListView) findViewById(R.id.lv_devices)).setAdapter(mDeviceAdapter);
        mSearchAdapter = new AddSharedevice(this, found, R.layout.item_search_user);
        mSearchAdapter.onclickSelect(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int position) {
                share(found.get(position));
            }

            @Override
            public void onFailure(int code, String msg, int id) {
            }
        });
        ((ListView) findViewById(R.id.lv_search)).setAdapter(mSearchAdapter);
        ShareApi.getDeviceList(new ICallback<List<DeviceModel>>() {
            @Override
            public void onSuccess(List<DeviceModel> list, int id) {
                // Rows are appended without clearing, which holds because onCreate loads the list
                // only once.
                for (DeviceModel device : list) {
                    // Devices shared with this user are not theirs to share.
                    if (!"1".equals(device.getShare())) {
                        ShareDeviceModel model = new ShareDeviceModel();
                        model.setDeviceModel(device);
                        devices.add(model);
                    }
                }
                mDeviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                CommonToast.showShortToast(mContext, msg);
            }
        });
    }

    private void search() {
        // No device id is passed, so the cloud gives each found user the share state 1, as for no
        // device.
        DeviceShareActivity.search(this, phoneEt, null, found, mSearchAdapter);
    }

    private void share(SearchUserModel user) {
        // Joins picked device ids with commas, e.g. picked ids 11 and 15 give "11,15". The
        // separator goes in only once the builder already holds an id.
        StringBuilder ids = new StringBuilder();
        for (ShareDeviceModel device : devices) {
            if (device.isSelect()) {
                ids.append(ids.length() == 0 ? "" : ",").append(device.getDeviceModel().getDeviceId());
            }
        }
        // Nothing picked means an empty id string, so the user is told to pick first and no invite
        // is sent.
        if (ids.length() == 0) {
            CommonToast.showShortToast(this, "请先选择要分享的设备");
            return;
        }
        // The loading dialog stays up until either callback hides it.
        showDialog();
        // One invite call covers every picked device for this user.
        ShareApi.invite(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, "邀请已发送");
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, ids.toString(), user.getUserId());
    }
}
