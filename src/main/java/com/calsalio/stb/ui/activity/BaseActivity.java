package com.calsalio.stb.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;

/**
 * Base of the app's secondary screens: the top bar field, the context, a loading dialog and the
 * attachWidget hook, which runs right after the layout is set.
 */
public class BaseActivity extends AppCompatActivity {
    protected CommonTopBar mCommonTopBar;
    protected Context mContext;
    private CommonLoadingDialog.LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        attachWidget();
    }

    /**
     * Looks up the views of the layout; subclasses override it.
     */
    protected void attachWidget() {
    }

    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = CommonLoadingDialog.newInstance(this);
        }
        mLoadingDialog.show(msg);
    }

    public void hideDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.hide();
        }
    }
}
