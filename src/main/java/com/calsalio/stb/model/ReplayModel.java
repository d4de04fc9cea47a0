package com.calsalio.stb.model;

import java.io.Serializable;

/**
 * One reply in a feedback thread; isAdminReply 1 marks customer service, recordTime is epoch
 * milliseconds as text.
 */
public class ReplayModel implements Serializable {
    private String content;
    private String recordTime;
    private int isAdminReply;

    public String getContent() {
        return content;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public int getIsAdminReply() {
        return isAdminReply;
    }
}
