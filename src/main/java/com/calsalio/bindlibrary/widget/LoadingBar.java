package com.calsalio.bindlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner of the guide page.
 */
public class LoadingBar extends ProgressBar {
    public LoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
