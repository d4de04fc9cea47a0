package com.calsalio.stb.model.share;

import java.io.Serializable;

/**
 * A share message of the user. messageType "2" is an invite, whose status is "1" while open and
 * "2" once agreed; businessParam holds the invite's device id. isonclick is local: false while a
 * delete is pending.
 */
public class MessageModel implements Serializable {
    private String messageId;
    private String title;
    private String icon;
    private String createTime;
    private String description;
    private String messageType;
    private String status;
    private String businessParam;
    private boolean isonclick = true;

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getStatus() {
        return status;
    }

    public String getBusinessParam() {
        return businessParam;
    }

    public boolean isIsonclick() {
        return isonclick;
    }

    public void setIsonclick(boolean isonclick) {
        this.isonclick = isonclick;
    }
}
