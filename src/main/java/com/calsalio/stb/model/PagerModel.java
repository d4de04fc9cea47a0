package com.calsalio.stb.model;

import java.io.Serializable;

/**
 * The cloud's pager of one list page.
 */
public class PagerModel implements Serializable {
    private int pageIndex;
    private boolean hasNextPage;

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    /** hasNextPage as "true" or "false", the form the message list compares. */
    public String getHasNextPage() {
        return String.valueOf(hasNextPage);
    }
}
