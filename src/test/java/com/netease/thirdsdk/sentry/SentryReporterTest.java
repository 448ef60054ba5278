/*
 * Checks that a request made through VolleyManager that fails is stored as a row counted by
 * SentryRequestTable, and that starting SentrySendService posts the stored rows as JSON to the
 * collector path that LocalServer records. Each test sets the DSN, sends one document request,
 * waits for the row to be stored, then binds the service and waits for the post. setUp starts a
 * fresh proxy server before every test, and tearDown switches SentryReporter off and stops
 * whichever server the field holds at the end. Await.until polls for the row count and for the
 * received posts rather than asserting at once.
 */
package com.netease.thirdsdk.sentry;

import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.db.tableManager.SentryRequestTable;
import com.netease.nr.base.request.RequestFactory2;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A request of the app that fails is kept as an error report with its request info, and the send service posts
 * the kept reports to the collector.
 */
@RunWith(RobolectricTestRunner.class)
public class SentryReporterTest {

    /**
     * Reassigned in the second test after a restart, so tearDown always stops the server that is
     * running last.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        // Reporting is switched off before the server stops, so a later test starts with reporting
        // off until it sets a DSN of its own.
        SentryReporter.setEnabled(false);
        server.stop();
    }

    @Test
    public void aFailedRequestReachesTheCollectorWithItsRequestInfo() throws Exception {
        // the server config names a sentry server: reporting is on
        SentryReporter.setDsn("http://collector.example/sentry/passive");
        // The document id does not exist on the server, so the request fails with the 404 that the
        // report is expected to carry.
        VolleyManager.addRequest(new ApiRequest<>(RequestFactory2.createDocRequest("NOSUCHDOC", "full"),
                new PassThroughParser()));
        // The row must be stored before the service is bound; otherwise the service could start
        // with nothing to send.
        Await.until(() -> SentryRequestTable.count() == 1);

        // create() then bind() starts the service, and its sending is what the next wait observes
        // on the server.
        ServiceController<SentrySendService> service = Robolectric.buildService(SentrySendService.class).create().bind();
        Await.until(() -> !server.received("collector.example", "/sentry/passive").isEmpty());
        List<LocalServer.Request> posts = server.received("collector.example", "/sentry/passive");
        assertEquals("POST", posts.get(0).method);
        // The posted body is an object whose "data" array holds the reports; only the first entry
        // is checked.
        JSONObject report = new JSONObject(posts.get(0).body).getJSONArray("data").getJSONObject(0);
        assertEquals(404, report.getInt("f_responseCode"));
        assertTrue(report.getString("f_httpUrl"), report.getString("f_httpUrl").endsWith("/article/NOSUCHDOC/full.html"));
        assertEquals("GET", report.getString("f_method"));
        assertEquals("json", report.getString("f_requestType"));
        assertTrue(report.getString("f_headers").contains("data4-Sent-Millis"));
        // the sent reports are no longer kept
        Await.until(() -> SentryRequestTable.count() == 0);
        // Destroying the service ends it inside this test, so it does not keep sending while the
        // next test runs.
        service.destroy();
    }

    @Test
    public void aRequestWithNoAnswerIsReportedWithItsError() throws Exception {
        SentryReporter.setDsn("http://collector.example/sentry/passive");
        // With the server stopped, the request gets no answer, so the report is expected to hold
        // response code 0 and an exception message instead of an HTTP status.
        server.stop();
        VolleyManager.addRequest(new ApiRequest<>(RequestFactory2.createDocRequest("DOC1", "full"),
                new PassThroughParser()));
        // Waits for at least one row rather than exactly one; only the first posted entry is
        // checked further down.
        Await.until(() -> SentryRequestTable.count() >= 1);

        // The server is started again only after the failure is stored, so that the collector can
        // receive the post; the field now holds the new server for tearDown.
        server = LocalServer.startAsProxy();
        ServiceController<SentrySendService> service = Robolectric.buildService(SentrySendService.class).create().bind();
        Await.until(() -> !server.received("collector.example", "/sentry/passive").isEmpty());
        JSONObject report = new JSONObject(server.received("collector.example", "/sentry/passive").get(0).body)
                .getJSONArray("data").getJSONObject(0);
        assertEquals(0, report.getInt("f_responseCode"));
        assertTrue(report.getString("f_errorMsg"), report.getString("f_errorMsg").contains("Exception"));
        assertTrue(report.getString("f_httpUrl").endsWith("/article/DOC1/full.html"));
        service.destroy();
    }
}
