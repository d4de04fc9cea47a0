package com.calsalio.common.resource.thirdlib.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the SDK's copy of a pull-to-refresh library: wraps a scrolling view; a drag down at
 * its top or up at its end, past a threshold, shows a "loading" line and calls the listener, until
 * onRefreshComplete(). A ListView gets the top line as its one header row.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only four modes here; the library's Mode also has MANUAL_REFRESH_ONLY, which blocks the pull
     * gesture but still lets code start a refresh.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean start() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean end() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final float mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener2;
    private Mode mPull;
    private boolean mRefreshing;
    private float mStartY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = 60 * getResources().getDisplayMetrics().density;
        mRefreshableView = createRefreshableView(context, attrs);
        mHeader = indicator(context);
        mFooter = indicator(context);
        if (mRefreshableView instanceof ListView) {
            FrameLayout row = new FrameLayout(context);
            row.addView(mHeader);
            ((ListView) mRefreshableView).addHeaderView(row, null, false);
        } else {
            addView(mHeader);
        }
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private static TextView indicator(Context context) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        v.setPadding(0, pad, 0, pad);
        v.setVisibility(GONE);
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return v;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
    }

    /** One listener for both directions. */
    public void setOnRefreshListener(final OnRefreshListener<T> listener) {
        mListener2 = new OnRefreshListener2<T>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
                listener.onRefresh(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
                listener.onRefresh(refreshView);
            }
        };
    }

    /**
     * Hides the lines at once, whereas the library resets its state and scrolls the loading layout
     * back out of sight.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    /** Decides on a move whether this drag is a pull, and which way. */
    private boolean pulling(MotionEvent ev) {
        if (mPull == null && !mRefreshing && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mStartY;
            if (dy > mTouchSlop && mMode.start() && !mRefreshableView.canScrollVertically(-1)) {
                mPull = Mode.PULL_FROM_START;
            } else if (dy < -mTouchSlop && mMode.end() && !mRefreshableView.canScrollVertically(1)) {
                mPull = Mode.PULL_FROM_END;
            }
        }
        return mPull != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStartY = ev.getY();
            mPull = null;
        }
        return pulling(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return mMode != Mode.DISABLED;
        }
        if (!pulling(ev)) {
            return false;
        }
        boolean start = mPull == Mode.PULL_FROM_START;
        TextView line = start ? mHeader : mFooter;
        // A fixed 60 dp of raw finger travel counts as far, and the content never moves; in the
        // library the view scrolls at half the finger's travel, and release refreshes only once
        // the loading layout is fully shown.
        boolean far = Math.abs(ev.getY() - mStartY) >= mThreshold;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Labels are fixed here, where the library reads them from string resources.
                line.setText(far ? "松开刷新" : start ? "下拉刷新" : "上拉加载更多");
                line.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                mPull = null;
                if (!far) {
                    line.setVisibility(GONE);
                    break;
                }
                mRefreshing = true;
                line.setText("正在加载...");
                if (mListener2 != null) {
                    if (start) {
                        mListener2.onPullDownToRefresh(this);
                    } else {
                        mListener2.onPullUpToRefresh(this);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mPull = null;
                line.setVisibility(GONE);
                break;
        }
        return true;
    }
}
