/*
 * Runs the device scan-and-bind screen as a state machine kept in the state field, showing either
 * scan_view (animated scanning, failure and binding states) or discover_view (the list of found
 * devices). initView finds the views and enters the scanning view. The overridden scan and bind
 * callbacks then move the screen forward by calling the switch methods, which set state, swap the
 * two views and update the tips, image animation and title. updateScanView filters the inherited
 * scanList against BeltDeviceManager's device-info list before showing it. List taps and the
 * bottom controls send selections, bind requests and rescans to wifiBindBiz, and onDestroy stops
 * and releases it.
 */
package com.calsalio.bindlibrary.ui.belt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirix.factory.Const;
import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.adpter.BindDeviceScanAdapter;
import com.calsalio.bindlibrary.biz.BeltDeviceManager;
import com.calsalio.bindlibrary.biz._BindScanActivity;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.bindlibrary.tool.ActivityStackManager;
import com.calsalio.bindlibrary.widget.CircleWaveView;
import com.calsalio.bindlibrary.widget.NetProgressDialog;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessgeModel;
import com.calsalio.common.bind.logic.utils.Logc;
import com.calsalio.common.bind.logic.utils.NetTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * scanList, wifiBindBiz, dModel, bindManager, bindSucessDeivce and titile are not declared here,
 * so they come from _BindScanActivity and are shared with it.
 */
public class BindBeltScanActivity extends _BindScanActivity {

    // 扫描到设备后界面
    private View discover_view;

    private ListView can_bind_device_list;

    private View select_all; // 全部选中

    private View bottom_layout;// 最底下连接按钮布局

    /**
     * Built on the scanList object itself, so dealDevice changes that list in place rather than
     * replacing it, and updateScanView calls notifyDataSetChanged afterwards.
     */
    private BindDeviceScanAdapter scanAdapter;

    /**
     * Slide animations loaded once in initView and reused by every switch method; they are null
     * until initView has run.
     */
    private Animation in, out;

    private CircleWaveView waveView;

    // 提示点
    private View scan_bowen;

    // 扫描界面
    private View scan_view;

    // 小C
    private ImageView xiaoc;

    // 提示信息1
    private TextView bind_tips1;

    // 提示信息2
    private TextView bind_tips2;

    // 底部按钮，用于显示重试和重新绑定
    private Button bottom_btn;

    /**
     * Re-read after every setImageResource call on xiaoc, so it refers to whichever frame
     * animation is currently shown.
     */
    private AnimationDrawable animationDrawableStatus;

    // 当前状态, 初始化为SCANNING
    private BindState state = BindState.SCANNING;

    /**
     * Transitions in this class: SCANNING goes to DISCOVER or SCANFAIL, DISCOVER goes to BINDDING,
     * and BINDDING goes to BINDDONE or BINDFAIL; an update whose filtered list is empty also leads
     * to BINDFAIL.
     */
    enum BindState {
        SCANNING, SCANFAIL, DISCOVER, BINDDING, BINDFAIL, BINDDONE
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bind_ble_scan_layout;
    }

    @Override
    protected void leftClick() {
        // finish() leads to onDestroy, which stops and releases wifiBindBiz.
        finish();
    }

    @Override
    protected void rightClick() {
    }

    @Override
    protected void initView() {
        // The right title button is hidden, which matches the empty rightClick.
        hideRight();
        // 加载动画
        out = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        in = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);

        // findviews.
        discover_view = findViewById(R.id.discover_view);
        scan_view = findViewById(R.id.scan_view);
        bottom_layout = findViewById(R.id.bottom_layout);
        select_all = findViewById(R.id.select_all);

        can_bind_device_list = (ListView) findViewById(R.id.can_bind_device_list);
        scanAdapter = new BindDeviceScanAdapter(this, scanList,R.layout.bind_discover_list_item);
        can_bind_device_list.setAdapter(scanAdapter);

        // 默认发现设备list为GONE
        discover_view.setVisibility(View.GONE);

        // 两行提示文字
        bind_tips1 = (TextView) findViewById(R.id.bind_tips1);
        bind_tips2 = (TextView) findViewById(R.id.bind_tips2);
        bottom_btn = (Button) findViewById(R.id.bottom_btn);

        xiaoc = (ImageView) findViewById(R.id.xiaoc);
        scan_bowen = findViewById(R.id.scan_bowen);


