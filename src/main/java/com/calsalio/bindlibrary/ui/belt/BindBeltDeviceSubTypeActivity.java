/*
 * Lists the subtypes of one device type, taken from the DeviceInfoModel in the intent, and sends
 * the picked entry to the belt guide page or to BindWifiActivity. Data is requested through the
 * inherited getDeviceSubTypeInitData on create and getDeviceSubTypeId on pull-to-refresh, and both
 * use the type id. notifyView works on the inherited mListModel. It saves a full copy of the list
 * to BeltDeviceManager, removes duplicate subtypes in place, ends the refresh, redraws the adapter
 * and then toggles the empty-state views.
 */
package com.calsalio.bindlibrary.ui.belt;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.adpter.BindBeltDeviceListAdapter;
import com.calsalio.bindlibrary.biz.BeltDeviceManager;
import com.calsalio.bindlibrary.biz._BindDeviceSubTypeActivity;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.bindlibrary.ui.BindWifiActivity;
import com.calsalio.common.bind.logic.utils.Utils;
import com.brivirix.factory.Const;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BindBeltDeviceSubTypeActivity extends _BindDeviceSubTypeActivity {

    private ListView deviceListView;
    private BindBeltDeviceListAdapter deviceListAdapter;
    private PullToRefreshListView pullToRefreshListViewBind;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // dModel is only read after super.onCreate, so until this line getHeadTitle returns
        // "未知设备"; the title view is updated below only when the model has a non-empty type name.
        dModel = (DeviceInfoModel) getIntent().getSerializableExtra("DeviceInfoModel");
        if (dModel != null) {
            // The numeric type id becomes a string through + "". With no model in the intent,
            // nothing is requested.
            getDeviceSubTypeInitData(dModel.getDeviceTypeId() + "");
            if (!TextUtils.isEmpty(dModel.getDeviceTypeName())) {
                if (titile != null) {
                    titile.setText(getHeadTitle());
                }
            }

        }

    }

    @Override
    protected CharSequence getHeadTitle() {
        return dModel == null ? "未知设备" : dModel.getDeviceTypeName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bind_device_list_layout;
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {


    }

    private void initpullToRefreshListView() {
        pullToRefreshListViewBind = (PullToRefreshListView) findViewById(
                R.id.pull_refresh_list);
        deviceListView = pullToRefreshListViewBind.getRefreshableView();
        pullToRefreshListViewBind
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // With no model there is nothing to query, so the refresh indicator is
                        // closed at once; otherwise it stays open until notifyView calls
                        // onRefreshComplete.
                        if (dModel == null) {
                            pullToRefreshListViewBind.onRefreshComplete();
                            return;
                        }
                        getDeviceSubTypeId(dModel.getDeviceTypeId() + "");
                    }
                });
    }

    @Override
    protected void initView() {
        hideRight();
        initpullToRefreshListView();
        // The adapter is built over mListModel, which dealListModel rewrites in place rather than
        // replacing.
        deviceListAdapter = new BindBeltDeviceListAdapter(this, mListModel,
                R.layout.bind_device_list_item);
        deviceListView.setAdapter(deviceListAdapter);

        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListModel != null && mListModel.size() > 0) {
                    //由于多添加了个顶上去的headView 所以-1
                    int num = position - 1;
                    // For example, a tap on the first subtype row arrives as position 1 and reads
                    // mListModel.get(0).
                    DeviceInfoModel picked = mListModel.get(num);
                    if (picked != null) {
                        gotoBindUI(picked);
                    }
                }
            }
        });

        deviceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // 文档解释：firstVisibleItem - 当前能看见的第一个列表项ID（从0开始）
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    view.setScrollY(firstVisibleItem);
                }

            }
        });
        LayoutInflater inflater = LayoutInflater.from(this);


        noView = findViewById(R.id.no);
        // The bind_drop_down_id child of the empty-state view stays hidden; setNoView toggles only
        // noView and bind_no_view_type.
        View bindMsg = noView.findViewById(R.id.bind_drop_down_id);
        bindMsg.setVisibility(View.GONE);
        bind_no_view_type = findViewById(R.id.bind_no_view_type);
        bind_no_view_type.setVisibility(View.GONE);


    }

    private void gotoBindUI(DeviceInfoModel deviceInfoModel) {
        // Stores the pick in the inherited deviceBean before routing. When Utils.BleDebug is on,
        // the model itself is changed to bind type 1 and device type 0. Const.isBle on the module
        // id then picks the belt guide page or the Wi-Fi bind screen.
        deviceBean = deviceInfoModel;

        if (deviceInfoModel != null) {
            if (Utils.BleDebug) {
                deviceInfoModel.setBindType(1);
                deviceInfoModel.setDeviceTypeId(0);
            }
            if (Const.isBle(deviceInfoModel.getModuleId())) {
                gotoActivity(BindBeltDeviceGuideActivity.class, "DeviceInfoModel", deviceInfoModel);
            } else {
                gotoActivity(BindWifiActivity.class, "DeviceInfoModel", deviceInfoModel);
            }
        } else {
            tips("deviveInfoModel is null");
        }

    }

    @Override
    protected void initViewOnClick() {

    }

    private View noView, bind_no_view_type;



    private void setNoView() {
        // Both empty-state views are shown only when the list is null or empty.
        if (mListModel != null && mListModel.size() > 0) {
            noView.setVisibility(View.GONE);
            bind_no_view_type.setVisibility(View.GONE);
        } else {
            noView.setVisibility(View.VISIBLE);
            bind_no_view_type.setVisibility(View.VISIBLE);
        }
    }

    //去重子类相同数据 ,只要出现相同id 则过滤第二个相同id的item
    private void dealListModel() {
        // Keeps the first entry for each deviceSubtypeId, in list order. For example, subtype ids
        // 5, 7, 5, 9 become 5, 7, 9, while the copy saved in BeltDeviceManager keeps all four
        // entries. A null or empty list is left untouched.
        if (mListModel != null && mListModel.size() > 0) {

            //备份下原有数据
            List<DeviceInfoModel> curDeviceInfoModels = new ArrayList<>();
            for (DeviceInfoModel deviceInfoModel : mListModel) {
                curDeviceInfoModels.add(deviceInfoModel);
            }
            // The copy is a new list, so the later clear and addAll on mListModel do not change
            // what BeltDeviceManager holds.
            BeltDeviceManager.getInstance().setDeviceInfoModels(curDeviceInfoModels);



            HashSet<Integer> hashSet = new HashSet<Integer>();//用来除去相同的deviceSubtypeId的值
            List<DeviceInfoModel> deviceInfoModels = new ArrayList<DeviceInfoModel>();
            // 如果不相同的就赋值给另一个listDate,并添加到里面去
            for (DeviceInfoModel deviceInfoModel : mListModel) {
                // HashSet.add returns false for an id already seen, which drops the later
                // duplicates.
                boolean addflag = hashSet.add(deviceInfoModel.getDeviceSubtypeId());
                if (addflag) {
                    deviceInfoModels.add(deviceInfoModel);
                }
            }

            if (deviceInfoModels != null && deviceInfoModels.size() > 0) {
                // The list is rebuilt in place rather than reassigned, so the adapter built over
                // mListModel sees the filtered contents.
                mListModel.clear();
                mListModel.addAll(deviceInfoModels);
            }
        }
    }

    @Override
    protected void notifyView() {

        //对子类数据去重
        dealListModel();

        // Closes the refresh indicator opened by onRefresh before the adapter redraws from the
        // filtered list.
        pullToRefreshListViewBind.onRefreshComplete();

        deviceListAdapter.notifyDataSetChanged();

        // setNoView is posted to the main looper, so the empty-state views change after the
        // current message, following the adapter refresh.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setNoView();
            }
        });


    }


}
