/*
 * Sends requests built by RequestFactory2 through VolleyManager to a LocalServer, then checks what
 * the server recorded for a host and path and what the listener received. Each test starts its own
 * server in setUp and stops it in tearDown, so recorded requests do not carry over between tests.
 * send blocks until the request ends, whether it succeeds or fails.
 */
package com.netease.nr.base.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.biz.fb.FeedBackParamsBean;
import com.netease.nr.biz.fb.FeedBackReplyBean;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Requests built by RequestFactory2 reach the server with the parameters the code sets, and their callers get the
 * parsed bean.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestFactory2Test {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Wires a listener that stores either the parsed data or the error, queues the request and
     * waits until one of them is set. On error the returned reference stays null, so the caller's
     * get() yields null and the test fails at the next dereference.
     */
    private static <T> AtomicReference<T> send(ApiRequest<T> request) {
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<VolleyError> error = new AtomicReference<>();
        request.setResponseListener(new ResponseListener<T>() {
            @Override
            public void onSuccess(int tag, T data) {
                result.set(data);
            }

            @Override
            public void onError(int tag, VolleyError e) {
                error.set(e);
            }
        });
        VolleyManager.addRequest(request);
        // The wait checks both outcomes, so it does not depend on the request succeeding.
        Await.until(() -> result.get() != null || error.get() != null);
        return result;
    }

    @Test
    public void aGetCarriesItsParamsAndHandsTheParsedBean() {
        FeedBackReplyBean bean = send(new ApiRequest<>(RequestFactory2.createFeedbackFidsRequest("1001,1002"),
                FeedBackReplyBean.class)).get();

        // The comma in the id list arrives percent-encoded as %2C in the query.
        assertEquals("fids=1001%2C1002", server.received("app.example", "/uc/feedback/api/explore/reply/list").get(0).query);
        List<FeedBackReplyBean.FdReplyListBean> replies = bean.getFdReplyList();
        assertEquals(1, replies.size());
        assertEquals("1001", replies.get(0).getFid());
    }

    @Test
    public void aPostCarriesTheBeanAsJsonWithTheTypeOfItsSource() {
        FeedBackParamsBean params = new FeedBackParamsBean();
        params.setContent("The list does not load");
        // With PassThroughParser the request's result type is String, so the answer is checked as
        // text.
        String answer = send(new ApiRequest<String>(RequestFactory2.createFeedbackRequest(params,
                FeedBackParamsBean.FeedbackSourceEnum.REPORT), new PassThroughParser())).get();

        LocalServer.Request sent = server.received("app.example", "/uc/feedback/api/explore/add").get(0);
        assertEquals("POST", sent.method);
        assertTrue(sent.body, sent.body.contains("\"content\":\"The list does not load\""));
        // Only content was set on the bean, so the type value 6 in the JSON comes from the REPORT
        // source argument.
        assertTrue(sent.body, sent.body.contains("\"type\":6"));
        assertTrue(answer.contains("1001"));
    }
}
