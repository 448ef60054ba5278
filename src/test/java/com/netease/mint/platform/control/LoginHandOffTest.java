/*
 * Replaces the base class's HostLogin with AccountLoginProvider, starts a login from a bare
 * activity, and checks that the host's account login screen was started. It then signs in through
 * AccountModel and checks the token request and the state that follows. A logout must then send an
 * anonymous token request and clear accountId.
 */
package com.netease.mint.platform.control;

import android.app.Activity;
import android.content.Intent;

import com.netease.mint.platform.MintTestBase;
import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.login.AccountLoginProvider;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.pc.account.AccountModel;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live room hands login to the host's account screen, and the host's login comes back as a token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginHandOffTest extends MintTestBase {

    @Test
    public void hostLoginComesBackAsTokenAndLogoutAsAnonymousToken() {
        // Clears any stored host account so the test starts logged out.
        AccountModel.clearAccountData(false);
        MintSDKLoginHelper.setLoginProvider(new AccountLoginProvider());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialises AppConfig again, this time with the activity rather than the application the
        // base class used.
        AppConfig.init(activity);
        final List<AccessTokenBean> tokens = new ArrayList<>();

        MintSDKLoginHelper.login(activity, new Callback<AccessTokenBean>() {
            @Override
            public void callBack(AccessTokenBean data) {
                tokens.add(data);
            }
        });
        Intent loginScreen = shadowOf(activity).getNextStartedActivity();
        // The login screen is recognised by the fragment class name that appears in the intent's
        // extras.
        assertTrue(loginScreen.getExtras().toString().contains("com.netease.nr.biz.pc.account.AccountLoginFragment"));

        // The host's login screen signs in.
        AccountModel.onLoginSuccess(activity, "reader@example.com", "tok123", "mail");
        Await.until(() -> tokens.size() == 1);
        assertEquals(200, tokens.get(0).getCode());
        String request = server.received(HOST, "/api/user/accessToken").get(0).body;
        // The body is form-encoded, so the "@" in the account name arrives as %40. The request is
        // passed as the assertion message so that a failure prints it.
        assertTrue(request, request.contains("loginType=token") && request.contains("accountName=reader%40example.com")
                && request.contains("accessKey=tok123"));
        assertEquals("reader@example.com", MintSDKLoginHelper.accountId);
        // The stored access token is the one from the server's response, not the host's tok123.
        assertEquals("tk-guest-7301", AccessTokenManager.getInstance().getAccessToken());

        AccountModel.logout(false);
        Await.until(() -> server.received(HOST, "/api/user/accessToken").size() == 2);
        assertTrue(server.received(HOST, "/api/user/accessToken").get(1).body.contains("loginType=anon"));
        // accountId is cleared in the background after logout, hence the wait.
        Await.until(() -> MintSDKLoginHelper.accountId == null);
    }
}
