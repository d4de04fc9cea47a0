/*
 * Shows a static partners screen from its layout, with the top bar titled and set to navigate up.
 */
package com.calsalio.stb.ui.activity;

import android.os.Bundle;

import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.stb.R;

public class PartnerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clife_layout);

        initHeader();
    }

    /**
     * mCommonTopBar is a field inherited from BaseActivity.
     */
    protected void initHeader() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mCommonTopBar.setTitle("合作伙伴");
        mCommonTopBar.setUpNavigateMode();
    }
}
