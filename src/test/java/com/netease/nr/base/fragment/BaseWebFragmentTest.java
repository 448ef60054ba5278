package com.netease.nr.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.pc.account.AccountModel;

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

    @Test
    public void thePageLoadsAndTheBridgeHandlesItsSchemes() {
        // signed out, whatever an earlier test of this process left
        AccountModel.clearAccountData(false);
        Bundle args = new Bundle();
        args.putString("param_url", "http://portal.example/page.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class);
        intent.putExtra("fragment_name", BaseWebFragment.class.getName());
        intent.putExtra("fragment_tag", "web");
        intent.putExtra("fragment_argu", args);
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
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
}
