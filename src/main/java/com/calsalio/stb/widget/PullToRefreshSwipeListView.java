/*
 * Supplies the pull-to-refresh base with a SwipeListView as the view it refreshes.
 */
package com.calsalio.stb.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;

/**
 * Pull to refresh over a SwipeListView.
 */
public class PullToRefreshSwipeListView extends PullToRefreshBase<SwipeListView> {
    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeListView list = new SwipeListView(context);
        // Giving it android.R.id.list lets code find the list by the platform's usual list id.
        list.setId(android.R.id.list);
        return list;
    }
}
