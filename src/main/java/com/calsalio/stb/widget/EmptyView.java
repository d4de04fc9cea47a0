/*
 * Lays one of three centered panels over a content area and hides or restores a bound content view
 * to match. The panels are loading with a frame animation, empty data, and error with a retry
 * button. The attribute constructor reads texts, images and colors from the EmptyView styleable,
 * fills gaps with built-in defaults and builds all three panels in code, leaving only loading
 * visible. Each show method starts or stops the shared animation, switches the bound view and
 * makes one panel visible, while showContent hides the whole overlay instead. buttonClick and
 * emptyClick wire the retry button and the empty panel to a method on a caller object found by
 * reflection.
 */
package com.calsalio.stb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.stb.R;

import java.lang.reflect.Method;

public class EmptyView extends RelativeLayout {

    /**
     * All three panels sit in the same centered spot, so visibility alone decides which one is
     * seen.
     */
    private LinearLayout mLoadingView;
    private LinearLayout mErrView;
    private LinearLayout mEmptyView;
    /**
     * Optional view that is hidden while any panel shows and made visible again by showContent.
     * When it is null, only the overlay itself changes.
     */
    private View mBindView;

    private String mLoadingText;    //加载文字
    private String mEmptyText;      //空文字
    private String mErrText;        //错误文字

    private Drawable mEmptyImg;     //空数据图片
    private Drawable mErrImg;       //错误图片

    private TextView errTextView;   //加载失败文本view
    private TextView loadingTextView;
    private TextView mErrbtnView;
    private TextView emptytextTextView;

    /**
     * Fixed at 16, which setTextSize(float) treats as scaled pixels; no attribute overrides it.
     */
    private float mTextSize;        //文字大小
    private int mBackgroundColor;   //背景色
    private int mTextColor;         //文字颜色
    private AnimationDrawable mAnimationDrawable;

