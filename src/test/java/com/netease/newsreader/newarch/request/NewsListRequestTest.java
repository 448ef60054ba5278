/*
 * Sends a NewsListRequest through VolleyManager to a LocalServer proxy and checks both the
 * transformer hook and how the answer maps onto NewsItemBean. The transformer records the list it
 * is handed and returns it unchanged, and the listener stores what is delivered, so assertSame
 * proves the delivered list is the transformer's output. The asserts then read nested fields of
 * the first item (video info, live info with a match score, local special items and unlike
 * reasons) and an image of the second item.
 */
package com.netease.newsreader.newarch.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NewsListRequestTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theListUnderTheColumnKeyBecomesNewsItemsAndPassesTheTransformer() {
        final AtomicReference<List<NewsItemBean>> transformed = new AtomicReference<>();
        final AtomicReference<List<NewsItemBean>> delivered = new AtomicReference<>();
        // The request is built from the URL, the column id and a transformer that passes its input
        // through.
        NewsListRequest request = new NewsListRequest("http://localhost/newarch/list.json", "T1348647909107",
                new BaseRequest.Transformer<List<NewsItemBean>>() {
                    @Override
                    public List<NewsItemBean> transform(List<NewsItemBean> source) {
                        transformed.set(source);
                        return source;
                    }
                });
        request.setResponseListener(new ResponseListener<List<NewsItemBean>>() {
            @Override
            public void onSuccess(int sequence, List<NewsItemBean> data) {
                delivered.set(data);
            }

            @Override
            public void onError(int sequence, VolleyError error) {
                // Any error callback throws an AssertionError instead of setting delivered.
                throw new AssertionError(error);
            }
        });

        VolleyManager.addRequest(request);
        // The wait ends only when a non-null list is delivered.
        Await.until(() -> delivered.get() != null);

        List<NewsItemBean> items = delivered.get();
        // Checking identity rather than equality shows that the delivered object is the very list
        // the transformer returned, so transform runs on the delivery path.
        assertSame(transformed.get(), items);
        assertEquals(2, items.size());
        NewsItemBean head = items.get(0);
        assertEquals("D001", head.getDocid());
        assertEquals(12, head.getReplyCount());
        assertEquals("live", head.getTAGS());
        // The expected value is a long literal, so the long overload of assertEquals is the one
        // used.
        assertEquals(1501552800L, head.getRecTime());
        assertEquals(95, head.getVideoinfo().getLength());
        assertEquals(300, head.getLive_info().getUser_count());
        assertEquals(2, head.getLive_info().getMatch_info().getHomeScore());
        // The local column's special items come under "subList".
        assertEquals("D011", head.getLocalSpecialExtra().get(0).getDocid());
        // The special extra stays null, which shows the subList items go only to
        // getLocalSpecialExtra.
        assertNull(head.getSpecialextra());
        assertEquals("Not interested", head.getUnlikeReason().get(0));
        assertEquals("http://img.cdn.example/a.png", items.get(1).getImgextra().get(0).getImgsrc());
    }
}
