/*
 * Exercises ApiRequest through VolleyManager against a LocalServer proxy. It covers a GET with
 * encoded query params parsed into a bean, POSTs of form params and of a raw body returned as
 * text, and the paths for an error answer, broken JSON and a cancelled request. Each request gets
 * a Listener that stores the sequence, data or error in atomics and counts its calls, so values
 * written by the callbacks are visible to the test thread polling with Await.until. Each test
 * compares the requests it sent with the server's received records, looked up by host and path.
 */
package com.netease.newsreader.newarch.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.newarch.bean.FinanceEntranceBean;
import com.netease.nr.base.request.RequestFactory;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    // OkHttpStack resolves the host itself, so these requests use a name this machine resolves; they
    // still reach the stand-in server as the proxy.
    private static final String BASE = "http://localhost/newarch/";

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
    public void getSendsEncodedUrlParamsAndHandsTheBeanWithItsRequestTag() {
        // The value "a b&c" holds a space and an ampersand, so the query check shows both being
        // encoded: the space as + and & as %26, giving nickname=a+b%26c.
        List<RequestParam> params = Arrays.asList(new RequestParam("nickname", "a b&c"), new RequestParam("start", "0"));
        ApiRequest<FinanceEntranceBean> request = new ApiRequest<>(RequestFactory.get(BASE + "quotes.json", params), FinanceEntranceBean.class);
        Listener<FinanceEntranceBean> listener = new Listener<>();
        request.setResponseListener(listener);
        // The request tag comes back as the sequence argument of the callback, which is why 7 is
        // asserted below.
        request.setRequestTag(7);

        VolleyManager.addRequest(request);
        Await.until(() -> listener.done());

        assertEquals(7, listener.sequence.get());
        List<FinanceEntranceBean.DataBean.QuoteDataBean> quotes = listener.data.get().getData().getQuoteDataList();
        assertEquals(2, quotes.size());
        assertEquals("Index A", quotes.get(0).getEntranceTitle());
        // The updown value is a double, so it is compared within a delta of 0.0001.
        assertEquals(-12.5, quotes.get(0).getUpdown(), 0.0001);
        assertEquals("http://finance.example/index/b.html", quotes.get(1).getEntranceUrl());
        assertEquals("nickname=a+b%26c&start=0", server.received("localhost", "/newarch/quotes.json").get(0).query);
    }

    @Test
    public void postSendsTheFormParamsOrTheRawBody() {
        Listener<String> form = new Listener<>();
        VolleyManager.addRequest(new ApiRequest<String>(RequestFactory.post(BASE + "form",
                Arrays.asList(new RequestParam("id", "42"))), new PassThroughParser(), form));
        Listener<String> raw = new Listener<>();
        VolleyManager.addRequest(new ApiRequest<String>(RequestFactory.postBody(BASE + "form", "{\"id\":42}"),
                new PassThroughParser(), raw));
        // The two POSTs go to the same path and can reach the server in either order.
        Await.until(() -> form.done() && raw.done());

        List<LocalServer.Request> received = server.received("localhost", "/newarch/form");
        assertEquals(2, received.size());
        // The exclusive-or holds only when exactly one of the two records has this body, whatever
        // order they arrived in.
        assertTrue(received.get(0).body.equals("id=42") ^ received.get(1).body.equals("id=42"));
        assertTrue(received.get(0).body.equals("{\"id\":42}") ^ received.get(1).body.equals("{\"id\":42}"));
        assertEquals("POST", received.get(0).method);
        // trim makes the comparison ignore leading or trailing whitespace in the raw response
        // text.
        assertEquals("{\"code\":1,\"msg\":\"ok\"}", form.data.get().trim());
    }

    @Test
    public void errorAnswerReachesTheErrorCallbackBrokenJsonGivesNoBeanAndCancelledRequestsHearNothing() {
        Listener<FinanceEntranceBean> broken = new Listener<>();
        // setCallback and setListener return the request, so each chains straight into addRequest;
        // each attaches the Listener whose done() is awaited below.
        VolleyManager.addRequest(new ApiRequest<>(RequestFactory.get(BASE + "broken.json", null), FinanceEntranceBean.class)
                .setCallback(broken));
        Listener<FinanceEntranceBean> missing = new Listener<>();
        VolleyManager.addRequest(new ApiRequest<>(RequestFactory.get(BASE + "none.json", null), FinanceEntranceBean.class)
                .setListener(missing));
        Await.until(() -> broken.done() && missing.done());

        // The gson parser gives no bean for text it can't read; the listeners check for null.
        assertNull(broken.error.get());
        assertNull(broken.data.get());
        // A 404 answer reaches onError, and the status code is read from the error's
        // networkResponse.
        assertEquals(404, missing.error.get().networkResponse.statusCode);

        Object page = new Object();
        Listener<FinanceEntranceBean> cancelled = new Listener<>();
        ApiRequest<FinanceEntranceBean> request = new ApiRequest<>(RequestFactory.get(BASE + "quotes.json", null), FinanceEntranceBean.class);
        request.setResponseListener(cancelled);
        // The cancel tag ties the request to page, and cancelAll(page) runs right after
        // addRequest, before an answer can be delivered.
        request.setCancelTag(page);
        VolleyManager.addRequest(request);
        VolleyManager.cancelAll(page);
        // A later request to the same path is awaited so that the cancelled one has had time to be
        // answered had it not been cancelled; its listener must still show 0 calls.
        Listener<FinanceEntranceBean> after = new Listener<>();
        VolleyManager.addRequest(new ApiRequest<>(RequestFactory.get(BASE + "quotes.json", null), FinanceEntranceBean.class).setListener(after));
        Await.until(after::done);

        assertTrue(request.isCanceled());
        assertEquals(0, cancelled.calls.get());
    }

    /**
     * done() turns true after any callback, success or error, so tests can wait on it either way;
     * sequence starts at -1 so that a callback which never ran is visible.
     */
    private static class Listener<T> implements ResponseListener<T> {
        final AtomicInteger calls = new AtomicInteger();
        final AtomicInteger sequence = new AtomicInteger(-1);
        final AtomicReference<T> data = new AtomicReference<>();
        final AtomicReference<VolleyError> error = new AtomicReference<>();

        boolean done() {
            return calls.get() > 0;
        }

        @Override
        public void onSuccess(int sequence, T data) {
            this.sequence.set(sequence);
            this.data.set(data);
            calls.incrementAndGet();
        }

        @Override
        public void onError(int sequence, VolleyError error) {
            this.sequence.set(sequence);
            this.error.set(error);
            calls.incrementAndGet();
        }
    }
}
