/*
 * Exercises the password login screen under Robolectric, with a local proxy server recording what
 * the screen sends. Each test builds the screen in a SingleFragmentActivity, fills the two text
 * fields and clicks mm. The first test checks that a blank account sends nothing and that a bare
 * name signs in as its mail account. The second checks that a refused password shows its message
 * and keeps the screen open. tearDown clears the stored account, so a login made in one test does
 * not carry into the next.
 */
package com.netease.nr.biz.pc.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The password login: an account of spaces is refused before anything is sent; a name without a
 * domain signs in as the 163 mail account, and the login screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        AccountModel.clearAccountData(false);
        server.stop();
    }

    @Test
    public void aBlankAccountIsRefusedAndANameSignsInAsItsMailAccount() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                AccountLoginFragment.class.getName(), null, new Bundle());
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        EditText account = (EditText) activity.findViewById(R.id.me);
        EditText password = (EditText) activity.findViewById(R.id.mk);

        account.setText("   ");
        password.setText("secret");
        activity.findViewById(R.id.mm).performClick();
        // Idling the main looper runs any work the click posted, so an empty request list below
        // means nothing was sent, not just nothing sent yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.received("accounts.example", "/services/safeUserLoginForMob").isEmpty());

        account.setText("Reader");
        // The second click reuses the password typed before; only the account field changed.
        activity.findViewById(R.id.mm).performClick();
        Await.until(AccountModel::isLoggedIn);

        assertEquals("reader@163.com", AccountModel.getMainAccount());
        assertEquals("token-reader", AccountModel.getToken());
        // "Reader" is lowercased and given the domain before it is sent, so it goes out
        // URL-encoded as reader%40163.com.
        assertTrue(server.received("accounts.example", "/services/safeUserLoginForMob").get(0).body
                .contains("username=reader%40163.com"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordLeavesTheUserSignedOut() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                AccountLoginFragment.class.getName(), null, new Bundle());
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.me)).setText("reader@163.com");
        ((EditText) activity.findViewById(R.id.mk)).setText("wrong");
        activity.findViewById(R.id.mm).performClick();
        final String told = activity.getString(R.string.pc_login_wrong_password);
        // The message is read from the toast's toast_text view, because the toast shows a custom
        // view.
        Await.until(() -> ShadowToast.getLatestToast() != null && told.equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString()));

        assertFalse(AccountModel.isLoggedIn());
        // Unlike the successful login above, a refused password leaves the screen open.
        assertFalse(activity.isFinishing());
    }
}
