/*
 * Opens WebViewActivity on the recharge URL and calls its jsBridge's shouldOverrideUrlLoading
 * directly, first with a payment link and then with a bridge call to close. Through the shadow
 * activity it checks the intents the page starts, the title bar's record action, and that the page
 * finishes when the bridge asks it to close.
 */
package com.netease.mint.platform.activity;

import android.content.Intent;
import android.view.View;

import com.netease.mint.platform.MintTestBase;
import com.netease.mint.platform.R;
import com.netease.mint.platform.network.UrlConstants;
import com.netease.mint.platform.view.ActivityTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

        String payment = "alipays://platformapi/startapp?appId=20000067&order=mint-7301";
        // The payment link is not consumed (false); the page instead starts an ACTION_VIEW intent
        // that carries the link unchanged.
        assertFalse(page.jsBridge.shouldOverrideUrlLoading((android.webkit.WebView) page.findViewById(R.id.register), payment));
        Intent handedOut = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handedOut.getAction());
        assertEquals(payment, handedOut.getDataString());

        // The record link of the title bar opens the recharge record page.
        titleBar.getActionView().performClick();
        // getNextStartedActivity hands out the started intents in order, and the payment intent
        // was already taken at 512, so this one comes from the title bar click.
        assertEquals(UrlConstants.RECHARGE_RECORD_URL, shadowOf(page).getNextStartedActivity().getStringExtra("KEY_URL"));

        // A mintbridge call with handler=close is consumed (true) and finishes the page.
        assertTrue(page.jsBridge.shouldOverrideUrlLoading((android.webkit.WebView) page.findViewById(R.id.register),
                "mintbridge://call?handler=close&callbackId=1"));
        assertTrue(page.isFinishing());
    }
}
