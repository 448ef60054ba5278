/*
 * Checks CacheInterceptor, added to an OkHttp client with the name video_stream, against a
 * LocalServer proxy. Four requests go to one URL, and the server's record of received requests
 * tells network answers from cached ones.
 */
package com.netease.newsreader.newarch.net;

import static org.junit.Assert.assertEquals;

import com.nt.topline.stub.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class CacheInterceptorTest {

    /**
     * Reached through the proxy started in setUp; its answer is read as text and compared between
     * calls.
     */
    private static final String URL = "http://localhost/newarch/quotes.json";

    private LocalServer server;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        client = new OkHttpClient.Builder().addInterceptor(new CacheInterceptor("video_stream")).build();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aWholeAnswerIsServedFromTheCacheNextTimeButRangesAndUnreadAnswersGoToTheNetwork() throws IOException {
        // Closed before it was read to the end: nothing is kept.
        client.newCall(new Request.Builder().url(URL).build()).execute().close();
        String first = body(new Request.Builder().url(URL).build());
        String second = body(new Request.Builder().url(URL).build());
        String range = body(new Request.Builder().url(URL).header("Range", "bytes=0-9").build());

        assertEquals(first, second);
        assertEquals(first, range);
        // The first two went to the server, the third came from the cache, the range went again.
        assertEquals(3, server.received("localhost", "/newarch/quotes.json").size());
    }

    /**
     * Sends the request, requires status 200 and reads the whole body as a string;
     * try-with-resources closes the response only after that read, so each call consumes a
     * complete answer.
     */
    private String body(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }
}
