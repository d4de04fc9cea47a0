/*
 * On each down, onInterceptTouchEvent records the point, finds the row under it and closes any
 * other open row. swiping then decides, on a move, whether the gesture becomes a row slide, and
 * from that point both touch methods hand the gesture to onTouchEvent's slide code. A slide
 * scrolls the row's contents by the drag, and on up or cancel it snaps fully open or fully closed.
 * mCurrentItemView is static, so the one open row is shared by every SwipeListView in the process.
 */
package com.calsalio.stb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows slide left, by a drag, to show a right-hand panel of mRightViewWidth
 * pixels laid out past the row's right edge. One row is open at a time: mCurrentItemView.
 */
public class SwipeListView extends ListView {
    /** The row whose right panel is open, or null. */
    public static View mCurrentItemView;
    /**
     * Panel width in pixels; while it is 0 no row slides, as swiping needs it above 0.
     */
    private int mRightViewWidth;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private View mTouchedView;
    private boolean mSwiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRightViewWidth(int width) {
        mRightViewWidth = width;
    }

    public void hiddenRight(View view) {
        if (view != null) {
            view.scrollTo(0, 0);
        }
        if (view == mCurrentItemView) {
            mCurrentItemView = null;
        }
    }

    private void showRight(View view) {
        if (mCurrentItemView != null && mCurrentItemView != view) {
            hiddenRight(mCurrentItemView);
        }
        view.scrollTo(mRightViewWidth, 0);
        mCurrentItemView = view;
    }

    /** A drag that goes sideways more than down, on a row, slides that row. */
    private boolean swiping(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        if (!mSwiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTouchedView != null && mRightViewWidth > 0
                && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mSwiping = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // The list's own handling gets a cancel, so a press or scroll it began on the down is
            // dropped.
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return mSwiping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            int position = pointToPosition((int) mDownX, (int) mDownY);
            // pointToPosition gives an adapter position; subtracting the first visible position
            // gives the index among the list's child views.
            mTouchedView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            if (mCurrentItemView != null && mCurrentItemView != mTouchedView) {
                hiddenRight(mCurrentItemView);
            }
        }
        return swiping(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping(ev)) {
            return super.onTouchEvent(ev);
        }
        int start = mTouchedView == mCurrentItemView ? mRightViewWidth : 0;
        // start is where the row sat when the drag began, fully open if it is the open row. A
        // leftward drag adds to it, and the result is clamped to 0..width. With width 200, an open
        // row dragged 50 right gives 150, and a closed row dragged 120 left gives 120.
        int x = (int) Math.max(0, Math.min(mRightViewWidth, start + mDownX - ev.getX()));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mTouchedView.scrollTo(x, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSwiping = false;
                // More than half snaps open: at width 200, 120 opens and 100 closes.
                if (x > mRightViewWidth / 2) {
                    showRight(mTouchedView);
                } else {
                    hiddenRight(mTouchedView);
                }
                break;
        }
        return true;
    }
}
