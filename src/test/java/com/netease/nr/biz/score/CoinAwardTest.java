/*
 * Posts a coin award for a task through CoinFlushRegistry.ScorePostTask against a LocalServer
 * proxy, then opens the main screen on its personal centre tab. It polls the coin view until it
 * shows the server's balance. A second award, posted while that screen is open, must move the
 * shown balance without reopening it. The tests run with the RealTabHost shadows.
 */
package com.netease.nr.biz.score;

import android.content.Intent;
import android.widget.TextView;

import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.phone.main.MainActivity;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;
import com.nt.topline.testing.RealTabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A coin award for a task: the server adds the task's coins to the user's balance, which the personal centre then
 * shows, and hears of the next award at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class CoinAwardTest {

    private LocalServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
    }

    @After
    public void tearDown() {
        if (main != null) {
            // Only a main screen that was built is torn down, since a test that fails before
            // building it leaves main null.
            main.pause().stop().destroy();
        }
        AccountModel.clearAccountData(false);
        server.stop();
    }

    @Test
    public void thePersonalCentreShowsTheBalanceAfterEachAward() {
        // An atomic flag, so the callback's write is seen by the thread that polls it.
        final AtomicBoolean awarded = new AtomicBoolean();
        new CoinFlushRegistry.ScorePostTask(RuntimeEnvironment.getApplication(), "comment", "TESTDOC0001", false)
                .post(() -> awarded.set(true));
        Await.until(awarded::get);

        // the personal centre tab asks for the balance: the comment's 20 coins
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("main_tab_index", 3)).setup();
        // The balance is polled from view aj5 because it arrives from the server after the screen
        // is set up.
        final TextView coins = (TextView) main.get().findViewById(R.id.aj5);
        Await.until(() -> "20".equals(coins.getText().toString()));

        // an award for reading adds its 10 coins, and the shown balance follows
        new CoinFlushRegistry.ScorePostTask(main.get(), "article", "P1001", false).post(null);
        // 30 is the comment's 20 plus the article award's 10.
        Await.until(() -> "30".equals(coins.getText().toString()));
    }
}
