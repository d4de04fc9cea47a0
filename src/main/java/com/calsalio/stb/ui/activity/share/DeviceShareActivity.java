/*
 * Manages who shares one device, passed in as a serialized DeviceModel extra. onCreate reads that
 * device, wires the search box and result list, and fills a swipe list of the users the device is
 * shared with. A tap on a search result invites that user and then reruns the search, so the row
 * shows the new share state. A right-panel tap removes that user's share and then reloads the user
 * list. Every request keys on the device id of mDeviceModel, so onCreate must read the extra
 * before any of these run.
 */
package com.calsalio.stb.ui.activity.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.stb.R;
import com.calsalio.stb.adapter.share.AddSharedevice;
import com.calsalio.stb.adapter.share.ShareDeviceAdpter;
import com.calsalio.stb.api.ShareApi;
import com.calsalio.stb.model.share.DeviceUserModel;
import com.calsalio.stb.model.share.SearchUserModel;
import com.calsalio.stb.ui.activity.BaseActivity;
import com.calsalio.stb.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing of one device: the users it is shared with (the right panel removes one), and a search
 * by phone whose result row invites that user.
 */
public class DeviceShareActivity extends BaseActivity {
    private DeviceModel mDeviceModel;
    private EditText phoneEt;
    private SwipeListView userList;
    private final List<DeviceUserModel> users = new ArrayList<>();
    private final List<SearchUserModel> found = new ArrayList<>();
    private ShareDeviceAdpter mUserAdapter;
    private AddSharedevice mSearchAdapter;

    public static void startDeviceShareActivity(Context context, DeviceModel deviceModel) {
        Intent intent = new Intent(context, DeviceShareActivity.class);
        // The key "DeviceModel" must match the one onCreate reads with getSerializableExtra.
        intent.putExtra("DeviceModel", deviceModel);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);
        mDeviceModel = (DeviceModel) getIntent().getSerializableExtra("DeviceModel");
        CommonTopBar mCommonTopBar = (CommonTopBar) findViewById(R.id.commonTopBar);
        mCommonTopBar.setTitle("分享设备");
        mCommonTopBar.setUpNavigateMode();
        phoneEt = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        mSearchAdapter = new AddSharedevice(this, found, R.layout.item_search_user);
        mSearchAdapter.onclickSelect(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int position) {
                invite(found.get(position));
            }

            @Override
            public void onFailure(int code, String msg, int id) {
            }
        });
        ((ListView) findViewById(R.id.lv_search)).setAdapter(mSearchAdapter);

        userList = (SwipeListView) findViewById(R.id.lv_share_user);
        // The same width, read from a dimension resource, goes to both the list view and the row
        // adapter, so the two work from one value.
        int rightViewWidth = (int) getResources().getDimension(R.dimen.slide_expand_listview_width_80);
        userList.setRightViewWidth(rightViewWidth);
        mUserAdapter = new ShareDeviceAdpter(this, users, R.layout.item_share_user, rightViewWidth);
        mUserAdapter.setOnRightItemClickListener(new ShareDeviceAdpter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position) {
                // The open row is closed before the removal, since a successful removal reloads
                // the list under it.
                userList.hiddenRight(SwipeListView.mCurrentItemView);
                removeUser(users.get(position));
            }
        });
        userList.setAdapter(mUserAdapter);
        getDeviceUsers();
    }

    private void search() {
        // Passes this device's id, so each found user comes back with a share state for this
        // device.
        search(this, phoneEt, mDeviceModel.getDeviceId(), found, mSearchAdapter);
    }

    /**
     * Finds the user with the phone typed in, with their share state for the device (1 for no
     * device), and shows them in the adapter; an empty phone is refused.
     */
    static void search(final BaseActivity screen, EditText phoneEt, String deviceId,
                       final List<SearchUserModel> found, final AddSharedevice adapter) {
        // Whitespace is trimmed first, so a phone made only of spaces counts as empty.
        String phone = phoneEt.getText().toString().trim();
        if (StringUtils.isNull(phone)) {
            CommonToast.showShortToast(screen, "请输入手机号");
            return;
        }
        ShareApi.searchUser(new ICallback<List<SearchUserModel>>() {
            @Override
            public void onSuccess(List<SearchUserModel> list, int id) {
                // Clearing before adding makes each search replace the previous results rather
                // than pile up; an empty reply leaves the list empty and tells the user.
                found.clear();
                found.addAll(list);
                adapter.notifyDataSetChanged();
                if (found.isEmpty()) {
                    CommonToast.showShortToast(screen, "未找到该用户");
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                CommonToast.showShortToast(screen, msg);
            }
        }, phone, deviceId);
    }

    private void invite(SearchUserModel user) {
        showDialog();
        ShareApi.invite(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                hideDialog();
                // Searching again refreshes the invited user's row, e.g. share 1 becoming 2
                // (invited) per SearchUserModel.
                search();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, mDeviceModel.getDeviceId(), user.getUserId());
    }

    private void removeUser(DeviceUserModel user) {
        showDialog();
        // Per ShareApi.del, passing the owner's own id would drop every share of the device; here
        // the id comes from a listed user.
        ShareApi.del(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                hideDialog();
                // Success reloads the users from the cloud rather than removing the row locally.
                getDeviceUsers();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, mDeviceModel.getDeviceId(), user.getUserId());
    }

    private void getDeviceUsers() {
        ShareApi.getDeviceUsers(new ICallback<List<DeviceUserModel>>() {
            @Override
            public void onSuccess(List<DeviceUserModel> list, int id) {
                // Replaces the whole user list with the cloud's reply, so the shown users match
                // the latest successful load.
                users.clear();
                users.addAll(list);
                mUserAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // A failed load keeps the users already shown and only shows the message.
                CommonToast.showShortToast(mContext, msg);
            }
        }, mDeviceModel.getDeviceId());
    }
}
