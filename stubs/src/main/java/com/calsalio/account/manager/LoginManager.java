package com.calsalio.account.manager;

import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.event.LogoutEvent;
import com.calsalio.account.model.UserModel;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the sign-in service: the session (access token and user) of this run of the app.
 */
public class LoginManager {
    private static String accessToken;

    public static boolean isLogin() {
        return accessToken != null;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void login(String token, UserModel user) {
        accessToken = token;
        UserManager.getInstance().setUserModel(user);
        EventBus.getDefault().post(new LoginEvent());
    }

    public static void logout() {
        accessToken = null;
        UserManager.getInstance().setUserModel(null);
        EventBus.getDefault().post(new LogoutEvent());
    }
}
