package com.netease.nr.biz.pc.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.netease.epay.sdk.ui.activity.AccountDetailActivity;
import com.netease.newsreader.framework.net.OkHttpClientProvider;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.pc.account.AccountHelper;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.wallet.coupon.CouponListFragment;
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

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Request;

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
        plainWallet();
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
    }

    @After
    public void tearDown() {
        AccountModel.clearAccountData(false);
        server.stop();
    }

    /**
     * The wallet's pages are fixed to https, which the stand-in can't serve: the requests are sent
     * to it in plain http instead.
     */
    private static void plainWallet() throws Exception {
        Field client = OkHttpClientProvider.class.getDeclaredField("client");
        client.setAccessible(true);
        OkHttpClient plain = ((OkHttpClient) client.get(OkHttpClientProvider.getInstance())).newBuilder()
                .addInterceptor(chain -> {
                    Request r = chain.request();
                    return chain.proceed(!r.isHttps() ? r
                            : r.newBuilder().url(r.url().newBuilder().scheme("http").port(80).build()).build());
                }).build();
        client.set(OkHttpClientProvider.getInstance(), plain);
        for (String queue : new String[]{"sQueue", "sSyncQueue"}) {
            Field f = VolleyManager.class.getDeclaredField(queue);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void theWalletShowsItsItemsTheEpayAccountAndTheCoupons() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                MyWalletFragment.class.getName(), null, new Bundle());
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.akv);
        Await.until(() -> grid.getAdapter().getItemCount() == 3 && grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals("My red packets", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.cl)).getText().toString());

        // the account's login id comes from the login server, as at a sign-in
        VolleyManager.addRequest(AccountModel.requestInit(null));
        Await.until(() -> !AccountHelper.getLoginId().isEmpty());
        activity.findViewById(R.id.akp).performClick();
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AccountDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String asked = server.received("wallet.example", "/secure/pay/recharge/account/epay/sdk").get(0).body;
        assertTrue(asked, asked.contains("token-reader"));

        activity.findViewById(R.id.aks).performClick();
        assertEquals(CouponListFragment.class.getName(),
                shadowOf(activity).getNextStartedActivity().getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME));
    }
}