    /**
     * Only the attribute constructor calls initView. With this one, the panel and text view fields
     * stay null, so the show and set methods cannot be used.
     */
    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, 0, 0);

        mLoadingText = ta.getString(R.styleable.EmptyView_loadingText);
        mEmptyText = ta.getString(R.styleable.EmptyView_emptyText);
        mErrText = ta.getString(R.styleable.EmptyView_errText);

        mEmptyImg = ta.getDrawable(R.styleable.EmptyView_emptyImg);
        mErrImg = ta.getDrawable(R.styleable.EmptyView_errImg);

        mTextSize = 16.0f;

        mBackgroundColor = ta.getColor(R.styleable.EmptyView_bgColor, Color.TRANSPARENT);
        // Text color falls back to a light grey when the textColor attribute is absent; the
        // background defaults to transparent.
        mTextColor = ta.getColor(R.styleable.EmptyView_textColor, Color.parseColor("#afafaf"));

        // Every attribute is read before recycle, after which the TypedArray may not be used;
        // initView then relies only on these fields.
        ta.recycle();
        initView();
    }

    /**
     * 在空视图中添加布局文件
     */
    private void initView() {
        // Width from DensityUtil.getWidthPx, used only to size the retry button. A value of 1080
        // gives a button 1080 / 2.5 = 432 px wide.
        final int width = DensityUtil.getWidthPx(getContext());
        if (mErrImg == null) {
            mErrImg = ContextCompat.getDrawable(getContext(), R.mipmap.icon_err_img);
        }
        if (mEmptyImg == null) {
            mEmptyImg = ContextCompat.getDrawable(getContext(), R.mipmap.icon_empty_img);
        }
        // TextUtils.isEmpty treats both null and "" as missing, so an absent or blank attribute
        // gets the built-in text.
        if (TextUtils.isEmpty(mLoadingText)) {
            mLoadingText = "努力加载中...";
        }
        if (TextUtils.isEmpty(mErrText)) {
            mErrText = "重试";
        }
        if (TextUtils.isEmpty(mEmptyText)) {
            mEmptyText = "暂无数据";
        }

        setBackgroundColor(mBackgroundColor);//设置背景色

        //加载中的图标
        mLoadingView = new LinearLayout(getContext());
        mLoadingView.setOrientation(LinearLayout.VERTICAL);
        mLoadingView.setGravity(Gravity.CENTER);

        ImageView loadingImg = new ImageView(getContext());
        loadingImg.setImageResource(R.drawable.icon_loading_animation);
        loadingImg.setPadding(0, 0, 0, 20);
        loadingImg.setBackgroundColor(Color.TRANSPARENT);
        loadingImg.setScaleType(ImageView.ScaleType.CENTER);
        mLoadingView.addView(loadingImg);
        // The cast requires icon_loading_animation to be an animation-list drawable, otherwise it
        // throws. The animation starts at once because loading is the panel shown after
        // construction.
        mAnimationDrawable = (AnimationDrawable) loadingImg.getDrawable();
        mAnimationDrawable.start();

        loadingTextView = new TextView(getContext());
        loadingTextView.setText(mLoadingText);
        loadingTextView.setTextColor(mTextColor);
        loadingTextView.setTextSize(mTextSize);

        mLoadingView.addView(loadingTextView);
        RelativeLayout.LayoutParams mLoadingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLoadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mLoadingView, mLoadingParams);

        //空数据的图标
        mEmptyView = new LinearLayout(getContext());
        // The empty and error panels start INVISIBLE, so only the loading panel shows after
        // construction.
        mEmptyView.setVisibility(INVISIBLE);
        mEmptyView.setOrientation(LinearLayout.VERTICAL);
        mEmptyView.setGravity(Gravity.CENTER);

        ImageView emptyImg = new ImageView(getContext());
        emptyImg.setImageDrawable(mEmptyImg);
        emptyImg.setPadding(0, 0, 0, 20);
        mEmptyView.addView(emptyImg);

        emptytextTextView = new TextView(getContext());
        emptytextTextView.setText(mEmptyText);
        emptytextTextView.setTextColor(mTextColor);
        emptytextTextView.setGravity(Gravity.CENTER);
        emptytextTextView.setTextSize(mTextSize);
        mEmptyView.addView(emptytextTextView);

        RelativeLayout.LayoutParams mEmptyParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mEmptyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mEmptyView, mEmptyParams);

        //错误视图布局
        mErrView = new LinearLayout(getContext());
        mErrView.setVisibility(INVISIBLE);
        mErrView.setGravity(Gravity.CENTER);
        mErrView.setOrientation(LinearLayout.VERTICAL);

        ImageView errImg = new ImageView(getContext());
        errImg.setImageDrawable(mErrImg);
        errImg.setPadding(0, 0, 0, 20);
        mErrView.addView(errImg);

        errTextView = new TextView(getContext());
        errTextView.setText(mErrText);
        errTextView.setTextColor(mTextColor);
        errTextView.setTextSize(mTextSize);
        // The error text stays GONE until setErrMsg gets a non-empty message, even though mErrText
        // is already set on it.
        errTextView.setVisibility(GONE);
        errTextView.setGravity(Gravity.CENTER);
        mErrView.addView(errTextView);

        mErrbtnView = new TextView(getContext());
        // The button label is fixed here and is not taken from mErrText.
        mErrbtnView.setText("重试");
        mErrbtnView.setGravity(Gravity.CENTER);
        mErrbtnView.setTextColor(Color.parseColor("#f45a50"));
        mErrbtnView.setTextSize(14);
        mErrbtnView.setBackgroundResource(R.drawable.err_btn_selected);
        mErrbtnView.setPadding(0, 20, 0, 20);

        RelativeLayout.LayoutParams mBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mBtnParams.width = (int) (width / 2.5f);
        mErrView.addView(mErrbtnView, mBtnParams);

        RelativeLayout.LayoutParams mErrParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mErrParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mErrView, mErrParams);
    }

    /**
     * 绑定需要操作的视图
     *
     * @param view 需要隐藏和显示的视图
     */
    public void bindView(View view) {
        this.mBindView = view;
    }

    /**
     * 加载中
     */
    public void showLoading() {
        // Restarts the frame animation if showEmpty, showErr or showContent stopped it.
        start();
        if (null != mBindView) {
            mBindView.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
        mLoadingView.setVisibility(VISIBLE);
        mEmptyView.setVisibility(INVISIBLE);
        mErrView.setVisibility(INVISIBLE);
    }

    /**
     * A null or empty message is ignored, and the previous text stays.
     */
    public void setLoadingMsg(String loadingMsg) {
        if (!TextUtils.isEmpty(loadingMsg)) {
            loadingTextView.setText(loadingMsg);
        }
    }

    /**
     * 隐藏loadingView
     */
    public void showContent() {
        // Only the overlay is hidden and the panels keep their last visibility. Each other show
        // method sets all three panels again, so this does no harm.
        stop();
        setVisibility(GONE);
        if (null != mBindView) {
            mBindView.setVisibility(VISIBLE);
        }

    }

    /**
     * 空视图
     */
    public void showEmpty() {
        stop();
        if (null != mBindView) {
            mBindView.setVisibility(GONE);
        }

        setVisibility(VISIBLE);
        mEmptyView.setVisibility(VISIBLE);
        mErrView.setVisibility(INVISIBLE);
        mLoadingView.setVisibility(INVISIBLE);
    }

    /**
     * 设置空数据累的提示
     *
     * @param emptyMsg
     */
    public void setEmptyMsg(String emptyMsg) {
        // A null or empty message is ignored, and the previous text stays.
        if (!TextUtils.isEmpty(emptyMsg)) {
            emptytextTextView.setText(emptyMsg);
        }
    }

    /**
     * 失败 错误视图
     */
    public void showErr() {
        stop();
        if (null != mBindView) {
            mBindView.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
        mErrView.setVisibility(VISIBLE);
        mEmptyView.setVisibility(INVISIBLE);
        mLoadingView.setVisibility(INVISIBLE);
    }

    /**
     * Besides setting the text, this reveals the error text view, and it stays visible for later
     * showErr calls.
     */
    public void setErrMsg(String errMsg) {

        if (!TextUtils.isEmpty(errMsg)) {
            errTextView.setVisibility(VISIBLE);
            errTextView.setText(errMsg);
        }
    }

    /**
     * On click, looks up a method with this name declared directly on base's runtime class,
     * matched by the runtime classes of the arguments. For example, an Integer argument matches a
     * parameter declared as Integer, not int, and an inherited method is not found. Each call
     * replaces the previous listener.
     */
    public void buttonClick(final Object base, final String method, final Object... parameters) {
        mErrbtnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int length = parameters.length;
                Class<?>[] paramsTypes = new Class[length];
                for (int i = 0; i < length; i++) {
                    // A null argument throws here, outside the try, when the button is clicked.
                    paramsTypes[i] = parameters[i].getClass();
                }
                try {
                    Method m = base.getClass().getDeclaredMethod(method, paramsTypes);
                    // setAccessible lets private methods be called. Failures in lookup or
                    // invocation, including exceptions thrown by the target, are printed and
                    // otherwise ignored.
                    m.setAccessible(true);
                    m.invoke(base, parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same reflective lookup, null-argument rule and error handling as buttonClick, but fired by a
     * click anywhere on the empty panel.
     */
    public void emptyClick(final Object base, final String method, final Object... parameters) {
        mEmptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int length = parameters.length;
                Class<?>[] paramsTypes = new Class[length];
                for (int i = 0; i < length; i++) {
                    paramsTypes[i] = parameters[i].getClass();
                }
                try {
                    Method m = base.getClass().getDeclaredMethod(method, paramsTypes);
                    m.setAccessible(true);
                    m.invoke(base, parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The isRunning checks keep start from restarting a running animation and stop from acting on
     * a stopped one.
     */
    private void start() {
        if (null != mAnimationDrawable && !mAnimationDrawable.isRunning()) {
            mAnimationDrawable.start();
        }
    }

    private void stop() {
        if (null != mAnimationDrawable && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
    }
}
