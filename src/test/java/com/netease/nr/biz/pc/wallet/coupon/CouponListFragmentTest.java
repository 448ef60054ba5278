/*
 * Hosts CouponListFragment in SingleFragmentActivity against a local proxy server with no sign-in,
 * and waits until its adapter holds two coupons. It then checks the first coupon's name and the
 * paging parameters of the request that loaded them. Each test gets a fresh server, stopped in
 * tearDown.
 */
package com.netease.nr.biz.pc.wallet.coupon;

import android.content.Intent;
import android.os.Bundle;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The coupon list of the wallet shows the coupons of the first page, asked for 20 at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponListFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCouponsOfTheFirstPageShow() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                CouponListFragment.class.getName(), null, new Bundle());
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        CouponListFragment fragment = (CouponListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CouponListFragment.class.getName());
        // The load answers asynchronously, so the test polls the adapter's data count before
        // reading any item.
        Await.until(() -> fragment.getAdapter().getDataCount() == 2);

        // Items come back as Object and are cast to CouponsBean, the type the adapter holds for
        // each coupon.
        assertEquals("阅读满减券", ((CouponBean.DataBean.CouponsBean) fragment.getAdapter().getItem(0)).getName());
        // Only the first recorded /uc/coupon/my request is read: it must ask for page 1 with
        // page_size 20. The query doubles as the assertion message.
        String query = server.received("app.example", "/uc/coupon/my").get(0).query;
        assertTrue(query, query.contains("page=1") && query.contains("page_size=20"));
    }
}
