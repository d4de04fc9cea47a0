/*
 * Base for home-screen fragments that supplies the current city from Baidu location, weather
 * looked up by the phone's Wi-Fi IP, PM2.5 labels, an add-device entry point, a popup menu and a
 * loading dialog. onCreateView starts both lookups, and subclasses receive the results through
 * getLocactionSuccess and getWeatherSuccess, reading the shared fields city and mWeatherModel.
 * Location is requested every second until the first report that carries a city, then stopped;
 * onDestroy stops it as well. addDevice sends logged-out users to login, and a successful bind
 * posts a BIND_REFRESH_LIST event.
 */
package com.calsalio.stb.ui.fragment;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.biz.bind.DeviceBindManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.stb.api.WeatherBiz;
import com.calsalio.stb.manager.AnyEvent;
import com.calsalio.stb.model.WeatherModel;
import com.calsalio.stb.widget.DeviceAttrPopup;
import com.calsalio.stb.widget.OnItemClick;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends Fragment {

    protected CommonLoadingDialog.LoadingDialog mCommonLoadingDialog;
    protected OnItemClick mOnItemClick;
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    /**
     * Default shown until a location report arrives; every report overwrites it, even one without
     * a city.
     */
    protected String city = "深圳";
    /**
     * Makes getLocactionSuccess fire only once per created view, for the first report with a
     * non-empty city.
     */
    private boolean isOk;
    private WeatherBiz mWeatherBiz;
    protected WeatherModel mWeatherModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Starts both lookups; super returns Fragment's default null view, so subclasses must
        // inflate and return their own.
        initLoaction();
        getOutVlaue();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The client is only created in onCreateView, so it can be null if no view was ever made.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    protected void addDevice() {
        if (LoginManager.isLogin()) {
            startDeviceBind();
        } else {
            LoginActivity.startLoginActivity(getActivity(), false);
        }
    }

    /**
     * 跳转设备绑定界面
     */
    private void startDeviceBind() {

        try {
            DeviceBindManager.startBind(getActivity(), new ICallback<DeviceModel>() {
                @Override
                public void onSuccess(DeviceModel data, int id) {
                    // After a successful bind an event goes to the default EventBus so listeners
                    // can refresh their device lists; bind failures are ignored.
                    AnyEvent anyEvent = new AnyEvent();
                    anyEvent.setEventCode(AnyEvent.BIND_REFRESH_LIST);
                    EventBus.getDefault().post(anyEvent);
                }

                @Override
                public void onFailure(int errCode, String msg, int id) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLoaction() {
        // Reset so that each newly created view gets exactly one getLocactionSuccess call.
        isOk = false;
        mLocationClient = new LocationClient(getActivity());
        mMyLocationListener = new MyLocationListener();
        //注册监听
        mLocationClient.registerLocationListener(mMyLocationListener);
        initLocationParamter();
        mLocationClient.start();
    }

    private void initLocationParamter() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度,默认值gcj02
        // With a 1000 ms span the client keeps reporting until MyLocationListener stops it.
        option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * Requests weather keyed by the current Wi-Fi IP; on failure mWeatherModel is left as it was
     * and getWeatherSuccess is not called.
     */
    protected void getOutVlaue() {
        WeatherBiz.getWeather( new ICallback<WeatherModel>() {
            @Override
            public void onSuccess(WeatherModel data, int id) {
                mWeatherModel = data;
                getWeatherSuccess();
            }

            @Override
            public void onFailure(int errCode, String msg, int id) {

            }
        },getIpInfo());
    }

    protected abstract void getLocactionSuccess();

    protected abstract void getWeatherSuccess();

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // city is assigned before the check, so a report without a city still replaces the
            // previous value.
            city = bdLocation.getCity();
            System.out.println("city " + city);
            // The first non-empty city stops the client and notifies the subclass; isOk blocks any
            // later report.
            if (!StringUtils.isNull(city) && !isOk) {
                isOk = true;
                mLocationClient.stop();
                getLocactionSuccess();
            }
        }
    }

    /**
     * Bands are <35 优, 35–74 良, 75–114 中, 115–149 差, ≥150 严重. For example, 80 gives "80(中)". Keep
     * the limits in step with getPmGradeText.
     */
    protected String getPmStr(int pm) {
        String dataStr = "";
        if (pm < 35) {
            dataStr = pm + "(优)";
        } else if (pm < 75) {
            dataStr = pm + "(良)";
        } else if (pm < 115) {
            dataStr = pm + "(中)";
        } else if (pm < 150) {
            dataStr = pm + "(差)";
        } else {
            dataStr = pm + "(严重)";
        }
        return dataStr;
    }


    /**
     * Uses the same bands as getPmStr but returns only the label, e.g. 80 gives "PM2.5值:中"; each
     * upper limit is exclusive, so 35 is already 良.
     */
    protected String getPmGradeText(int pm) {
        String dataStr = "";
        if (pm < 35) {
            dataStr = "PM2.5值:优";
        } else if (pm < 75) {
            dataStr = "PM2.5值:良";
        } else if (pm < 115) {
            dataStr = "PM2.5值:中";
        } else if (pm < 150) {
            dataStr = "PM2.5值:差";
        } else {
            dataStr = "PM2.5值:严重";
        }
        return dataStr;
    }


    protected String getIpInfo() {
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return intToIp(ipAddress);
    }

    protected String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }


    protected void showMyWindow(View view, boolean type) {
        // A new popup is built on each call, anchored to view; mOnItemClick receives its item
        // clicks, and type is passed through unchanged.
        DeviceAttrPopup mDeviceAttrPopup = null;
        if (mDeviceAttrPopup == null) {
            mDeviceAttrPopup = new DeviceAttrPopup(getActivity(), null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mOnItemClick, type);
        }

        mDeviceAttrPopup.show(view);
    }

    public void showDialog() {
        // The dialog is created lazily and reused until hideDialog drops it.
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = CommonLoadingDialog.newInstance(getActivity());
        }
        mCommonLoadingDialog.show((String) null);
    }

    public void showDialog(String msg) {
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = CommonLoadingDialog.newInstance(getActivity());
        }
        mCommonLoadingDialog.show(msg);
    }

    public void hideDialog() {
        if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
            // A hidden dialog is discarded, so the next showDialog builds a fresh one; a dialog
            // that is not showing is kept.
            mCommonLoadingDialog.hide();
            mCommonLoadingDialog = null;
        }
    }


}
