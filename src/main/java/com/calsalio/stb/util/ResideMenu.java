/*
 * Wraps an activity's window content in a layout that also holds a background image and a menu
 * column. attachToActivity must run before any open, close or touch, since those all use content.
 * openMenu and closeMenu set opened, the menu's visibility and the content's scale, and tell an
 * optional OnMenuListener. dispatchTouchEvent sees every touch before the children and turns a
 * sideways swipe, or a tap on the shrunk content, into an open or a close.
 */
package com.calsalio.stb.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsalio.stb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A side menu behind the activity: opening it shrinks the activity's content towards the right and
 * shows the menu (residemenu layout) on the left. A swipe to the right opens it, a swipe to the
 * left or a tap on the shrunk content closes it.
 */
public class ResideMenu extends FrameLayout {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private final ImageView background;
    private final View menu;
    private final LinearLayout menuItems;
    private final List<Integer> disabledSwipes = new ArrayList<>();
    private final List<View> ignoredViews = new ArrayList<>();
    private final int touchSlop;
    private View content;
    private OnMenuListener menuListener;
    private float scaleValue = 0.5f;
    private boolean opened;
    private float downX, downY;
    /**
     * swiping means this layout has taken the current gesture and the children get no more of it;
     * swipeAllowed means the down fell outside every ignored view.
     */
    private boolean swiping, swipeAllowed;

    public ResideMenu(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.residemenu, this);
        background = (ImageView) findViewById(R.id.iv_background);
        menu = findViewById(R.id.sv_left_menu);
        menuItems = (LinearLayout) findViewById(R.id.layout_left_menu);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Puts the menu behind the activity's content. */
    public void attachToActivity(Activity activity) {
        // The decor view's first child holds the activity's whole content. It is removed before
        // addView because a view can have only one parent, and this layout goes in at index 0 to
        // take its place.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeViewAt(0);
        addView(content);
        decor.addView(this, 0);
    }

    public void setBackground(int imageRes) {
        background.setImageResource(imageRes);
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /** How small the content gets while the menu is open. */
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void setSwipeDirectionDisable(int direction) {
        disabledSwipes.add(direction);
    }

    /** Adds a row to the menu, which this app opens on the left only. */
    public void addMenuItem(ResideMenuItem item, int direction) {
        menuItems.addView(item);
    }

    public void openMenu(int direction) {
        opened = true;
        menu.setVisibility(VISIBLE);
        // The pivot lies 1.5 widths out, past the right edge, so scaling pulls the content to the
        // right: on a 1000-pixel-wide layout at scale 0.5 its left edge lands at 1500 * (1 - 0.5)
        // = 750, leaving pixels 0 to 750 to the menu.
        content.setPivotX(getWidth() * 1.5f);
        content.setPivotY(getHeight() / 2f);
        content.setScaleX(scaleValue);
        content.setScaleY(scaleValue);
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        opened = false;
        content.setScaleX(1);
        content.setScaleY(1);
        menu.setVisibility(INVISIBLE);
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    public void clearIgnoredViewList() {
        ignoredViews.clear();
    }

    private boolean onIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View v : ignoredViews) {
            v.getGlobalVisibleRect(rect);
            if (rect.contains((int) ev.getX(), (int) ev.getY())) return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                swipeAllowed = !onIgnoredView(ev);
                // Open content starts at pivotX * (1 - scaleValue), 750 in the openMenu example; a
                // down there or to its right closes the menu and consumes the gesture, so the
                // content never gets the tap.
                if (opened && ev.getX() >= content.getPivotX() * (1 - scaleValue)) {
                    closeMenu();
                    swiping = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A move counts once it passes the touch slop and is more sideways than up or
                // down; because swiping then stays true, this acts at most once per gesture.
                if (!swiping && swipeAllowed && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    if (dx > 0 && !opened && !disabledSwipes.contains(DIRECTION_LEFT)) {
                        openMenu(DIRECTION_LEFT);
                    } else if (dx < 0 && opened) {
                        closeMenu();
                    } else {
                        // A swipe that changes nothing here (right while open, left while closed,
                        // or with the left direction disabled) is left to the children.
                        break;
                    }
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                break;
        }
        return swiping || super.dispatchTouchEvent(ev);
    }
}
