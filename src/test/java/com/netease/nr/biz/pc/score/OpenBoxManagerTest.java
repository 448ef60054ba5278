/*
 * Checks OpenBoxManager, the singleton that decides from the server's times whether the sign-in
 * box shows, and that reports each decision to one listener. setUp starts the local proxy server,
 * signs a reader in, and records every visibility state together with whether it arrived on the
 * main looper. tearDown stops the timer and releases the singleton before it clears the account,
 * so a countdown left over from one test cannot report into the next test's lists.
 */
package com.netease.nr.biz.pc.score;

import android.os.Looper;

import com.netease.nr.biz.pc.account.AccountModel;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in box opens again two hours after it was last opened: the server's times decide, and
 * a box still closed opens by itself when the two hours are up.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenBoxManagerTest {

    private LocalServer server;
    /**
     * These are copy-on-write lists because the listener can run on another thread while the test
     * thread polls the lists inside Await.until.
     */
    private final List<Boolean> states = new CopyOnWriteArrayList<>();
    private final List<Boolean> onMainThread = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
        OpenBoxManager.getInstance().setListener(new OpenBoxManager.OpenBoxListener() {
            @Override
            public void onStateChanged(boolean visible) {
                states.add(visible);
                onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });
    }

    @After
    public void tearDown() {
        OpenBoxManager.getInstance().stopTimer();
        OpenBoxManager.getInstance().release();
        AccountModel.clearAccountData(false);
        server.stop();
    }

    @Test
    public void threeHoursAfterTheLastOpeningTheBoxShows() {
        OpenBoxManager.getInstance().requestSignBox();
        // The test waits for the first state instead of reading it at once, because requestSignBox
        // reaches the local server asynchronously.
        Await.until(() -> !states.isEmpty());

        assertEquals(Boolean.TRUE, states.get(0));
        assertFalse(onMainThread.contains(false));
        // The sign-box request has to carry the signed-in account's passport in its query string.
        assertTrue(server.received("app.example", "/explore/api/signBox").get(0).query.contains("passport="));
    }

    @Test
    public void aBoxOpenedJustUnderTwoHoursAgoOpensWhenTheTimeIsUp() {
        long now = 1765699200000L;
        // The last opening is set 7,199,800 ms before now, which is 200 ms short of two hours. The
        // first state is therefore hidden, and the countdown should show the box about 200 ms
        // later as the second state.
        OpenBoxManager.getInstance().onSignBoxResponse(now - 7200000L + 200L, now);
        assertEquals(Boolean.FALSE, states.get(0));

        Await.until(() -> states.size() == 2);
        assertEquals(Boolean.TRUE, states.get(1));
        assertFalse(onMainThread.contains(false));
    }

    @Test
    public void aReleaseStopsTheCountdown() throws InterruptedException {
        long now = 1765699200000L;
        OpenBoxManager.getInstance().onSignBoxResponse(now - 7200000L + 200L, now);
        OpenBoxManager.getInstance().release();
        // The sleep runs well past the 200 ms that were left, and idling the main looper delivers
        // any show that was posted. Only the first hidden state may remain.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, states.size());
    }
}
