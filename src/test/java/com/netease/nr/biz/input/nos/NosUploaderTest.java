/*
 * Writes a random picture to a temporary file, queues the request built by NosUploader on
 * VolleyManager, and waits for the success callback to hand over an image address. The test then
 * reads that address back and compares it byte for byte with what was written. Each test runs
 * through a LocalServer started as a proxy, with an account logged in during setUp.
 */
package com.netease.nr.biz.input.nos;

import com.netease.cloud.nos.android.core.CallRet;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.nr.biz.pc.account.AccountModel;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;

/**
 * A picture that NosUploader sends up in blocks is served back whole from the address it hands on.
 */
@RunWith(RobolectricTestRunner.class)
public class NosUploaderTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anUploadedPictureIsServedBackFromItsAddress() throws Exception {
        // 80 × 1024 = 81920 bytes from a Random seeded with 7, so every run uploads the same
        // content and any mismatch can be reproduced.
        byte[] picture = new byte[80 * 1024];
        new Random(7).nextBytes(picture);
        File file = File.createTempFile("picture", ".jpg");
        Files.write(file.toPath(), picture);
        // A one-slot array, because the anonymous callback can only capture effectively final
        // locals; only onSuccess fills it, so a failed or cancelled upload leaves it null and the
        // wait never succeeds.
        String[] address = new String[1];
        VolleyManager.addRequest(NosUploader.uploadImageFromFile(RuntimeEnvironment.getApplication(), file,
                new NosUploader.UploadCallback() {
                    @Override public void onFailure(CallRet result) { }
                    @Override public void onSuccess(CallRet result, String imgUrl) { address[0] = imgUrl; }
                    @Override public void onProgress(Object tag, long bytesRead, long contentLength) { }
                    @Override public void onStart(Object tag, String oldContext, String newContext) { }
                    @Override public void onCancel(CallRet result) { }
                }, false));
        Await.until(() -> address[0] != null);

        // The address is opened as a plain URL stream and must return all 81920 bytes unchanged,
        // so a lost or reordered block fails the comparison.
        try (InputStream served = new URL(address[0]).openStream()) {
            assertArrayEquals(picture, served.readAllBytes());
        }
    }
}
