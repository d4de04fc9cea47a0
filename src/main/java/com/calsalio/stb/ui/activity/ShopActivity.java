/*
 * Shows a store menu of three items, each opening a fixed web address in another app. initHeader
 * sets this activity as the click listener of all three items, onClick maps the clicked view's id
 * to its address, and onSkip hands that address to the system as a view intent. startShopActivity
 * opens the screen from any Context.
 */
package com.calsalio.stb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.stb.R;

public class ShopActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        initHeader();
    }

    private void initHeader() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mCommonTopBar.setTitle("商城");
        mCommonTopBar.setUpNavigateMode();

        ItemLinearLayout ll_item_one = (ItemLinearLayout) findViewById(R.id.ll_item_one);
        ll_item_one.setOnClickListener(this);
        ItemLinearLayout ll_item_two = (ItemLinearLayout) findViewById(R.id.ll_item_two);
        ll_item_two.setOnClickListener(this);
        ItemLinearLayout ll_item_three = (ItemLinearLayout) findViewById(R.id.ll_item_three);
        ll_item_three.setOnClickListener(this);
    }

    /**
     * Starts this screen with no extras.
     */
    public static void startShopActivity(Context context) {
        Intent intent = new Intent(context, ShopActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Clicks on views with other ids are ignored.
        switch (v.getId()) {
            case R.id.ll_item_one://微店
                onSkip("http://weidian.com/?userid=100000001#");
                break;
            case R.id.ll_item_two://淘宝
                onSkip("https://storefront.example/shop/view_shop.htm?user_number_id=1000000002");
                break;
            case R.id.ll_item_three://官方网站
                onSkip("http://www.vendor.example");
                break;
        }
    }

    private void onSkip(String url) {
        Uri uri = Uri.parse(url);
        // ACTION_VIEW lets the system choose an app for the address; startActivity throws
        // ActivityNotFoundException if no installed app can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        this.startActivity(intent);
    }
}
