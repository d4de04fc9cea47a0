/*
 * Gson target of the share-message list: one page of MessageModel entries with its PagerModel,
 * filled by ShareApi.getListByPage.
 */
package com.calsalio.stb.model.share;

import com.calsalio.stb.model.PagerModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of share messages with its pager.
 */
public class MessageListModel implements Serializable {
    private List<MessageModel> list;
    private PagerModel pager;

    public List<MessageModel> getList() {
        return list;
    }

    public PagerModel getPager() {
        return pager;
    }
}
