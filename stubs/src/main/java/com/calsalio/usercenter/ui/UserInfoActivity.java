package com.calsalio.usercenter.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Plain stand-in for the maker's user centre: shows the signed-in user's avatar, name and phone.
 */
public class UserInfoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人信息");
        UserModel user = UserManager.getInstance().getUserModel();
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        SimpleDraweeView avatar = new SimpleDraweeView(this, null);
        avatar.setImageURI(StringUtils.isNull(user.getAvatar()) ? null : Uri.parse(user.getAvatar()));
        content.addView(avatar);
        for (String line : new String[]{"昵称：" + user.getUserName(), "手机号：" + user.getPhone()}) {
            TextView text = new TextView(this);
            text.setText(line);
            content.addView(text);
        }
        setContentView(content);
    }
}
