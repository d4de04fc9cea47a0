package com.calsalio.stb.model.share;

import java.io.Serializable;

/**
 * A user that a device is shared with; authTime is the cloud's UTC time of the share.
 */
public class DeviceUserModel implements Serializable {
    private String userId;
    private String userName;
    private String avatar;
    private String authTime;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAuthTime() {
        return authTime;
    }
}
