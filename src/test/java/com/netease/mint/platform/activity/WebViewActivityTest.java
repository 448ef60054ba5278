/*
 * Robolectric tests that open WebViewActivity on the recharge address and drive its JS bridge
 * through shouldOverrideUrlLoading. The first checks the title bar's record action, that a
 * payment-scheme link is handed out as an ACTION_VIEW intent, and that the close handler finishes
 * the page. The second stores a login and sends two page requests, one to a platform path and one
 * to another host, then checks that only the platform request carries the token, and that the
 * other request has neither token nor userId.
 */
package com.netease.mint.platform.activity;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.netease.mint.platform.MintTestBase;
import com.netease.mint.platform.R;
import com.netease.mint.platform.control.AccessTokenManager;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.network.UrlConstants;
import com.netease.mint.platform.view.ActivityTitleBar;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recharge page: payment links go to the payment app, the page's bridge can close it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends MintTestBase {

    @Test
    public void rechargeHandsPaymentLinkToThePaymentAppAndClosesOnRequest() {
        Intent intent = new Intent(app(), WebViewActivity.class).putExtra("KEY_URL", UrlConstants.RECHARGE_URL);
        WebViewActivity page = open(WebViewActivity.class, intent);
        ActivityTitleBar titleBar = (ActivityTitleBar) page.findViewById(R.id.title_bar);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertEquals("充值记录", titleBar.getActionView().getText().toString());

        // A link with a non-web scheme: the bridge returns false for it, yet still starts it as a
        // view intent.
        String payment = "alipays://platformapi/startapp?appId=20000067&order=mint-7301";
        assertFalse(page.jsBridge.shouldOverrideUrlLoading((android.webkit.WebView) page.findViewById(R.id.register), payment));
        Intent handedOut = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handedOut.getAction());
        assertEquals(payment, handedOut.getDataString());

        // The record link of the title bar opens the recharge record page.
        titleBar.getActionView().performClick();
        assertEquals(UrlConstants.RECHARGE_RECORD_URL, shadowOf(page).getNextStartedActivity().getStringExtra("KEY_URL"));

        // A mintbridge call with handler=close is consumed, returning true, and finishes the
        // activity.
        assertTrue(page.jsBridge.shouldOverrideUrlLoading((android.webkit.WebView) page.findViewById(R.id.register),
                "mintbridge://call?handler=close&callbackId=1"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageRequestCarriesTheLoginToThePlatformOnly() {
        // The stored login that the interceptor in NetworkApi reads for its token and userId
        // headers.
        AccessTokenManager.getInstance().setAccessToken(new Gson().fromJson("{\"token\":\"t-1\",\"userId\":\"u-1\"}", AccessTokenBean.class));
        WebViewActivity page = open(WebViewActivity.class, new Intent(app(), WebViewActivity.class).putExtra("KEY_URL", UrlConstants.RECHARGE_URL));
        // The relative path resolves against the platform's base address. The full address points
        // at another host, so it must get no login headers.
        for (String url : new String[]{"api/room/list", "http://files.example/page"}) {
            page.jsBridge.shouldOverrideUrlLoading(null, "mintbridge://call?handler=request&data=" + android.net.Uri.encode("{\"url\":\"" + url + "\"}"));
        }
        // Page requests run asynchronously, so the test waits until the server has seen exactly
        // one request at each address.
        Await.until(() -> server.received(HOST, "/api/room/list").size() == 1 && server.received("files.example", "/page").size() == 1);
        assertEquals("t-1", server.received(HOST, "/api/room/list").get(0).exchange.getRequestHeaders().getFirst("token"));
        assertNull(server.received("files.example", "/page").get(0).exchange.getRequestHeaders().getFirst("token"));
        assertNull(server.received("files.example", "/page").get(0).exchange.getRequestHeaders().getFirst("userId"));
    }
}
