package com.calsalio.common.resource.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the maker's SDK: the title bar of a screen, a navigation button on the left, the
 * title and an option (icon or text) on the right.
 */
public class CommonTopBar extends LinearLayout {
    private final TextView navigate;
    private final TextView title;
    private final TextView option;

    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#36BCDF"));
        navigate = item(context, 0);
        title = item(context, 1);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setVisibility(VISIBLE);
        option = item(context, 0);
    }

    private TextView item(Context context, float weight) {
        TextView v = new TextView(context);
        v.setTextColor(Color.WHITE);
        v.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        v.setPadding(pad, 0, pad, 0);
        v.setVisibility(GONE);
        addView(v, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.MATCH_PARENT, weight));
        return v;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** A back button that closes the screen. */
    public void setUpNavigateMode() {
        show(navigate, 0, "返回", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setUpNavigate(int iconRes, OnClickListener listener) {
        show(navigate, iconRes, null, listener);
    }

    public void setUpImgOption(int iconRes, OnClickListener listener) {
        show(option, iconRes, null, listener);
    }

    public void setUpTextOption(String text, OnClickListener listener) {
        show(option, 0, text, listener);
    }

    private void show(TextView v, int iconRes, String text, OnClickListener listener) {
        v.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        v.setText(text);
        v.setOnClickListener(listener);
        v.setVisibility(VISIBLE);
    }
}
