package com.netease.nr.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.pc.account.AccountModel;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * An in-app web page: the URL loads in the WebView, and the page's schemes reach the bridge, which answers the page
 * through JavaScript or hands on to the part that serves them.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWebFragmentTest {

    private static SingleFragmentActivity open(Bundle args) {
        args.putString("param_url", "http://portal.example/page.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class);
        intent.putExtra("fragment_name", BaseWebFragment.class.getName());
        intent.putExtra("fragment_tag", "web");
        intent.putExtra("fragment_argu", args);
        return Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void thePageLoadsAndTheBridgeHandlesItsSchemes() {
        // signed out, whatever an earlier test of this process left
        AccountModel.clearAccountData(false);
        SingleFragmentActivity activity = open(new Bundle());
        BaseWebFragment page = (BaseWebFragment) activity.getSupportFragmentManager().findFragmentByTag("web");
        WebView webView = page.getWebView();
        assertEquals("http://portal.example/page.html", Shadows.shadowOf(webView).getLastLoadedUrl());

        // copy: the text goes to the clipboard and the page hears it is done
        assertTrue(page.shouldOverrideUrlLoading(webView, "copy://hello%20world"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().contains("__newsapp_copy_done"));

        // device: the page gets the device's details
        assertTrue(page.shouldOverrideUrlLoading(webView, "device://"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().contains("__newsapp_device_done"));

        // login: a signed-out user is sent to the sign-in page
        assertTrue(page.shouldOverrideUrlLoading(webView, "login://"));
        assertNotNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareUserInfoAlertAndDocModeReachTheirParts() {
        Bundle args = new Bundle();
        args.putString("param_title", "River park");
        SingleFragmentActivity activity = open(args);
        BaseWebFragment page = (BaseWebFragment) activity.getSupportFragmentManager().findFragmentByTag("web");
        WebView webView = page.getWebView();
        Shadows.shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://portal.example/page.html");
        BaseWebFragment2.Js js = (BaseWebFragment2.Js) Shadows.shadowOf(webView).getJavascriptInterface("extra");

        // share: the page is asked for its share details, and its answer opens the share panel
        assertTrue(page.shouldOverrideUrlLoading(webView, "share://"));
        assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().contains("_newsapp_show_snsselectfragment"));
        js._newsapp_show_snsselectfragment(null, "River park opens", "", "http://portal.example/page.html", "",
                "River park", "");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SnsSelectFragment));

        // userinfo: the page gets the user's details
        assertTrue(page.shouldOverrideUrlLoading(webView, "userinfo://"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().contains("__newsapp_userinfo_done"));

        // alert: the page's alert becomes an alarm and the page hears it was added
        assertTrue(page.shouldOverrideUrlLoading(webView, "alert://add"));
        assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().contains("_newsapp_alert_update"));
        js._newsapp_alert_update("A1", "2030-01-01 08:00:00", "2031-01-01 08:00:00", "daily", "Park", "It opens",
                "http://portal.example/park.html", 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().contains("__newsapp_alert_add_done(true)"));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(Shadows.shadowOf(alarms).getNextScheduledAlarm());

        // docmode: the page retitles its screen and closes it
        assertTrue(page.shouldOverrideUrlLoading(webView, "docmode://modifytitle/Park%20news"));
        assertEquals("Park news", activity.getSupportActionBar().getTitle().toString());
        assertTrue(page.shouldOverrideUrlLoading(webView, "docmode://close"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheSessionAndHaveRequestsSent() throws Exception {
        LocalServer server = LocalServer.startAsProxy();
        try {
            AccountModel.onLoginSuccess(null, "reader@163.com", "token-1", "");
            SingleFragmentActivity activity = open(new Bundle());
            BaseWebFragment page = (BaseWebFragment) activity.getSupportFragmentManager().findFragmentByTag("web");
            WebView webView = page.getWebView();
            WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
            BaseWebFragment2.Js js = (BaseWebFragment2.Js) Shadows.shadowOf(webView).getJavascriptInterface("extra");

            // a page elsewhere, reached by a link: it hears of no session, and the app sends no request for it
            client.onPageStarted(webView, "http://elsewhere.example/page.html", null);
            assertTrue(page.shouldOverrideUrlLoading(webView, "accountinfo://"));
            assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().contains("__newsapp_accountinfo_done()"));
            js._newsapp_request_param("1", "{\"method\":\"get\",\"url\":\"http://app.example/elsewhere\"}");

            // the app's own page gets the session, and its request goes out
            client.onPageStarted(webView, "http://portal.example/page.html", null);
            assertTrue(page.shouldOverrideUrlLoading(webView, "accountinfo://"));
            assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().contains("\"token\":\"token-1\""));
            js._newsapp_request_param("2", "{\"method\":\"get\",\"url\":\"http://app.example/own\"}");
            Await.until(() -> !server.received("app.example", "/own").isEmpty());
            assertTrue(server.received("app.example", "/elsewhere").isEmpty());
        } finally {
            server.stop();
        }
    }
}
