/*
 * Builds a popup menu of device actions (add, rename, delete, share) from the pp_more layout. It
 * picks which rows show from a flag and from the device's share value. Each row's click dismisses
 * the popup and then reports that row's layout id through the single OnItemClick callback, so the
 * caller tells the actions apart by id. show places the window below the anchor's bottom edge,
 * near the right side of the screen. Just before the window appears, it runs a scale animation on
 * the root layout that grows it from its top-right corner.
 */
package com.calsalio.stb.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsalio.device.model.DeviceModel;
import com.calsalio.stb.R;
import com.calsalio.stb.util.Utils;

public class DeviceAttrPopup extends PopupWindow {

    /**
     * Gap in pixels kept from the right screen edge when show computes the popup's x offset.
     */
    protected final int LIST_PADDING = 10;

    /**
     * Screen rectangle of the anchor, filled in by show; only its bottom is read, as the popup's y
     * offset.
     */
    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    private int popupGravity = Gravity.NO_GRAVITY;

    /**
     * Screen size is read once in the constructor, and show uses these stored values for every
     * later positioning.
     */
    private int mScreenWidth;

    private int mScreenHeight;

    private LinearLayout lly_pop_view;
    private Context mContext;
    private OnItemClick mOnItemClick;

    private boolean flag;


    /**
     * The mOnItemClick argument must be non-null, because every row's click calls it without a
     * check; width and height go straight to the window size.
     */
    public DeviceAttrPopup(Context context, DeviceModel mDeviceModel, int width, int height, final OnItemClick mOnItemClick, boolean flag) {
        super();

        this.mContext = context;
        this.mOnItemClick = mOnItemClick;
        setFocusable(true); // 设置PopupWindow可获得焦点
        setTouchable(true); // 设置PopupWindow可触摸
        setOutsideTouchable(true); // 设置非PopupWindow区域可触摸

        mScreenWidth = Utils.getScreenWidth(mContext);
        mScreenHeight = Utils.getScreenHeight(mContext);

        setWidth(width);
        setHeight(height);

        // With the focusable and outside-touchable settings above, this non-null background lets a
        // PopupWindow close on outside touches and the back key on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());


        View view = LayoutInflater.from(mContext).inflate(R.layout.pp_more, null);

        setContentView(view);
        lly_pop_view = (LinearLayout) view.findViewById(R.id.rootview);
        LinearLayout lv_rename = (LinearLayout) lly_pop_view.findViewById(R.id.lv_rename);

        LinearLayout lv_share = (LinearLayout) lly_pop_view.findViewById(R.id.lv_share);
        LinearLayout lv_delete = (LinearLayout) lly_pop_view.findViewById(R.id.lv_delete);
        LinearLayout lv_add = (LinearLayout) lly_pop_view.findViewById(R.id.lv_add);
        TextView tv_two = (TextView) lly_pop_view.findViewById(R.id.tv_two);
        TextView tv_one = (TextView) lly_pop_view.findViewById(R.id.tv_one);

        // Flag true hides rename, delete, share and both text views; false shows them. The add row
        // keeps whatever visibility the layout gives it in both cases.
        if (flag) {//未添加

            lv_rename.setVisibility(View.GONE);
            tv_two.setVisibility(View.GONE);
            tv_one.setVisibility(View.GONE);
            lv_delete.setVisibility(View.GONE);
            lv_share.setVisibility(View.GONE);

        } else {//已添加

            lv_rename.setVisibility(View.VISIBLE);
            lv_delete.setVisibility(View.VISIBLE);
            tv_two.setVisibility(View.VISIBLE);
            tv_one.setVisibility(View.VISIBLE);
            lv_share.setVisibility(View.VISIBLE);

        }
        // The share row's visibility is decided again here and overrides the branch above. A share
        // value of "1" hides it, and any other value shows it even when flag is true. With a null
        // model, the flag alone decides.
        if (mDeviceModel != null) {
            if ("1".equals(mDeviceModel.getShare())) {
                lv_share.setVisibility(View.GONE);
            } else {
                lv_share.setVisibility(View.VISIBLE);
            }
        }

        // Dismissing before the callback means the popup is already closing when the caller
        // reacts, for example by opening another dialog.
        lv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnItemClick.onItemClick(R.id.lv_add);
            }
        });

        lv_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnItemClick.onItemClick(R.id.lv_rename);
            }
        });
        lv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnItemClick.onItemClick(R.id.lv_delete);
            }
        });
        lv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnItemClick.onItemClick(R.id.lv_share);
            }

        });
    }


    /**
     * The x offset depends only on the screen and popup widths, not on the anchor. With a 1080 px
     * screen and a 400 px popup it is 1080 - 10 - 200 = 870. The y offset is the anchor's bottom
     * edge on screen.
     */
    public void show(View anchor) {

        anchor.getLocationOnScreen(mLocation);
        mRect.set(
                mLocation[0] + 50,
                mLocation[1] ,
                mLocation[0] + anchor.getWidth(),
                mLocation[1] + anchor.getHeight());

        // The animation starts on the content root before showAtLocation, so it plays as the
        // window appears.
        scaleAnimation();
        showAtLocation(anchor, popupGravity,
                mScreenWidth - LIST_PADDING - getWidth() / 2,
                mRect.bottom);

    }


    public void scaleAnimation() {
        // Scales both axes from 0 to 1 around a pivot at the view's right edge (1.0 of its width)
        // and top (0.0 of its height). The menu therefore grows out of its top-right corner.
        ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,//以右上角
                0.0f);

        sa.setDuration(200);

        // Passing false lets each child keep its own interpolator; the set holds only the scale
        // animation.
        AnimationSet animSet = new AnimationSet(false);

        animSet.addAnimation(sa);

        lly_pop_view.startAnimation(animSet);
    }
}
