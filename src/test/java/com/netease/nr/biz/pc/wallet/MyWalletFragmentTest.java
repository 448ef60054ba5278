/*
 * Drives the wallet screen inside SingleFragmentActivity against the local proxy server, after a
 * real password sign-in. The single test checks the grid's items, the cached copy of the wallet
 * answer, the launch of the epay account with its request to the wallet server, and the launch of
 * the coupon list. These steps run in that order because each click is checked by reading the
 * activity's next started intent.
 */
package com.netease.nr.biz.pc.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.netease.epay.sdk.ui.activity.AccountDetailActivity;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.wallet.bean.WalletItemBean;
import com.netease.nr.biz.pc.wallet.coupon.CouponListFragment;
import com.netease.util.data.ResultUtils;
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

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet lists the items the server gives (less those this version can't show), opens the epay account
 * with the platform sign the wallet server hands out, and opens the coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWalletFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // signed in with the account form's password sign-in, which also gets the install's login id
        VolleyManager.addRequest(AccountModel.login(RuntimeEnvironment.getApplication(), "reader@163.com", "secret",
                result -> AccountModel.onLoginSuccess(null, "reader@163.com",
                        (String) ((Map<?, ?>) ResultUtils.getResultData(result)).get("token"), "")));
        // Sign-in goes through Volley asynchronously, so the wallet must not open until
        // onLoginSuccess has stored the account.
        Await.until(AccountModel::isLogin);
    }

    @After
    public void tearDown() {
        AccountModel.clearAccountData(false);
        server.stop();
    }

    @Test
    public void theWalletShowsItsItemsTheEpayAccountAndTheCoupons() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                MyWalletFragment.class.getName(), null, new Bundle());
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.akv);
        // The wait covers both the item count and a bound first holder, because
        // findViewHolderForAdapterPosition returns null until the grid has laid out.
        Await.until(() -> grid.getAdapter().getItemCount() == 3 && grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals("My red packets", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.cl)).getText().toString());
        // the cached copy of that answer, read at the next start, shows the same single item
        assertEquals(1, ((WalletItemBean) new MyWalletFragment().loadLocal()).getWallet_itemList().size());

        activity.findViewById(R.id.akp).performClick();
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent peeked just above, so the intent read after
        // the coupon click is the coupon one.
        assertEquals(AccountDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The body of the epay sign request sent to the wallet server must include the reader's
        // token.
        String asked = server.received("wallet.example", "/secure/pay/recharge/account/epay/sdk").get(0).body;
        assertTrue(asked, asked.contains("token-reader"));

        activity.findViewById(R.id.aks).performClick();
        // Coupons open through FragmentIntentFactory, so the fragment's class name travels as an
        // extra rather than as the intent's component.
        assertEquals(CouponListFragment.class.getName(),
                shadowOf(activity).getNextStartedActivity().getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME));
    }
}
