/*
 * Runs VolleyManager requests against a local proxy server and checks how answers are delivered.
 * Each test builds a BaseRequest with an ObjectParser for PatchInfoBean. It adds the request with
 * addRequest or runs it with execute, then waits on an AtomicReference that the listener or worker
 * thread fills. The server is started before each test and stopped after it, and server.received
 * shows what actually reached it.
 */
package com.netease.newsreader.framework.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.patch.PatchInfoBean;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VolleyManagerTest {

    // OkHttpStack resolves the request's host itself before sending, so the test uses a name this
    // machine resolves; the request still goes through the stand-in server as the proxy.
    private static final String URL = "http://localhost/patch/info.json";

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
    public void answerIsParsedIntoTheBeanOnTheMainThread() {
        // AtomicReferences carry the result and the delivery thread from the callback to the test
        // thread.
        final AtomicReference<PatchInfoBean> result = new AtomicReference<>();
        final AtomicReference<Thread> deliveredOn = new AtomicReference<>();
        BaseRequest<PatchInfoBean> request = new BaseRequest<PatchInfoBean>(URL)
                .setParser(new ObjectParser<>(PatchInfoBean.class));
        request.setResponseListener(new ResponseListener<PatchInfoBean>() {
            @Override
            public void onSuccess(int sequence, PatchInfoBean data) {
                deliveredOn.set(Thread.currentThread());
                result.set(data);
            }

            @Override
            public void onError(int sequence, VolleyError error) {
                // Any error fails the test from inside the callback.
                throw new AssertionError(error);
            }
        });

        // addRequest reports true for this request.
        assertTrue(VolleyManager.addRequest(request));
        Await.until(() -> result.get() != null);

        // onSuccess ran on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), deliveredOn.get());
        assertEquals("detail_fix", result.get().getPatchKey());
        // Server text is decoded before parsing, so the character reference arrives resolved.
        assertEquals("Detail & list fix", result.get().getName());
        // Exactly one request reached the server for this answer.
        assertEquals(1, server.received("localhost", "/patch/info.json").size());
    }

    @Test
    public void postWithoutParamsIsSentAndAnswered() {
        final AtomicReference<Object> result = new AtomicReference<>();
        // This POST has no parameters set, and it must still be sent and answered.
        VolleyManager.addRequest(new BaseRequest<PatchInfoBean>(Request.Method.POST, URL)
                .setParser(new ObjectParser<>(PatchInfoBean.class))
                .setResponseListener(new ResponseListener<PatchInfoBean>() {
                    @Override
                    public void onSuccess(int sequence, PatchInfoBean data) {
                        result.set(data);
                    }

                    @Override
                    public void onError(int sequence, VolleyError error) {
                        result.set(error);
                    }
                }));
        Await.until(() -> result.get() != null);

        // The failure message is String.valueOf(result), so if an error arrived instead of a bean,
        // its text shows in the report.
        assertTrue(String.valueOf(result.get()), result.get() instanceof PatchInfoBean);
        assertEquals("detail_fix", ((PatchInfoBean) result.get()).getPatchKey());
        assertEquals("POST", server.received("localhost", "/patch/info.json").get(0).method);
    }

    @Test
    public void missingAnswerReachesTheErrorPath() {
        final AtomicReference<VolleyError> error = new AtomicReference<>();
        // No answer exists for this path, so the server replies 404.
        BaseRequest<PatchInfoBean> request = new BaseRequest<PatchInfoBean>("http://localhost/patch/none.json")
                .setParser(new ObjectParser<>(PatchInfoBean.class));
        request.setResponseListener(new ResponseListener<PatchInfoBean>() {
            @Override
            public void onSuccess(int sequence, PatchInfoBean data) {
                throw new AssertionError("no success expected");
            }

            @Override
            public void onError(int sequence, VolleyError e) {
                error.set(e);
            }
        });

        VolleyManager.addRequest(request);
        Await.until(() -> error.get() != null);

        // networkResponse is not null, so the error carries the HTTP answer with its status code.
        assertNotNull(error.get().networkResponse);
        assertEquals(404, error.get().networkResponse.statusCode);
    }

    @Test
    public void syncCallReturnsTheBeanOrNullOnError() throws Exception {
        final AtomicReference<PatchInfoBean> found = new AtomicReference<>();
        // The reference starts as "unset", so a null afterwards proves that execute ran and
        // returned null.
        final AtomicReference<Object> missing = new AtomicReference<>("unset");
        // Both execute calls run on their own thread, one after the other. The test waits for that
        // thread to end before reading either result.
        Thread worker = new Thread(() -> {
            found.set(VolleyManager.execute(new BaseRequest<PatchInfoBean>(URL)
                    .setParser(new ObjectParser<>(PatchInfoBean.class))));
            missing.set(VolleyManager.execute(new BaseRequest<PatchInfoBean>("http://localhost/patch/none.json")
                    .setParser(new ObjectParser<>(PatchInfoBean.class))));
        });
        worker.start();
        Await.until(() -> !worker.isAlive());

        // The successful call returns the parsed bean itself, so its checksum can be read
        // directly.
        assertEquals("9f2c1e", found.get().getChecksum());
        // A missing answer makes execute return null rather than throw.
        assertNull(missing.get());
    }

    @Test
    public void cancelledRequestIsNotDelivered() {
        final AtomicReference<Object> delivered = new AtomicReference<>();
        BaseRequest<PatchInfoBean> request = new BaseRequest<PatchInfoBean>(URL)
                .setParser(new ObjectParser<>(PatchInfoBean.class));
        // The request is tagged with the test instance so that cancelAll(this) matches it.
        request.setTag(this);
        request.setResponseListener(new ResponseListener<PatchInfoBean>() {
            @Override
            public void onSuccess(int sequence, PatchInfoBean data) {
                delivered.set(data);
            }

            @Override
            public void onError(int sequence, VolleyError error) {
                delivered.set(error);
            }
        });
        VolleyManager.addRequest(request);
        // The request is cancelled right after it is added, before any answer can be delivered.
        VolleyManager.cancelAll(this);

        // A second request on the same queue shows the queue went on past the cancelled one.
        final AtomicReference<PatchInfoBean> later = new AtomicReference<>();
        VolleyManager.addRequest(new BaseRequest<PatchInfoBean>(URL)
                .setParser(new ObjectParser<>(PatchInfoBean.class))
                .setResponseListener(new ResponseListener<PatchInfoBean>() {
                    @Override
                    public void onSuccess(int sequence, PatchInfoBean data) {
                        later.set(data);
                    }

                    @Override
                    public void onError(int sequence, VolleyError error) {
                    }
                }));
        Await.until(() -> later.get() != null);
        // Once the later request has been answered, the cancelled one has still delivered neither
        // data nor an error.
        assertNull(delivered.get());
    }
}
