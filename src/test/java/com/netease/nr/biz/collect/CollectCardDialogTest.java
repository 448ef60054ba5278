/*
 * A Robolectric test of card collecting with a logged-in reader and a local proxy server. The test
 * asks CollectCardManager to fetch a card and polls until it holds the card data. It then starts
 * CollectCardDialog from a plain host activity and follows the recorded intent to build the
 * dialog, checking its message text and the two button labels.
 */
package com.netease.nr.biz.collect;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.netease.nr.biz.collect.bean.RequestCardData;
import com.netease.nr.biz.pc.account.AccountModel;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Card collecting: a card won from the server is kept once its pictures are on disk, and the card
 * dialog then shows it with its text and the buttons of a card still being collected.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectCardDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // The card request is made with a logged-in account.
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
    }

    @After
    public void tearDown() {
        AccountModel.clearAccountData(false);
        server.stop();
    }

    @Test
    public void aWonCardIsShownOnceItsPicturesAreKept() {
        CollectCardManager.requestCardData("http://app.example/uc/activity/card/collect");
        Object[] card = {null};
        // A lambda can't assign a local variable, so the polled result is stored in a one-element
        // array. Polling ends when getCollectCardData returns non-null, which the class comment
        // ties to the card's pictures being on disk.
        Await.until(() -> (card[0] = CollectCardManager.getCollectCardData()) != null);
        assertEquals("新闻卡", ((RequestCardData) card[0]).getCardName());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host only records the start; the next line builds the dialog from that recorded
        // intent.
        CollectCardDialog.start(host, (RequestCardData) card[0], new int[]{10, 10});
        Intent started = shadowOf(host).getNextStartedActivity();
        // visible() attaches the window so the dialog's views are laid out before their text is
        // read.
        CollectCardDialog dialog = Robolectric.buildActivity(CollectCardDialog.class, started).setup().visible().get();
        assertTrue(!dialog.isFinishing());
        // The message includes the count of cards still needed, 2 here, as built from the server's
        // card data.
        assertEquals("恭喜获得一张新闻卡，再集 2 张就能领奖", ((TextView) dialog.findViewById(R.id.r5)).getText().toString());
        // Both button labels come from string resources, so the check holds in any locale the test
        // runs in.
        assertEquals(app.getString(R.string.hq), ((TextView) dialog.findViewById(R.id.r7)).getText().toString());
        assertEquals(app.getString(R.string.hm), ((TextView) dialog.findViewById(R.id.r8)).getText().toString());
    }
}
