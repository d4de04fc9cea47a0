package com.calsalio.account.manager;

import com.calsalio.account.model.UserModel;

/**
 * Stand-in for the sign-in service: holds the signed-in user.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private UserModel userModel;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }
}
