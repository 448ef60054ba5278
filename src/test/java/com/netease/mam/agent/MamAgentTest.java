/*
 * Starts MamAgent with an AgentConfig and feeds Tracer two calls. One call succeeds and carries
 * headers; the other is an HTTP DNS lookup that fails. The test checks the stored record and the
 * DNS failure callback, then runs Harvest so the stored data is uploaded through the LocalServer
 * proxy to the collector. For each request id, the Tracer calls run as start, url, then details,
 * and the request ends with readEnd or exception.
 */
package com.netease.mam.agent;

import android.app.Application;

import com.netease.mam.agent.db.StoredData;
import com.netease.mam.agent.handler.Harvest;
import com.netease.mam.agent.tracer.Tracer;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The performance agent records traced HTTP calls and sends them to the collector when asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MamAgentTest {

    @Test
    public void tracedCallsAreStoredAndSentWhenAsked() throws Exception {
        LocalServer server = LocalServer.startAsProxy();
        try {
            AgentConfig config = new AgentConfig(RuntimeEnvironment.getApplication(), "product-1");
            config.setUploadTimes(0, 1);
            final List<String> dnsFailures = new ArrayList<>();
            // The callback receives the host, the ip and an error code, and the list stores each
            // failure as "host ip code".
            config.setDns((host, ip, errorCode, e) -> dnsFailures.add(host + " " + ip + " " + errorCode));
            MamAgent.start(RuntimeEnvironment.getApplication(), config);

            Tracer.requestStart(42);
            Tracer.url("http://api.example/news/list");
            Tracer.requestHeader("Accept", "application/json");
            Tracer.requestHeader("Cookie", "secret");
            Tracer.status(200);
            Tracer.bytesReceived(120);
            Tracer.readEnd();

            // a lookup through HTTP DNS that fails
            Tracer.requestStart(43);
            Tracer.url("http://img.example/a.png");
            Tracer.httpDns(true);
            Tracer.ip("10.0.0.8");
            Tracer.exception(new UnknownHostException("img.example"));
            // The assertion comes right after exception(), with no wait, so the callback runs
            // during that call.
            assertEquals("[img.example 10.0.0.8 -1001]", dnsFailures.toString());

            // The record returned by getTop is the one for request 42, as the url and status
            // checks below show.
            StoredData first = config.getDbManager().getTop();
            JSONObject record = new JSONObject(first.getContent());
            assertEquals("http://api.example/news/list", record.getString("url"));
            assertEquals(200, record.getInt("statusCode"));
            assertFalse(record.getJSONObject("requestHeaders").has("Cookie"));

            Harvest.get().execute();
            // The test waits for two uploads and checks the second, which carries the product key,
            // the data type and the SDK version headers along with the failure code.
            Await.until(() -> server.received("mam.collector.example", "/napm/upload").size() == 2);
            LocalServer.Request sent = server.received("mam.collector.example", "/napm/upload").get(1);
            assertEquals("product-1", sent.exchange.getRequestHeaders().getFirst("X-MAM-ProductKey"));
            assertEquals("H", sent.exchange.getRequestHeaders().getFirst("X-NAPM-DataType"));
            assertEquals(AgentConfig.getNewSDKVersion(), sent.exchange.getRequestHeaders().getFirst("X-NAPM-SDKVersion"));
            assertTrue(sent.body.contains("-1001"));
            // The test ends only after getTop reports a negative id, which happens once the upload
            // has been processed.
            Await.until(() -> config.getDbManager().getTop().getId() < 0);
        } finally {
            // The finally block stops Harvest and the server even when an assertion fails, so no
            // upload keeps running into the next test.
            Harvest.get().stop();
            server.stop();
        }
    }
}
