/*
 * Shows the phone's current SSID and fills the password field with the password saved under that
 * SSID. Next saves a non-empty password under the SSID and opens BindBeltScanActivity with the
 * same DeviceInfoModel value this screen was started with.
 */
package com.calsalio.bindlibrary.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.bindlibrary.BindBaseActivity;
import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.ui.belt.BindBeltScanActivity;
import com.calsalio.common.bind.logic.utils.Utils;

/**
 * The router step of Wi-Fi binding: shows the phone's Wi-Fi network, takes its password, saves it
 * for that network and opens the scan with the product.
 */
public class BindWifiActivity extends BindBaseActivity {
    private EditText password;
    private String ssid;

    @Override
    protected int getLayoutId() {
        return R.layout.bind_wifi_layout;
    }

    @Override
    protected CharSequence getHeadTitle() {
        return "连接WiFi";
    }

    @Override
    protected void initView() {
        hideRight();
        // Read once here, and the save on next uses it as the key even if the phone has changed
        // networks since.
        ssid = Utils.getSSid(this);
        ((TextView) findViewById(R.id.bind_wifi_ssid)).setText(ssid);
        password = (EditText) findViewById(R.id.bind_wifi_password);
        // Empty when nothing is saved for this SSID.
        password.setText(getShareInstance().getString(ssid, ""));
    }

    @Override
    protected void initViewOnClick() {
        findViewById(R.id.bind_wifi_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.bind_wifi_next) {
            String pass = password.getText().toString();
            if (pass.isEmpty()) {
                tips("请输入WiFi密码");
                return;
            }
            // apply stores the password without waiting for the disk write.
            getShareInstance().edit().putString(ssid, pass).apply();
            hideInputMethod();
            gotoActivity(BindBeltScanActivity.class, "DeviceInfoModel", getValue("DeviceInfoModel"));
        }
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {
    }
}
