/*
 * Tests the payment path from the SDK's entry point: device registration under the phone-state
 * permission, the order screen, the pay dialog on PayingActivity and the web payment page. Each
 * test reads the request bodies the server got through the base class. A route added during a test
 * changes the answer to later requests of that path. The web case calls the page's JavaScript
 * bridge object directly instead of running a script.
 */
package com.netease.epay.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.core.BizType;
import com.netease.epay.sdk.event.EpayEvent;
import com.netease.epay.sdk.ui.activity.DeviceRegisterActivity;
import com.netease.epay.sdk.ui.activity.OrderInfoActivity;
import com.netease.epay.sdk.ui.activity.PayingActivity;
import com.netease.epay.sdk.ui.activity.WebActivity;
import com.netease.epay.sdk.ui.fragment.PayDialogFragment;
import com.netease.epay.sdk.util.IntentUtil;
import com.netease.epay.sdk.util.web.WebViewHelper;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying an order: device registration, the order, the pay dialog and the web payment page. The
 * wallet server decides whether an order is paid; it answers unpaid unless a test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class EpayPayFlowTest extends EpayTestBase {

    /**
     * Finds the pay dialog by its tag, the simple class name of PayDialogFragment, and types six
     * digits, which sends pay.htm. A second call types into the same dialog, so that dialog must
     * still be shown after an unpaid answer.
     */
    private void enterPassword(PayingActivity paying) {
        PayDialogFragment dialog = (PayDialogFragment) paying.getSupportFragmentManager()
                .findFragmentByTag(PayDialogFragment.class.getSimpleName());
        ((TextView) dialog.getDialog().findViewById(R.id.inputView)).setText("123456");
    }

    @Test
    public void paymentRegistersTheDeviceShowsTheOrderAndEndsOnlyWhenPaid() {
        Application app = RuntimeEnvironment.getApplication();
        // READ_PHONE_STATE is granted before start so registration can go ahead; the refused case
        // below shows what the permission gates.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BizState.bizType = BizType.Epay;
        IntentUtil.start(host);

        DeviceRegisterActivity register = follow(host, DeviceRegisterActivity.class);
        awaitRequest("device_regist.htm", 1);
        Await.until(register::isFinishing);
        // Device registration sends no sessionId even though the base setup sets one.
        assertFalse(lastBody("device_regist.htm").contains("sessionId"));

        OrderInfoActivity order = follow(register, OrderInfoActivity.class);
        // The amount is filled in only after the order loads, so the test waits on the text
        // instead of reading it at once.
        Await.until(() -> "10.00".equals(((TextView) order.findViewById(R.id.tv_order_amount)).getText().toString()));
        assertEquals("会员月卡", ((TextView) order.findViewById(R.id.tv_order_name)).getText().toString());
        assertEquals("待支付", ((TextView) order.findViewById(R.id.tv_order_state)).getText().toString());

        // The null argument shows goToPay does not need the clicked view to start
        // get_pay_info.htm.
        order.goToPay(null);
        awaitRequest("get_pay_info.htm", 1);
        Await.until(() -> shadowOf(order).peekNextStartedActivity() != null);
        PayingActivity paying = follow(order, PayingActivity.class);

        enterPassword(paying);
        awaitRequest("pay.htm", 1);
        assertTrue(lastBody("pay.htm").contains("\"bizType\":\"order\""));
        Await.until(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid answer shows a toast and posts no result.
        assertTrue(results.isEmpty());

        // the server now says the order is paid
        server.addRoute((s, request) -> request.path.equals("/api/pay.htm")
                ? "{\"retcode\":\"000000\"}".getBytes(StandardCharsets.UTF_8) : null);
        // This second try meets the new route, which answers retcode 000000 for /api/pay.htm only,
        // and the flow then posts success and finishes the paying screen.
        enterPassword(paying);
        Await.until(() -> !results.isEmpty());
        EpayEvent result = results.get(0);
        assertTrue(result.isSucc);
        assertEquals(BizType.Epay, result.biztype);
        assertTrue(paying.isFinishing());
    }

    @Test
    public void refusedPhonePermissionEndsThePayment() {
        BizState.bizType = BizType.Epay;
        // A null intent makes open build a plain one for DeviceRegisterActivity.
        DeviceRegisterActivity register = open(DeviceRegisterActivity.class, null);
        // Feeds a denied result straight into onRequestPermissionsResult, so no permission dialog
        // is involved.
        register.onRequestPermissionsResult(10001, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});

        assertEquals("权限不足，支付失败", ShadowToast.getTextOfLatestToast());
        // The denial ends the flow with code -105, finishes the screen and sends no
        // device_regist.htm request.
        assertEquals("-105", results.get(0).code);
        assertTrue(register.isFinishing());
        assertTrue(server.received(HOST, "/api/device_regist.htm").isEmpty());
    }

    @Test
    public void closingTheWebPaymentAsksForTheOrderAndAnUnpaidOneIsCancelled() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        // The page address goes in the WebActivity_h5PostUrl extra, and the screen loads it as its
        // WebView's last URL.
        intent.putExtra("WebActivity_h5PostUrl", "http://wallet.example/h5/pay.html");
        WebActivity web = open(WebActivity.class, intent);
        WebView webView = (WebView) web.findViewById(R.id.webView);
        assertEquals("http://wallet.example/h5/pay.html", shadowOf(webView).getLastLoadedUrl());

        // the page says it is done
        ((WebViewHelper) shadowOf(webView).getJavascriptInterface(WebViewHelper.JS_NAME)).close();
        // Closing does not end the flow at once: it queries the order first, and with the default
        // unpaid answer the result is a failure with code -100.
        awaitRequest("query_order_info.htm", 1);
        Await.until(() -> !results.isEmpty());
        assertFalse(results.get(0).isSucc);
        assertEquals("-100", results.get(0).code);
        assertTrue(web.isFinishing());
    }
}
