/*
 * Tests the phone-number login against a local proxy server. A helper opens the screen, types a
 * number and asks for a code, then waits until the first login request reaches the server; each
 * test then submits a code. setUp puts one shared store of this test's application into the static
 * preference fields of ConfigDefault and AccountModel, so what the login writes is what the
 * assertions read.
 */
package com.netease.nr.biz.pc.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.base.config.ConfigDefault;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The phone login: the code the server sends to the number signs the number in as a mobile
 * account; a wrong code is shown under the code field and signs nobody in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
        // The login is written through ConfigDefault and read through AccountModel: both keep a store made
        // by an earlier test's application, so both get this test's.
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication(), 1, "");
        // Both fields get the same instance; with two stores, a login written through one would
        // not be seen through the other.
        ReflectionHelpers.setStaticField(ConfigDefault.class, "prefStore", store);
        ReflectionHelpers.setStaticField(AccountModel.class, "store", store);
    }

    @After
    public void tearDown() {
        AccountModel.clearAccountData(false);
        server.stop();
    }

    /**
     * Returns only after login1.do was received, so the code step never runs before the number was
     * sent.
     */
    private SingleFragmentActivity openWithCodeSent() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                PhoneLoginFragment.class.getName(), null, new Bundle());
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.nn)).setText("13800138000");
        activity.findViewById(R.id.nj).performClick();
        Await.until(() -> !server.received("accounts.example", "/interfaces/yd/login1.do").isEmpty());
        return activity;
    }

    @Test
    public void theSentCodeSignsTheNumberIn() {
        SingleFragmentActivity activity = openWithCodeSent();
        ((EditText) activity.findViewById(R.id.nt)).setText("123456");
        // As the two tests show, the server accepts 123456 and refuses 000000.
        activity.findViewById(R.id.nv).performClick();
        Await.until(AccountModel::isLoggedIn);

        // The number becomes the main account with the mobile domain appended, and the token comes
        // from the server's answer.
        assertEquals("13800138000@mobile.portal.example", AccountModel.getMainAccount());
        assertEquals("token-phone", AccountModel.getToken());
    }

    @Test
    public void aWrongCodeIsShownUnderTheCodeField() {
        SingleFragmentActivity activity = openWithCodeSent();
        ((EditText) activity.findViewById(R.id.nt)).setText("000000");
        activity.findViewById(R.id.nv).performClick();
        final TextView error = (TextView) activity.findViewById(R.id.nr);
        // The wait ends when nr becomes visible; its text must then be string g2.
        Await.until(() -> error.getVisibility() == View.VISIBLE);

        assertEquals(activity.getString(R.string.g2), error.getText().toString());
        assertFalse(AccountModel.isLoggedIn());
        // Exactly one login2.do request was sent for the wrong code, so the failure is not
        // retried.
        assertTrue(server.received("accounts.example", "/interfaces/yd/login2.do").size() == 1);
    }
}