        // Starts a frame animation at once; switchScanView at the end of initView sets a different
        // scanning drawable, so this one is replaced right away.
        xiaoc.setImageResource(R.drawable.anim_bind_scanning);
        animationDrawableStatus = (AnimationDrawable) xiaoc.getDrawable();
        animationDrawableStatus.start();

        waveView = (CircleWaveView) findViewById(R.id.waveview);
        waveView.setWaveColor(getResources().getColor(R.color.title_bar_bg_color) );

        // Must come last, because switchScanView uses the views found above and would hit null
        // fields if called earlier.
        switchScanView();
    }

    /**
     * Clears only the check marks on the models; nothing is removed from wifiBindBiz's selection
     * here.
     */
    private void uncheckScanList() {
        for (DeviceModel model:scanList) {
            model.setbCheck(false);
        }
    }

    @Override
    protected void initViewOnClick() {
        // 注册点击事件
        bottom_layout.setOnClickListener(this);

        // 设置连接弹出窗口里listview里的item监听事件
        can_bind_device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes scanList directly, because the adapter rows come from that same
                // list.
                DeviceModel item = scanList.get(position);
                if(item!=null) {
                    // Clearing every check first keeps the list to one checked row; the tapped
                    // item's own check is toggled from what it was before the clearing.
                    boolean check = !item.isbCheck();
                    uncheckScanList();
                    item.setbCheck(check);
                    updateScanView();
                }

                // Selections are mirrored into wifiBindBiz; when it is null only the check marks
                // change.
                if (wifiBindBiz == null) {
                    return;

                } else {

                    // Tapping an unchecked row makes check true and calls addSelect; tapping the
                    // checked row again makes it false and calls deleteSelect.
                    if (item.isbCheck()) {
                        try {
                            // 选择了一个
                            wifiBindBiz.addSelect(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // 取消选择一个
                            wifiBindBiz.deleteSelect(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the ids below are checked.
        super.onClick(v);
        if (v != null) {
            int id = v.getId();
            // Marks every row checked and calls addSelect for each, including rows that were
            // already selected.
            if (id == R.id.select_all) { // 全选

                for (DeviceModel deviceModel : scanList) {
                    deviceModel.setbCheck(true);
                    if (wifiBindBiz != null) {
                        try {
                            wifiBindBiz.addSelect(deviceModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logc.e("全选异常:" + e.getMessage());
                        }
                    }
                }
            } else if (id == R.id.bottom_layout || id == R.id.bottom_bind) {

                // 判断是否有网络
                if (!NetTools.isNetworkAvailable(this)) {
                    tips("网络连接失败,请检查网络连接!");
                    return;
                }
                // 发送绑定请求
                state = BindState.BINDFAIL;
                try {
                    wifiBindBiz.bind();
                } catch (Exception e) {
                    e.printStackTrace();
                    tips(e.getMessage());
                    return;
                }
                bind_tips2.setText("");
                switchBindingView();

            } else if (id == R.id.bottom_btn) {

                // After a successful bind the button reports the bound device through setResult,
                // then closes every activity on the stack.
                if (state == BindState.BINDDONE) {
                    setResult();
                    ActivityStackManager.getInstance().finishAllActivity();
                } else {

                    // 重新扫描之前清空扫描列表
                    if (wifiBindBiz != null) {
                        // The list is emptied so the new scan fills it from scratch. A device type
                        // id of 5 is passed as "5", while an id of 0 or a null dModel passes null.
                        scanList.clear();
                        wifiBindBiz.scan(scanList,
                                dModel != null && dModel.getDeviceTypeId() > 0 ? dModel.getDeviceTypeId()+"":null);
                    }
                    bind_tips2.setText("");
                    tips("重新扫描");
                    switchScanView();
                }
            }
        }
    }

    private void setResult() {

        // The device is reported only when bindSuccess has stored one; the status passed is 0.
        if (bindSucessDeivce != null) {
            callBindComplete(0, bindSucessDeivce);
        }
    }

    private void callBindComplete(final int status, final DeviceModel bean) {
        // Any exception from getting or calling the callback is printed and swallowed, so the
        // caller still goes on to close the activities.
        try {
            bindManager.getWifiCallBack().onComplete(status,bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected CharSequence getHeadTitle() {
        String title = "WiFi搜索";
        // Only bindType 2 switches the title to Bluetooth search; a null dModel keeps the WiFi
        // title.
        if(dModel!=null&&dModel.getBindType()==2){
            title="蓝牙搜索";
        }
        return title;
    }

    private void startScanAnimation() {
        // Paired with stopScanAnimation: the hint dot is shown and the wave runs only while
        // scanning, and every switch method except switchScanView stops both.
        scan_bowen.setVisibility(View.VISIBLE);
        waveView.start();
    }

    private void stopScanAnimation() {
        scan_bowen.setVisibility(View.INVISIBLE);
        waveView.stop();
    }


    @Override
    public void updateScanView() {

        // Filtering comes first, so the emptiness check, the single-device auto-select and the
        // adapter all see the filtered list.
        dealDevice();

        if (scanList != null && scanList.size() > 0) {

            switchDiscoverView();

            // With exactly one device left, it is checked and selected automatically so the user
            // can bind without tapping it. The isbCheck test stops addSelect from repeating on
            // every later update.
            if(scanList!=null&&scanList.size()==1){
                DeviceModel dm = scanList.get(0);
                if(dm!=null&&!dm.isbCheck()){
                    dm.setbCheck(true);
                    if (wifiBindBiz != null) {
                        try {
                            wifiBindBiz.addSelect(dm);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


            scanAdapter.notifyDataSetChanged();

        } else {

            // If filtering removed every device, the progress dialog is dismissed and the
            // bind-failed view is shown, not the scan-failed one.
            dismiss();
            switchBindFailedView();
        }
    }

    /**
     * Keeps only scanned devices whose productId matches a device-info entry of dModel's subtype,
     * letting productId 0 through without a check. Example: dModel subtype 7 and info entries
     * (subtype 7, product 101) and (subtype 8, product 102); scanned products 101, 102 and 0 keep
     * 101 and 0. If no info entry has the subtype, scanList is cleared. Nothing changes when
     * scanList is empty or dModel is null.
     */
    private void dealDevice() {

        if (scanList != null && scanList.size() > 0 && dModel!=null ) {
            List<DeviceInfoModel> deviceInfoModels = BeltDeviceManager.getInstance().getDeviceInfoModels();
            List<DeviceInfoModel> dealDeviceInfoModels = new ArrayList<>();
            for (DeviceInfoModel deviceInfoModel:deviceInfoModels) {
                if(deviceInfoModel.getDeviceSubtypeId() == dModel.getDeviceSubtypeId()) {
                    dealDeviceInfoModels.add(deviceInfoModel);
                }
            }

            List<DeviceModel> showdeviceModels = new ArrayList<>();
            showdeviceModels.clear();

            DeviceModel dm = null;

            if(dealDeviceInfoModels!=null&&dealDeviceInfoModels.size()>0) {
                for (Iterator<DeviceModel> iterator = scanList.iterator();iterator.hasNext();) {
                    dm = iterator.next();
                    int productId = dm.getProductId();
                    if(productId!=0){
                        for (DeviceInfoModel deviceInfoModel:dealDeviceInfoModels) {
                            if(deviceInfoModel.getProductId() == productId){
                                showdeviceModels.add(dm);
                                break;
                            }
                        }
                    }else {
                        showdeviceModels.add(dm);
                    }
                }
            }

            // clear plus addAll keeps the same list object, so scanAdapter sees the new rows.
            if(showdeviceModels!=null&&showdeviceModels.size()>0){
                scanList.clear();
                scanList.addAll(showdeviceModels);

                String imgurl = dModel.getProductIcon();
                // Each kept device takes its icon, name, type, subtype and brand from dModel, not
                // from the scan result; the numeric ids become strings, so 12 becomes "12".
                for (DeviceModel deviceModel:scanList) {
                    deviceModel.setDeviceIcon(imgurl);
                    deviceModel.setDeviceName(dModel.getDeviceSubtypeName());
                    deviceModel.setDeviceType(""+dModel.getDeviceTypeId());
                    deviceModel.setDeviceSubType(""+dModel.getDeviceSubtypeId());
                    deviceModel.setDeviceBrandId(dModel.getDeviceBrandId());
                }
            }else {
                scanList.clear();
            }
        }
    }

    private void setDeviceIcon() {
        if(scanList!=null&&scanList.size()>0&&dModel!=null){
        }
    }

    @Override
    public void scanProgress(int persent) {
        // Progress is shown only while scanning, so progress calls that arrive after discovery or
        // during binding cannot overwrite those tips. A value of 40 shows the searching label
        // ending in 40%.
        if(state == BindState.SCANNING){
            if(bind_tips1.getVisibility()!=View.VISIBLE) {
                bind_tips1.setVisibility(View.VISIBLE);
            }
            bind_tips1.setText("正在搜索设备:"+persent+"%");
        }
    }

    @Override
    public void scanFinish() {
        // An empty list at the end of the scan means scan failure; otherwise the view already set
        // by updateScanView stays.
        if (scanList.size() == 0) {
            switchScanFailedView();
        }
    }

    @Override
    public void bindTips(MessgeModel tips) {
        if (tips != null) {
            bind_tips2.setText(tips.getMessage());
            println(tips.getMessage());
        }
    }

    @Override
    public void bindProgress(int persent) {
        if (bind_tips1.getVisibility() != View.VISIBLE) {
            bind_tips1.setVisibility(View.VISIBLE);
        }
        // 0 shows the connecting message; any other value is shown as a bare percentage, so 65
        // becomes "65%".
        if (persent == 0) {
            bind_tips1.setText("与设备连接中...");
        } else {
            bind_tips1.setText(persent + "%");
        }
    }

    @Override
    public void bindSuccess(final DeviceModel deviceInfo) {
        dismiss();
        // The device is kept so that setResult can report it when the user taps the button in the
        // BINDDONE state.
        bindSucessDeivce = deviceInfo;
        switchBindSucessView();

    }

    @Override
    public void bindFailed() {
        dismiss();
        switchBindFailedView();

    }

    // ---------------------------------桥接层界面相关
    // -----------------------------------------
    /**
     * 扫描界面
     */
    private void switchScanView() {
        state = BindState.SCANNING;

        scan_view.setVisibility(View.VISIBLE);
        discover_view.setVisibility(View.GONE);

        // state is set before the views change, so scanProgress starts updating the tips straight
        // away.
        scan_view.startAnimation(in);

        xiaoc.setImageResource(R.drawable.bind_scanning_anim);
        animationDrawableStatus = (AnimationDrawable) xiaoc.getDrawable();

        // The animation is started only when it is not already running.
        if (animationDrawableStatus != null && !animationDrawableStatus.isRunning()) {
            animationDrawableStatus.start();
        }
        startScanAnimation();

        // A BLE module gets the Bluetooth hint; all other modules get the listening-state hint.
        if(dModel!=null&&Const.isBle(dModel.getModuleId())){//BleModel
            bind_tips2.setText(Html.fromHtml("请确认您设备<font color='#ff0000'><big><big>蓝牙</big></big></font>已开启"));
        }else{
            bind_tips2.setText("请确认您的设备处于监听状态");
        }
        // The bottom button stays hidden while scanning; it becomes available again only in a
        // failure or success view.
        bottom_btn.setVisibility(View.GONE);

        if (bind_tips1.getVisibility() != View.VISIBLE) {
            bind_tips1.setVisibility(View.VISIBLE);
        }
        bind_tips1.setText("正在搜索设备");

        if (titile != null) {
            titile.setText("正在扫描...");
        }
    }

    /**
     * 扫描搜索失败界面
     */
    private void switchScanFailedView() {
        state = BindState.SCANFAIL;
        stopScanAnimation();

        scan_view.setVisibility(View.VISIBLE);
        discover_view.setVisibility(View.GONE);

        // The second startAnimation on the same view replaces the first, so the in animation is
        // the one that plays.
        scan_view.startAnimation(out);
        scan_view.startAnimation(in);

        xiaoc.setImageResource(R.drawable.anim_bind_failed);
        animationDrawableStatus = (AnimationDrawable) xiaoc.getDrawable();
        animationDrawableStatus.start();

        bind_tips1.setVisibility(View.VISIBLE);
        bind_tips1.setText("扫描失败");

        println("扫描超时，请重新扫描");
        bottom_btn.setVisibility(View.VISIBLE);
        // A tap in SCANFAIL falls into the rescan branch of onClick, because only BINDDONE is
        // handled differently.
        bottom_btn.setText("重新扫描");

        if (titile != null) {
            titile.setText("扫描失败");
        }
    }

    /**
     * 绑定失败界面
     */
    private void switchBindFailedView() {
        state = BindState.BINDFAIL;
        stopScanAnimation();

        discover_view.setVisibility(View.GONE);
        scan_view.setVisibility(View.VISIBLE);

        scan_view.startAnimation(in);


        xiaoc.setImageResource(R.drawable.anim_bind_failed);
        animationDrawableStatus = (AnimationDrawable) xiaoc.getDrawable();
        animationDrawableStatus.start();

        bind_tips1.setVisibility(View.VISIBLE);
        bind_tips1.setText("绑定失败");
        bottom_btn.setVisibility(View.VISIBLE);
        // The label says rebind, but onClick treats every state except BINDDONE as a rescan, so a
        // tap clears scanList and scans again.
        bottom_btn.setText("重新绑定");

        if (titile != null) {
            titile.setText("绑定失败");
        }
    }


    /**
     * 搜索到东西界面
     */
    private void switchDiscoverView() {
        state = BindState.DISCOVER;
        stopScanAnimation();

        // Views are swapped and animated only on the first switch; later updateScanView calls
        // during discovery just set state, so the slide does not replay.
        if (discover_view.getVisibility() == View.GONE) {

            scan_view.setVisibility(View.GONE);
            discover_view.setVisibility(View.VISIBLE);

            scan_view.startAnimation(out);
            discover_view.startAnimation(in);

            if (titile != null) {
                titile.setText("发现设备");
            }
        }
    }

    /**
     * 开始绑定
     */
    private void switchBindingView() {
        state = BindState.BINDDING;

        stopScanAnimation();

        scan_view.setVisibility(View.VISIBLE);
        discover_view.setVisibility(View.GONE);

        discover_view.startAnimation(out);
        scan_view.startAnimation(in);

        xiaoc.setImageResource(R.drawable.anim_bind_bouding);
        animationDrawableStatus = (AnimationDrawable) xiaoc.getDrawable();

        if (animationDrawableStatus != null && !animationDrawableStatus.isRunning()) {
            animationDrawableStatus.start();
        }


        bind_tips1.setVisibility(View.VISIBLE);
        bind_tips1.setText("绑定中...");

        // INVISIBLE keeps the button's layout space while binding, unlike GONE.
        bottom_btn.setVisibility(View.INVISIBLE);
        bottom_btn.setText("正在绑定中...");

        if (titile != null) {
            titile.setText("正在绑定中...");
        }
    }


    /**
     * 绑定成功界面
     */
    private void switchBindSucessView() {
        state = BindState.BINDDONE;
        stopScanAnimation();

        scan_view.setVisibility(View.VISIBLE);
        discover_view.setVisibility(View.GONE);

        scan_view.startAnimation(in);

        xiaoc.setImageResource(R.drawable.anim_bind_sucess);
        animationDrawableStatus = (AnimationDrawable) xiaoc.getDrawable();
        animationDrawableStatus.start();

        bind_tips1.setVisibility(View.GONE);

        println("绑定成功，欢迎使用");

        // In this state a tap on the button reports the result and closes the activities.
        bottom_btn.setVisibility(View.VISIBLE);
        bottom_btn.setText("绑定成功");

        if (titile != null) {
            titile.setText("绑定成功");
        }
    }

    private void onBackKeyClick() {
        // Positive button stops the bind and dismisses the progress dialog; the negative button
        // does nothing, so the dialog simply closes.
        AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        // 设置对话框标题
        exitDialog.setTitle("温馨提示");
        // 设置对话框消息
        exitDialog.setMessage("确定要退出绑定吗");
        // 添加选择按钮并注册监听
        exitDialog.setButton("确定", listener);
        exitDialog.setButton2("取消", listener);
        // 显示对话框
        exitDialog.show();
    }

    /**
     * A single listener serves both dialog buttons and tells them apart by which.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// "确定"按钮停止绑定
                    wifiBindBiz.stopBind();
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // stopBind runs before release, so the bind is ended before wifiBindBiz frees its
        // resources.
        if (wifiBindBiz != null) {
            wifiBindBiz.stopBind();
            wifiBindBiz.release();
        }
    }

    private void println(String msg) {
    }

    /**
     * Prints the names of the state constants; it touches no Android API.
     */
    public static void main(String[] args) {
        BindState i = BindState.BINDDING;
        System.out.println("scanning=" + i + " scanfail=" + BindState.SCANFAIL + " diecover=" + BindState.DISCOVER
                + " bindding=" + BindState.BINDDING + " bindfail=" + BindState.BINDFAIL + " binddone=" + BindState.BINDDONE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A back key press on the progress dialog asks for confirmation through onBackKeyClick.
        setNetProDlgOnBackKeyListener(new NetProgressDialog.OnBackKeyClickListener() {
            @Override
            public void onBackKeyClick() {
                BindBeltScanActivity.this.onBackKeyClick();
            }
        });
    }

    @Override
    protected void bleBindAnimView(){
        switchBindingView();
    }
}
