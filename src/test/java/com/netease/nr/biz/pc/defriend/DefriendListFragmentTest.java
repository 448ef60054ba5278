/*
 * Opens DefriendListFragment in a SingleFragmentActivity while signed in, against a local proxy
 * server. One test reads the loaded adapter and the action bar title, then posts the block-status
 * event and checks that the count rises. The other test taps R.id.rh and checks the toast text.
 * setUp signs in first, and tearDown clears the account and stops the server.
 */
package com.netease.nr.biz.pc.defriend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.pc.account.AccountModel;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * The block list shows the blocked users of the profile, and its title counts them out of 10 as
 * users are blocked and unblocked.
 */
@RunWith(RobolectricTestRunner.class)
public class DefriendListFragmentTest {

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
    public void theBlockedUsersShowCountedOutOfTen() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                DefriendListFragment.class.getName(), null, new Bundle());
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        // Found by the tag equal to its class name, under which the activity adds it.
        DefriendListFragment fragment = (DefriendListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(DefriendListFragment.class.getName());
        // Waits for the single entry the server returns.
        Await.until(() -> fragment.getAdapter().getDataCount() == 1);
        assertEquals("user-noisy", fragment.getAdapter().getItem(0).getUserId());
        // R.string.i0 is formatted with the count and the limit: one blocked user gives (1, 10).
        assertEquals(activity.getString(R.string.i0, 1, 10), String.valueOf(activity.getSupportActionBar().getTitle()));

        // Posting TRUE under key_defriend_status_update raises the count from 1 to 2. Idling
        // delivers it on the main looper before the title is read.
        EventCenter.getInstance().post("key_defriend_status_update", Boolean.TRUE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.i0, 2, 10), String.valueOf(activity.getSupportActionBar().getTitle()));
    }

    @Test
    public void unblockingAUserSaysItIsUnblocked() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                DefriendListFragment.class.getName(), null, new Bundle());
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        // R.id.rh may appear only after the list loads, so the test waits for it.
        Await.until(() -> activity.findViewById(R.id.rh) != null);
        activity.findViewById(R.id.rh).performClick();
        Await.until(() -> ShadowToast.getLatestToast() != null);
        // The expected toast text is R.string.hy.
        assertEquals(activity.getString(R.string.hy),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
    }
}
