/*
 * Home screen for a user with no device, showing a top bar with a popup menu, weather and PM2.5
 * text, the located city and an add-device button. Location and weather come from BaseFragment:
 * super.onCreateView starts both lookups, and the overridden callbacks fill the TextViews found in
 * initNoDeviceView. Both the add button and the popup's lv_add item lead to addDevice, which
 * handles the login check.
 */
package com.calsalio.stb.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.stb.R;
import com.calsalio.stb.ui.activity.MainActivity;
import com.calsalio.stb.widget.OnItemClick;

import de.greenrobot.event.EventBus;

/**
 * 无设备首页
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {
    private TextView no_tv_inner_air_value;
    private TextView no_tv_pm_value;
    private TextView no_tv_laction;
    private TextView no_tv_weather;
    private Button no_add_btn;
    private View view;
    private MainActivity mainActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called for its side effects, starting location and weather; its returned view is
        // discarded.
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.no_device_main, null);
        mainActivity = (MainActivity) getActivity();
        initHeader();
        initNoDeviceView();
        // A second weather request; super.onCreateView already made one, so getWeatherSuccess can
        // run twice per created view.
        getOutVlaue();
        return view;
    }

    protected void initHeader() {
        //        没有设备用
        CommonTopBar mCommonTopBar = (CommonTopBar) view.findViewById(R.id.common_top_bar);
        mCommonTopBar.setTitle("空气净化器");
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setUpImgOption(R.mipmap.pic_more, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showMyWindow(arg0, true);
            }
        });
        mCommonTopBar.setUpNavigate(R.mipmap.btn_sliding, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
        // Must be set before the popup opens, since showMyWindow hands mOnItemClick to it; only
        // the lv_add item is handled.
        mOnItemClick = new OnItemClick() {
            @Override
            public void onItemClick(int id) {
                switch (id) {
                    case R.id.lv_add:
                        addDevice();
                        break;
                }
            }
        };
    }


    private void initNoDeviceView() {
        no_tv_inner_air_value = (TextView) view.findViewById(R.id.no_tv_inner_air_value);
        no_tv_pm_value = (TextView) view.findViewById(R.id.no_tv_pm_value);
        no_tv_laction = (TextView) view.findViewById(R.id.no_tv_laction);
        no_tv_weather = (TextView) view.findViewById(R.id.no_tv_weather);
        no_add_btn = (Button) view.findViewById(R.id.no_add_btn);
        no_add_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_add_btn:
                addDevice();
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void getLocactionSuccess() {
        // Called only once city is non-empty, at most once per created view.
        no_tv_laction.setText(city);
    }

    @Override
    protected void getWeatherSuccess() {
        initOtherInfo();
    }


    private void initOtherInfo() {
        if (mWeatherModel != null) {
            // For example, wtext "晴" and temp "25" give "晴 25℃".
            String tempStr = mWeatherModel.getWtext() + " " + mWeatherModel.getTemp() + "℃";
            no_tv_weather.setText(tempStr);
            if (!StringUtils.isNull(mWeatherModel.getPm25())) {
                // pm25 must be an integer string; a value like "35.5" makes parseInt throw
                // NumberFormatException.
                int pm = Integer.parseInt(mWeatherModel.getPm25());
                no_tv_inner_air_value.setText("" + pm);
                // The raw number goes to no_tv_inner_air_value and the grade label beside it, e.g.
                // 80 gives "PM2.5值:中".
                no_tv_pm_value.setText(getPmGradeText(pm));
            }
        }
    }
}
