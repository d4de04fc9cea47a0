package com.calsalio.stb.model.share;

import java.io.Serializable;

/**
 * A user found by phone; share is 1 can share, 2 invited, 3 already shared.
 */
public class SearchUserModel implements Serializable {
    private String userId;
    private String userName;
    private String phone;
    private String avatar;
    private int share;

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

    public int getShare() {
        return share;
    }
}
