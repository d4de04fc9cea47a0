package com.calsalio.account.model;

import java.io.Serializable;

/**
 * Stand-in for the sign-in service: the signed-in user as the cloud describes it.
 */
public class UserModel implements Serializable {
    private String userId;
    private String userName;
    private String phone;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }
}
