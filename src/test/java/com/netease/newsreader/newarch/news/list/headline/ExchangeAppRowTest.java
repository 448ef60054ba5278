/*
 * Switches ads on and marks a Wi-Fi network as connected. It then fetches the exchange app through
 * a CommonRequest whose transformer stores the bean in ExchangeAppManager and only then queues the
 * channel position request. Once the position bean is there, the test opens the headline column
 * and waits for the data item that is an AdItemBean with dsp type 3. That row must be bound to
 * ExchangeAdHolder and show the app's download message. tearDown releases the ad manager and stops
 * the server.
 */
package com.netease.newsreader.newarch.news.list.headline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.news.list.ListScreens;
import com.netease.newsreader.newarch.request.CommonRequest;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.exchange.ExchangeAppManager;
import com.netease.nr.biz.exchange.bean.ExchangeAppBean;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The headline column shows the exchange app fetched from the exchange server as a row of its own. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeAppRowTest {

    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // Not the first launch: ads are on.
        ConfigDefault.setFirstStartCity(false);
        // Written together with the city flag before AdManager.getInstance(true), so the manager
        // sees both values.
        ConfigDefault.setAppFirstStartTime(0L);
        AdManager.getInstance(true);
        // The shadowed ConnectivityManager reports a connected Wi-Fi network, so code that reads
        // the active network sees one.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        AdManager.getInstance(false).release();
        server.stop();
    }

    @Test
    public void headlineColumnShowsTheExchangeAppRow() {
        // The exchange app and its place are fetched as the main screen asks for them.
        CommonRequest<ExchangeAppBean> request = new CommonRequest<>(RequestFactory2.createAppIdCheckRequest(),
                new ResponseParser<ExchangeAppBean>() {
                    @Override
                    public ExchangeAppBean parse(String response) {
                        // Turns the raw response into an ExchangeAppBean with JsonUtils.
                        return JsonUtils.fromJson(response, ExchangeAppBean.class);
                    }
                });
        VolleyManager.addRequest(request.setTransformer(new BaseRequest.Transformer<ExchangeAppBean>() {
            @Override
            public ExchangeAppBean transform(ExchangeAppBean bean) {
                // updateShowState runs before the position request is queued, so the cached app
                // bean already exists when the channel position arrives.
                ExchangeAppManager.updateShowState(bean);
                VolleyManager.addRequest(ExchangeAppManager.requestChannelPos());
                return bean;
            }
        }));
        // The channel position bean comes from the last request in the chain, so waiting on it
        // covers both fetches.
        Await.until(() -> ExchangeAppManager.getChannelPosBean() != null);
        // An app that is not installed is offered with its download message, which names it.
        String title = ExchangeAppManager.getCachedAppBean().getDownloadMsg();

        FragmentActivity activity = ListScreens.startColumn("T1348647909107");
        final NewarchHeadlineNewsListFragment list = ListScreens.find(activity, NewarchHeadlineNewsListFragment.class);
        // exchangeRow returns -1 until the exchange item has been merged into the list.
        Await.until(() -> exchangeRow(list) >= 0);

        RecyclerView recycler = ListScreens.layout(list.getView());
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(
                list.getNewsListAdapter().toAdapterPosition(exchangeRow(list)));
        assertTrue(row instanceof ExchangeAdHolder);
        assertEquals(title, ((TextView) row.itemView.findViewById(R.id.cl)).getText().toString());
        assertTrue(title.contains("Partner Reader"));
    }

    /**
     * Returns the first data index whose item is an AdItemBean with dsp type 3, or -1 when the
     * adapter is null or no item matches; for example, items [news, news, that ad] give 2.
     */
    private static int exchangeRow(NewarchHeadlineNewsListFragment list) {
        if (list.getNewsListAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getNewsListAdapter().getDataCount(); i++) {
            Object item = list.getNewsListAdapter().getItem(i);
            if (item instanceof AdItemBean && ((AdItemBean) item).getDspType() == 3) {
                return i;
            }
        }
        return -1;
    }
}
