/*
 * Robolectric tests that drive UploadManager against a LocalServer acting as an HTTP proxy, which
 * records every request by host and path. The Calls callback records each callback as text and
 * keeps the last result; the tests wait on that result before they inspect the server. Monitor
 * keeps its records in static state across uploads and tests. Counts are therefore compared with a
 * value taken before the upload, or checked after MonitorTask has sent and cleared them.
 */
package com.netease.cloud.nos.android;

import android.app.Application;

import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.Callback;
import com.netease.cloud.nos.android.core.UploadManager;
import com.netease.cloud.nos.android.core.UploadOptions;
import com.netease.cloud.nos.android.exception.InvalidParameterException;
import com.netease.cloud.nos.android.monitor.Monitor;
import com.netease.cloud.nos.android.monitor.MonitorTask;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A file handed to the uploader goes to the upload server in blocks; the monitor records each
 * request and sends the statistics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NosUploadTest {

    /**
     * Upload requests are recorded under this host, and the monitor report must name it.
     */
    private static final String HOST = "nos.upload.example";

    private LocalServer server;

    static class Calls implements Callback {
        /**
         * Callbacks in the order they arrived, such as "progress 32768/81920" or "success".
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Set by whichever of success, failure or cancel arrives; the tests wait until it is not
         * null.
         */
        CallRet result;

        @Override
        public void onUploadContextChanged(Object tag, String oldContext, String newContext) {
            calls.add("context " + oldContext + "->" + newContext);
        }

        @Override
        public void onProgress(Object tag, long sent, long total) {
            calls.add("progress " + sent + "/" + total);
        }

        @Override
        public void onSuccess(CallRet result) {
            calls.add("success");
            this.result = result;
        }

        @Override
        public void onFailure(CallRet result) {
            calls.add("failure");
            this.result = result;
        }

        @Override
        public void onCancel(CallRet result) {
            calls.add("cancel");
            this.result = result;
        }
    }

    @Before
    public void setUp() throws IOException {
        // Each test gets a new proxy server, stopped in tearDown, so requests from one test do not
        // show up in another.
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static UploadOptions options(String token) {
        UploadOptions options = new UploadOptions();
        options.setBucketName("mobilepics");
        // Together with the bucket name, this gives the request path
        // /mobilepics/netease_subject/abc123 that the tests check.
        options.setObjectName("netease_subject/abc123");
        options.setContentType("image/jpeg");
        options.setUploadToken(token);
        return options;
    }

    private static File picture(int size) throws IOException {
        File file = File.createTempFile("upload", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] data = new byte[size];
            // The file holds size bytes counting up from 0 and wrapping at 256.
            for (int k = 0; k < size; k++) {
                data[k] = (byte) k;
            }
            out.write(data);
        }
        return file;
    }

    @Test
    public void pictureGoesUpInBlocksAndTheMonitorSendsItsStatistics() throws Exception {
        // 80 KiB is 81920 bytes. In blocks of 32768 it takes three requests, at offsets 0, 32768
        // and 65536, and the last one carries 16384 bytes.
        File file = picture(80 * 1024);
        Calls calls = new Calls();
        UploadManager.upload(RuntimeEnvironment.getApplication(), file, "tag-1", null, options("token-1"), calls);
        // The upload runs in the background, so the checks wait until a final callback has stored
        // its result.
        Await.until(() -> calls.result != null);

        List<LocalServer.Request> blocks = server.received(HOST, "/mobilepics/netease_subject/abc123");
        assertEquals(3, blocks.size());
        assertEquals("offset=0&complete=false&version=1.0", blocks.get(0).query);
        // From the second block on, each request carries the context the server returned for the
        // one before.
        assertTrue(blocks.get(1).query.startsWith("offset=32768&complete=false&version=1.0&context=ctx"));
        // Only the last block is marked complete, and it must carry the upload token in the
        // x-nos-token header.
        assertTrue(blocks.get(2).query.startsWith("offset=65536&complete=true"));
        assertEquals("token-1", blocks.get(2).exchange.getRequestHeaders().getFirst("x-nos-token"));
        assertEquals("success", calls.calls.get(calls.calls.size() - 1));
        // Progress reports the bytes sent so far after each block, against the file size.
        assertTrue(calls.calls.contains("progress 32768/81920"));
        assertTrue(calls.calls.contains("progress 81920/81920"));
        assertTrue(calls.result.toString().contains("callbackRetMsg=stored"));

        // There is one monitor record per request. Running MonitorTask directly sends them all as
        // a single report to the monitor host and empties the monitor.
        assertEquals(3, Monitor.size());
        new MonitorTask(RuntimeEnvironment.getApplication()).run();
        List<LocalServer.Request> reports = server.received("nos.monitor.example", "/statistics");
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).body.contains("\"chunkSize\":16384"));
        assertTrue(reports.get(0).body.contains("\"host\":\"nos.upload.example\""));
        assertEquals(0, Monitor.size());
    }

    @Test
    public void refusedUploadIsTriedAgainThenFailsAndBadParametersAreRejected() throws Exception {
        Calls calls = new Calls();
        try {
            // The empty token is rejected before anything starts, so no callback runs and result
            // stays null. That lets the same Calls be reused below.
            UploadManager.upload(RuntimeEnvironment.getApplication(), picture(10), "tag", null, options(""), calls);
            fail("an upload without token must be rejected");
        } catch (InvalidParameterException expected) {
            assertNull(calls.result);
        }

        // the upload server cannot be reached: each block is tried three times
        int recorded = Monitor.size();
        System.setProperty("http.proxyPort", "9");
        // 1000 bytes fit in one block, so the three tries of that single block make up the three
        // records checked below.
        UploadManager.upload(RuntimeEnvironment.getApplication(), picture(1000), "tag", null, options("token-2"), calls);
        Await.until(() -> calls.result != null);
        // A failed upload reports neither progress nor a context change, only the failure.
        assertEquals("[failure]", calls.calls.toString());
        assertEquals(recorded + 3, Monitor.size());
    }
}
