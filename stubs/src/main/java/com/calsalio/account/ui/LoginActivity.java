package com.calsalio.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.StringUtils;
import com.google.gson.JsonObject;

import java.util.TreeMap;

/**
 * Plain stand-in for the sign-in service's screen: phone and password, checked by the cloud.
 */
public class LoginActivity extends Activity {
    private EditText phone;
    private EditText password;

    /** The flag of the real service is not known; the stand-in ignores it. */
    public static void startLoginActivity(Context context, boolean flag) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("登录");
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        phone = new EditText(this);
        phone.setId(android.R.id.text1);
        phone.setHint("手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        content.addView(phone);
        password = new EditText(this);
        password.setId(android.R.id.text2);
        password.setHint("密码");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(password);
        Button login = new Button(this);
        login.setId(android.R.id.button1);
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        content.addView(login);
        setContentView(content);
    }

    private void login() {
        String p = phone.getText().toString().trim();
        String pw = password.getText().toString();
        if (StringUtils.isNull(p) || StringUtils.isNull(pw)) {
            CommonToast.showShortToast(this, "请输入手机号和密码");
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("phone", p);
        params.put("password", pw);
        new HetNetworkBuilder(new HetBaseNetwork())
                .setParams(params)
                .setSign()
                .setCallBack(new ICallback<String>() {
                    @Override
                    public void onSuccess(String s, int id) {
                        JsonObject data = GsonUtil.getGsonInstance().fromJson(s, JsonObject.class);
                        LoginManager.login(data.get("accessToken").getAsString(),
                                GsonUtil.getGsonInstance().fromJson(data.get("user"), UserModel.class));
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        CommonToast.showShortToast(LoginActivity.this, msg);
                    }
                })
                .setUrl(ComUrls.SERVER_HOST + "v1/account/login")
                .commit();
    }
}
