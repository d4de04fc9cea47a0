/*
 * Shows the devices the signed-in user has shared, reloaded from ShareApi.getAuthDevice on every
 * onResume, and lets a row be swiped open to revoke that share through ShareApi.del. Each server
 * record is wrapped in a HasShareModel whose clickable flag stops a second delete for that row
 * while one is pending. dataList is shared by the adapter and both network callbacks, and each
 * change to it is followed by notifyDataSetChanged. getAuthDevice uses mEmptyView, which
 * attachWidget assigns, so attachWidget must have run before the first onResume.
 */
package com.calsalio.stb.ui.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.stb.R;
import com.calsalio.stb.adapter.share.HasShareDeviceAdpter;
import com.calsalio.stb.api.ShareApi;
import com.calsalio.stb.model.share.HasShareDeviceModel;
import com.calsalio.stb.model.share.HasShareModel;
import com.calsalio.stb.ui.activity.BaseActivity;
import com.calsalio.stb.widget.EmptyView;
import com.calsalio.stb.widget.PullToRefreshSwipeListView;
import com.calsalio.stb.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:已分享设备
 */
public class HasShareDeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Pull-to-refresh wrapper whose pull gestures are turned off in initPullToRefresh, so here it
     * only hosts the swipe list.
     */
    private PullToRefreshSwipeListView shareDevice;

    private SwipeListView refreshView;

    private EmptyView mEmptyView;

    /**
     * Adapter backing list: it is cleared and refilled in place, never reassigned, so mAdpter
     * keeps seeing the same list object.
     */
    private ArrayList<HasShareModel> dataList;

    private HasShareDeviceAdpter mAdpter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_has_share_device);
        configTitleView();
    }

    private void configTitleView() {
        CommonTopBar mCommonTopBar = (CommonTopBar) findViewById(R.id.commonTopBar);
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setTitle("已分享的设备");
        // The add button does nothing at all when the user is not logged in.
        mCommonTopBar.setUpImgOption(R.mipmap.add_device_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.isLogin()) {
                    Intent intent = new Intent(HasShareDeviceActivity.this,AddbatchActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    protected void attachWidget() {

        initPullToRefresh();

        //EmptyView
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.bindView(shareDevice);
        // The string matches the getAuthDevice method name, so keep the two in step if that method
        // is renamed.
        mEmptyView.buttonClick(this, "getAuthDevice");
    }

    private void initPullToRefresh() {
        shareDevice = (PullToRefreshSwipeListView) findViewById(R.id.shareDevice);
        refreshView = shareDevice.getRefreshableView();
        // With pulling disabled, the list reloads only in onResume or through the empty view's
        // button.
        shareDevice.setMode(PullToRefreshBase.Mode.DISABLED);


        dataList = new ArrayList<HasShareModel>();
        // The same width goes to the list and the adapter, so the swipe distance matches the
        // revealed right-hand action view.
        final int rightViewWidth = (int) getResources().getDimension(R.dimen.slide_expand_listview_width_80);
        refreshView.setRightViewWidth(rightViewWidth);
        mAdpter = new HasShareDeviceAdpter(this, dataList, R.layout.item_has_share_device, rightViewWidth);
        mAdpter.setOnRightItemClickListener(new HasShareDeviceAdpter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position) {
                // Closes the open row before acting on the tap.
                refreshView.hiddenRight(SwipeListView.mCurrentItemView);
                //解除绑定调用接口
                if (dataList.get(position).isCanOnclilk()) {
                    dataList.get(position).setCanOnclilk(false);
                    CloseAllUserShare(position);
                }
            }
        });
        refreshView.setAdapter(mAdpter);
        refreshView.setOnItemClickListener(this);
    }


    /**
     * Shows a blocking dialog, then asks the server to drop the share for this row's device id and
     * the current user's id. On success the row is removed and the empty state is shown if none
     * remain; on failure the row stays and the message goes to the empty view.
     */
    protected void CloseAllUserShare(final int position) {
        // The row itself is kept, since a reload or another delete can move it before the answer.
        final HasShareModel row = dataList.get(position);
        showDialog("删除分享设备中...");
        ShareApi.del(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                hideDialog();
                row.setCanOnclilk(true);
                // Removal is by object, not by index, so it stays correct if the row's position
                // has shifted; if a reload has rebuilt the list meanwhile, the row may not be
                // found and nothing is removed.
                dataList.remove(row);
                mAdpter.notifyDataSetChanged();
                if (dataList.size() == 0) {
                    mEmptyView.showEmpty();
                    mEmptyView.setEmptyMsg("暂无已分享设备");
                }
            }

            @Override
            public void onFailure(int errCode, String msg, int id) {
                hideDialog();
                row.setCanOnclilk(true);
                // The row stays in the list and, with its flag reset, can be tapped again.
                mEmptyView.setErrMsg(msg);
            }
        }, row.getHasShareDeviceModel().getDeviceId(), UserManager.getInstance().getUserModel().getUserId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes shares added in AddbatchActivity appear on return.
        getAuthDevice();
    }

    /*
    * 查询分享的设备列表
    * */
    private void getAuthDevice() {
        mEmptyView.showLoading();

        ShareApi.getAuthDevice(new ICallback<List<HasShareDeviceModel>>() {
            @Override
            public void onSuccess(List<HasShareDeviceModel> data, int id) {
                // A successful call with null data is shown as a server data error.
                if (data != null) showData(data);
                else mEmptyView.setErrMsg("服务器数据异常, 请稍后再试!");
            }

            @Override
            public void onFailure(int errCode, String msg, int id) {
                mEmptyView.setErrMsg(msg);
            }
        });

    }


    /**
     * Rebuilds every row from the server list, each starting clickable, so flags from earlier rows
     * are dropped; an empty result shows the empty message, otherwise the content.
     */
    private void showData(List<HasShareDeviceModel> data) {
        dataList.clear();
        for (int i = 0; i < data.size(); i++) {
            HasShareModel hasShareModel = new HasShareModel();
            hasShareModel.setHasShareDeviceModel(data.get(i));
            hasShareModel.setCanOnclilk(true);
            dataList.add(hasShareModel);
        }
        mAdpter.notifyDataSetChanged();
        if (dataList.size() == 0) {
            mEmptyView.showEmpty();
            mEmptyView.setEmptyMsg("暂无分享设备");
        } else mEmptyView.showContent();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position - 1 assumes the list view places one header row ahead of the data rows.
        if (dataList.get(position - 1) != null) {
            HasShareDeviceModel deviceModel = dataList.get(position - 1).getHasShareDeviceModel();
            //TODO 待添加
            DeviceModel mDevice = new DeviceModel();
            // Copies id, icon, name and model from the shared record; the record's device model
            // goes into moduleName.
            mDevice.setDeviceId(deviceModel.getDeviceId());
            mDevice.setProductIcon(deviceModel.getDeviceIcon());
            mDevice.setDeviceName(deviceModel.getDeviceName());
            mDevice.setModuleName(deviceModel.getDeviceModel());
        }
    }
}
