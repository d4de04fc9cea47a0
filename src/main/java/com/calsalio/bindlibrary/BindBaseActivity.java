/*
 * Provides the shared base for this library's activities. onCreate pushes the activity onto
 * ActivityStackManager, sets up the window and the subclass layout, creates the progress dialog,
 * and wires the shared header. It then hands over to the subclass hooks initView and
 * initViewOnClick, and on newer Android versions pads the header below a transparent status bar.
 * Header clicks are sent to leftClick or rightClick. tips, loading and dismiss post their work to
 * the UI thread, so background callbacks can call them. onDestroy pops the activity from the same
 * stack.
 */
package com.calsalio.bindlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.bindlibrary.tool.ActivityStackManager;
import com.calsalio.bindlibrary.tool.ToolUtils;
import com.calsalio.bindlibrary.widget.NetProgressDialog;
import com.calsalio.common.bind.logic.maneger.impl.BindManager;

import java.io.Serializable;

public abstract class BindBaseActivity extends Activity implements View.OnClickListener {
    /**
     * One static reference shared by every subclass, filled from the BindManager singleton when
     * the class loads.
     */
    protected static BindManager bindManager = BindManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the pop in onDestroy, so the stack holds only activities that have not been
        // destroyed.
        ActivityStackManager.getInstance().push(this);
        // Must come before setContentView, because Android refuses window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        // Created before initView, so subclasses may already call loading() from their own setup.
        netProgressDialog = NetProgressDialog.createDialog(this);
        // Runs before initView, so left, right and titile are already looked up when the subclass
        // hook runs.
        initDefaultView();
        initView();
        initViewOnClick();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {

            //初始化透明状态栏
            ToolUtils.initStatusBarColorTransparent(this);
            // bind_head is only looked up in this branch, so on older versions it stays null.
            bind_head = findViewById(R.id._bind_head);
            int statusBarHeight = ToolUtils.getStatusBarHeight(getBaseContext());
            //把头部布局往上面移动状态栏的高度
            if (bind_head != null)
                bind_head.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().pop(this);
    }

    private NetProgressDialog netProgressDialog;

    protected ImageView left, right;
    protected TextView titile;
    /**
     * Name of the private preferences file opened by getShareInstance.
     */
    final String fileName = "smartlink";
    protected View bind_head;

    protected abstract int getLayoutId();

    protected abstract CharSequence getHeadTitle();

    protected abstract void initView();

    protected abstract void initViewOnClick();

    protected abstract void leftClick();

    protected abstract void rightClick();


    private void initDefaultView() {
        left = (ImageView) findViewById(R.id.bind_head_back);
        if (left != null) {
            left.setOnClickListener(this);
        }
        right = (ImageView) findViewById(R.id.bind_head_setting);
        if (right != null) {
            right.setOnClickListener(this);
        }

        titile = (TextView) findViewById(R.id.bind_head_title);
        // A null or empty title leaves whatever text the layout already has.
        if (!TextUtils.isEmpty(getHeadTitle()) && titile != null) {
            titile.setText(getHeadTitle());
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id are ignored here.
        if (view != null) {
            if (view.getId() == R.id.bind_head_back) {
                leftClick();
            } else if (view.getId() == R.id.bind_head_setting) {
                rightClick();
            }
        }
    }

    protected void hideRight() {
        if (right != null) {
            // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
            // shift.
            right.setVisibility(View.INVISIBLE);
        }
    }

    protected void tips(final CharSequence tip) {
        // The application context lets the toast outlive this activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
            }
        });


    }

    protected SharedPreferences getShareInstance() {
        return getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
    }


    /**
     * 隐藏系统键盘
     */
    public void hideInputMethod() {
        View view = getCurrentFocus();
        // With nothing focused there is no window token, so the call does nothing.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void setNetProDlgOnBackKeyListener(NetProgressDialog.OnBackKeyClickListener onBackKeyListener) {
        // The dialog is null until onCreate has run, and then the listener is dropped.
        if (netProgressDialog != null) {
            netProgressDialog.setOnBackKeyClickListener(onBackKeyListener);
        }
    }

    protected void loading(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (null != netProgressDialog) {
                    // An already visible dialog only gets new text, so show() is not called twice.
                    if (netProgressDialog.isShowing()) {
                        netProgressDialog.setMessage(msg);

                    } else {
                        netProgressDialog.setMessage(msg);
                        netProgressDialog.show();
                    }
                }
            }
        });

    }

    protected void dismiss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != netProgressDialog) {
                    netProgressDialog.dismiss();
                }
            }
        });

    }

    protected void gotoActivity(Class clasz) {
        Intent intent = new Intent(this, clasz);
        startActivity(intent);
    }

    protected void gotoActivity(Class clasz, String key, Serializable value) {
        Intent intent = new Intent(this, clasz);
        // A target built on this class can read the value back with getValue(key).
        intent.putExtra(key, value);
        startActivity(intent);
    }

    protected Serializable getValue(String key) {
        // Returns null when the launching intent has no extra under this key.
        return getIntent().getSerializableExtra(key);
    }
}
