/*
 * Inflates residemenu_item into this row and fills its two images and its title from the
 * constructor's arguments; no reference to them is kept, so this class gives no way to change a
 * row once it is built.
 */
package com.calsalio.stb.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.stb.R;

/**
 * One row of the side menu: an icon, a title and an arrow.
 */
public class ResideMenuItem extends LinearLayout {
    public ResideMenuItem(Context context, int iconRes, String title, int rightIconRes) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.residemenu_item, this);
        ((ImageView) findViewById(R.id.iv_icon)).setImageResource(iconRes);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((ImageView) findViewById(R.id.iv_right_icon)).setImageResource(rightIconRes);
    }
}
