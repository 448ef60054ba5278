package com.netease.nr.biz.pc.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nr.base.activity.SingleFragmentActivity;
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

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the profile: a new nickname typed in the nickname dialog is sent to the account server
 * and, once taken, kept and shown on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileSettingFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
    }

    @After
    public void tearDown() {
        AccountModel.clearAccountData(false);
        server.stop();
    }

    @Test
    public void aNewNicknameIsSentKeptAndShown() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                MyProfileSettingFragment.class.getName(), null, new Bundle());
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        activity.findViewById(R.id.a80).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyProfileSettingFragment.MyEditSimpleDialog) {
                dialog = ((DialogFragment) f).getDialog();
            }
        }
        ((EditText) dialog.findViewById(R.id.a8s)).setText("新名字");
        dialog.findViewById(R.id.lb).performClick();
        Await.until(() -> "新名字".equals(AccountModel.getNickName(activity)));

        assertEquals("新名字", ((TextView) activity.findViewById(R.id.a83)).getText().toString());
        assertTrue(server.received("app.example", "/uc/api/visitor/nick").get(0).body.contains("passport=reader%40163.com"));
    }
}
