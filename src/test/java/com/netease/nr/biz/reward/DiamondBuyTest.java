/*
 * Logs in through AccountModel.onLoginSuccess, opens pages through NewsRouter against a
 * LocalServer proxy and builds whichever activity the router started. The buy tests wait for the
 * page to load, select offer s0 and press s2, then check what the wallet server received, what
 * AppParams holds and which payment activity started. Which request goes out depends on whether
 * AccountHelper already knows the login id. The record test checks that paging stops after a short
 * page. tearDown clears the account before stopping the server so the login does not carry into
 * the next test.
 */
package com.netease.nr.biz.reward;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.netease.epay.sdk.core.AppParams;
import com.netease.epay.sdk.ui.activity.DeviceRegisterActivity;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.biz.pc.account.AccountHelper;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.reward.bean.TransactionRecordBean;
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
 * Diamonds: the buy page shows the balance and the offers, a bought offer becomes a wallet order
 * that goes to the payment SDK (whose stand-in server answers unpaid), and the record page lists
 * the month with its records.
 */
@RunWith(RobolectricTestRunner.class)
public class DiamondBuyTest {

    /**
     * The application used for routing and for reading started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // The login must be in place before any page opens; its token is what the wallet account
        // request is expected to carry.
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
    }

    @After
    public void tearDown() {
        AccountModel.clearAccountData(false);
        server.stop();
    }

    /**
     * Builds the activity class named in the intent's component and passes it the intent, so the
     * router's extras reach the page; Class.forName throws if the class is missing.
     */
    private FragmentActivity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<FragmentActivity> type = (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aBoughtOfferIsOrderedAndHandedToThePayment() throws Exception {
        Bundle args = new Bundle();
        args.putString("key_args_from", "args_from_diamond");
        NewsRouter.openDiamondBuy(app, args);
        FragmentActivity activity = open(shadowOf(app).getNextStartedActivity());
        // Waits until rv reads "12" and s1 is shown, so the server data has been bound before s0
        // is read.
        Await.until(() -> "12".equals(((TextView) activity.findViewById(R.id.rv)).getText().toString())
                && activity.findViewById(R.id.s1).isShown());
        // The s3 text of offer s0 reads "30", the same amount that appears as diamond_30 in the
        // order body.
        assertEquals("30", ((TextView) activity.findViewById(R.id.s0).findViewById(R.id.s3)).getText().toString());

        activity.findViewById(R.id.s0).performClick();
        assertTrue(activity.findViewById(R.id.s0).isSelected());
        // Queues requestInit and waits for a login id, so this test takes the path with a known
        // login id; the next test skips this step on purpose.
        VolleyManager.addRequest(AccountModel.requestInit(null));
        Await.until(() -> !AccountHelper.getLoginId().isEmpty());
        activity.findViewById(R.id.s2).performClick();
        // orderId is set once the order response has been handled, which is when the request and
        // AppParams can be checked.
        Await.until(() -> "WYB-DIAMOND-0001".equals(AppParams.orderId));

        String order = server.received("wallet.example", "/secure/pay/recharge/order/epay/sdk/v2").get(0).body;
        assertTrue(order, order.contains("reader@163.com") && order.contains("diamond_30"));
        // The payment SDK's sessionId is taken from the server's order response.
        assertEquals("sign-reader", AppParams.sessionId);
        Intent payment = shadowOf(activity).getNextStartedActivity();
        // The payment SDK starts DeviceRegisterActivity as its first screen.
        assertEquals(DeviceRegisterActivity.class.getName(), payment.getComponent().getClassName());
    }

    @Test
    public void anOfferBoughtBeforeTheLoginIdIsKnownAsksTheWalletAccount() throws Exception {
        Bundle args = new Bundle();
        args.putString("key_args_from", "args_from_diamond");
        NewsRouter.openDiamondBuy(app, args);
        FragmentActivity activity = open(shadowOf(app).getNextStartedActivity());
        Await.until(() -> activity.findViewById(R.id.s1).isShown());

        activity.findViewById(R.id.s0).performClick();
        activity.findViewById(R.id.s2).performClick();
        Await.until(() -> !server.received("wallet.example", "/secure/pay/recharge/account/epay/sdk").isEmpty());
        String asked = server.received("wallet.example", "/secure/pay/recharge/account/epay/sdk").get(0).body;
        assertTrue(asked, asked.contains("token-reader"));
    }

    @Test
    public void theRecordListsTheMonthAndItsRecordsOnce() throws Exception {
        NewsRouter.openTransactionRecords(app);
        FragmentActivity activity = open(shadowOf(app).getNextStartedActivity());
        TransactionRecordListFragment fragment = (TransactionRecordListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TransactionRecordListFragment.class.getSimpleName());
        // Three rows are expected: the first gives month 12 and the third is marked last.
        Await.until(() -> fragment.getAdapter().getDataCount() == 3);

        TransactionRecordBean.HistoryEntity month = fragment.getAdapter().getItem(0);
        assertEquals(12, month.getMonth());
        assertTrue(fragment.getAdapter().getItem(2).isLast());
        // a short page is the last one: no further page is asked for
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Exactly one history request means the short page was taken as the last one.
        assertEquals(1, server.received("wallet.example", "/m-pay/query/gethistory").size());
        assertEquals(3, fragment.getAdapter().getDataCount());
    }
}
