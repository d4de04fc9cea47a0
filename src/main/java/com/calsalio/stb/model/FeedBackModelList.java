package com.calsalio.stb.model;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one page of FeedBackModel entries together with its PagerModel.
 */
public class FeedBackModelList implements Serializable {
    private List<FeedBackModel> list;
    private PagerModel pager;

    public List<FeedBackModel> getList() {
        return list;
    }

    public PagerModel getPager() {
        return pager;
    }
}
