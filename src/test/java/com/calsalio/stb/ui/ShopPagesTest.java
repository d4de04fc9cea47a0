/*
 * Opens the shop, partner and service screens under Robolectric with no cloud or sign-in, and
 * checks their top-bar titles and that each of the three shop rows starts an ACTION_VIEW intent
 * for its own address.
 */
package com.calsalio.stb.ui;

import android.content.Intent;

import com.calsalio.stb.R;
import com.calsalio.stb.ui.activity.PartnerActivity;
import com.calsalio.stb.ui.activity.ServiceActivity;
import com.calsalio.stb.ui.activity.ShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.calsalio.stb.TestSupport.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopPagesTest {

    @Test
    public void eachShopRowOpensItsAddress() {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        assertTrue(texts(shop.findViewById(R.id.common_top_bar)).contains("商城"));
        // Rows and addresses are paired by index.
        int[] rows = {R.id.ll_item_one, R.id.ll_item_two, R.id.ll_item_three};
        String[] urls = {"http://weidian.com/?userid=100000001#",
                "https://storefront.example/shop/view_shop.htm?user_number_id=1000000002",
                "http://www.vendor.example"};
        for (int i = 0; i < rows.length; i++) {
            shop.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // click.
            Intent intent = shadowOf(shop).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
    }

    @Test
    public void partnerAndServicePagesShowTheirTitles() {
        PartnerActivity partner = Robolectric.buildActivity(PartnerActivity.class).setup().get();
        assertTrue(texts(partner.findViewById(R.id.common_top_bar)).contains("合作伙伴"));
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        // The service screen's top bar has a different id from the other two screens.
        assertTrue(texts(service.findViewById(R.id.commonTopBar)).contains("客服中心"));
    }
}
