/*
 * Holds one page of ReplayModel items together with the PagerModel that describes that page, as a
 * serializable bean with plain getters and setters.
 */
package com.calsalio.stb.model;

import java.io.Serializable;
import java.util.List;

public class ReplayModelList implements Serializable{
    private List<ReplayModel> list;
    private PagerModel pager;

    public List<ReplayModel> getList() {
        return list;
    }

    public void setList(List<ReplayModel> list) {
        this.list = list;
    }

    public PagerModel getPager() {
        return pager;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }
}
