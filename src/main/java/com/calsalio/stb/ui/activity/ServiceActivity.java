/*
 * Shows the customer service screen from its layout and sets the top bar's title and up
 * navigation.
 */
package com.calsalio.stb.ui.activity;

import android.os.Bundle;

import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.stb.R;

public class ServiceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_new);

        initHeader();
    }

    /**
     * This layout's bar id is commonTopBar, not common_top_bar as on the partners screen.
     */
    protected void initHeader() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.commonTopBar);
        mCommonTopBar.setTitle("客服中心");
        mCommonTopBar.setUpNavigateMode();
    }
}
