/*
 * Tests registration and third-party binding on the account screens against a local proxy server.
 * The register test takes the intent that the login screen started and builds the activity from
 * it. It then drives that activity's web view by calling its WebViewClient directly with finished
 * URLs. The bind tests save a social account in OauthTable before opening the bind screen, and one
 * adds a server route that refuses the exchange.
 */
package com.netease.nr.biz.pc.account;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.base.db.tableManager.BeanSNS;
import com.netease.nr.base.db.tableManager.OauthTable;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register: the login screen opens the sign-up page of the account server; a finished page without a user name
 * keeps it open, one with the new name closes it and puts the name into the login screen. Bind: a signed-in
 * Weibo account is offered and exchanged at the account server for a login; a refused exchange is told.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndBindTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        AccountModel.clearAccountData(false);
        server.stop();
    }

    private static SingleFragmentActivity start(String fragment) {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(), fragment, null, new Bundle());
        return Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void theSignUpPageHandsOnlyARealNewNameToTheLoginScreen() {
        SingleFragmentActivity login = start(AccountLoginFragment.class.getName());
        // The click on m9 starts an activity. Robolectric only records that intent, so it is taken
        // and built here by hand.
        login.findViewById(R.id.m9).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        SingleFragmentActivity register = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        WebView web = (WebView) register.findViewById(R.id.xf);
        ShadowWebView page = shadowOf(web);
        assertEquals(ApiUrls.regMobUrl, page.getLastLoadedUrl());

        // A finished page with an empty username parameter must not close the page.
        page.getWebViewClient().onPageFinished(web, "http://accounts.example/reg/done.jsp?username=");
        assertFalse(register.isFinishing());

        page.getWebViewClient().onPageFinished(web, "http://accounts.example/reg/done.jsp?username=newreader%40163.com");
        assertTrue(register.isFinishing());
        assertEquals("newreader@163.com", ((EditText) login.findViewById(R.id.me)).getText().toString());
        assertFalse(AccountModel.isLoggedIn());
    }

    private static SingleFragmentActivity bindWithWeibo() {
        BeanSNS weibo = new BeanSNS();
        weibo.setType("sina");
        weibo.setToken("weibo-token");
        weibo.setTokenSecret("weibo-secret");
        weibo.setUserId("w42");
        weibo.setName("WeiboReader");
        // Saved before the bind screen opens, so the screen finds this account and offers it.
        OauthTable.saveSns(weibo);
        return start(AccountBindLoginFragment.class.getName());
    }

    @Test
    public void aSignedInWeiboAccountIsBoundForALogin() {
        SingleFragmentActivity activity = bindWithWeibo();
        // m5 inside m1 shows the saved account's name.
        assertEquals("WeiboReader", ((TextView) activity.findViewById(R.id.m1).findViewById(R.id.m5)).getText().toString());
        activity.findViewById(R.id.m1).performClick();
        Await.until(AccountModel::isLoggedIn);

        // The account and token that end up signed in come from the server's answer, not from the
        // saved social account.
        assertEquals("weixin_reader@wx.example", AccountModel.getMainAccount());
        assertEquals("token-weixin", AccountModel.getToken());
        String body = server.received("accounts.example", "/outerLogin/oauth2/exchageMobLoginToken.do").get(0).body;
        // The exchange request must name the saved type as target and send the saved token.
        assertTrue(body, body.contains("target=sina") && body.contains("access_token=weibo-token"));
    }

    @Test
    public void aRefusedExchangeIsToldAndLeavesTheUserSignedOut() {
        // The added route answers every /outerLogin/ path with retCode 460 and returns null for
        // any other path.
        server.addRoute((s, r) -> r.path.startsWith("/outerLogin/") ? "{\"retCode\":460}".getBytes(StandardCharsets.UTF_8) : null);
        SingleFragmentActivity activity = bindWithWeibo();
        activity.findViewById(R.id.m1).performClick();
        String told = activity.getString(R.string.fp);
        Await.until(() -> ShadowToast.getLatestToast() != null && told.equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString()));
        assertFalse(AccountModel.isLoggedIn());
    }
}
