package com.calsalio.device.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.api.DeviceApi;

/**
 * Stand-in for the maker's device SDK: renames a device in the cloud, then returns result code 0
 * with the new name as "DeviceName" to the screen that asked (request code 0).
 */
public class ModifyDeviceNameActivity extends Activity {
    private EditText name;

    public static void startModifyDeviceNameActivityForResult(Activity activity, String deviceName, String deviceId) {
        Intent intent = new Intent(activity, ModifyDeviceNameActivity.class);
        intent.putExtra("DeviceName", deviceName);
        intent.putExtra("DeviceId", deviceId);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改设备名称");
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        name = new EditText(this);
        name.setId(android.R.id.text1);
        name.setText(getIntent().getStringExtra("DeviceName"));
        content.addView(name);
        Button save = new Button(this);
        save.setId(android.R.id.button1);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(name.getText().toString().trim());
            }
        });
        content.addView(save);
        setContentView(content);
    }

    private void save(final String deviceName) {
        if (StringUtils.isNull(deviceName)) {
            CommonToast.showShortToast(this, "设备名称不能为空");
            return;
        }
        DeviceApi.request("v1/device/update", new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                setResult(0, new Intent().putExtra("DeviceName", deviceName));
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                CommonToast.showShortToast(ModifyDeviceNameActivity.this, msg);
            }
        }, "deviceId", getIntent().getStringExtra("DeviceId"), "deviceName", deviceName);
    }
}
