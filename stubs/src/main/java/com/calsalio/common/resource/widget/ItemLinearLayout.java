package com.calsalio.common.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the maker's SDK: a tappable row of a settings-like list.
 */
public class ItemLinearLayout extends LinearLayout {
    public ItemLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
