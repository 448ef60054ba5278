package com.netease.nr.biz.pc.addownload;

import android.content.Intent;
import android.os.Looper;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.downloader.DownloadManager;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download service downloads an ad's app to the end; the download manager screen lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadServiceTest {

    private static final String URL = "http://files.example/apps/reader.apk";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // the download manager lives once per process and hears of the download table of the
        // application it was made in: this test's application gets one of its own
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aDownloadRunsToTheEndAndIsListed() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AdDownloadService.class)
                .putExtra("action", 1).putExtra("download_url", URL).putExtra("download_file_name", "reader.apk");
        ServiceController<AdDownloadService> service = Robolectric.buildService(AdDownloadService.class, start).create();
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Await.until(() -> AdDownloadManageModel.getAllDownloads().get(URL) != null
                && AdDownloadManageModel.getAllDownloads().get(URL).extra.status == 1003);
        AdDownloadManageModel.AdDlBean download = AdDownloadManageModel.getAllDownloads().get(URL);
        assertEquals(20000, new File(download.dlBean.getFilePath()).length());
        assertEquals("reader.apk", download.extra.fileName);

        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class,
                NewsRouter.buildAdDownloadManageIntent(RuntimeEnvironment.getApplication())).setup().get();
        AdDownloadManageFragment fragment = (AdDownloadManageFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("AdDownloadManageFragment");
        Await.until(() -> fragment.getAdapter3().getDataCount() == 1);
        assertEquals(URL, fragment.getAdapter3().getItem(0).getDownloadUrl());
    }
}
