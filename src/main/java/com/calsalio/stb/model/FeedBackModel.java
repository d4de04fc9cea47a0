package com.calsalio.stb.model;

import java.io.Serializable;

/**
 * One feedback entry of the signed-in user; feedbackTime is epoch milliseconds as text.
 */
public class FeedBackModel implements Serializable {
    private String feedbackId;
    private String content;
    private String feedbackTime;
    private int replyNum;

    public String getFeedbackId() {
        return feedbackId;
    }

    public String getContent() {
        return content;
    }

    public String getFeedbackTime() {
        return feedbackTime;
    }

    public int getReplyNum() {
        return replyNum;
    }
}
