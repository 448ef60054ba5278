/*
 * Drives the ad download service through Robolectric service controllers against a local proxy
 * server, then checks the results in the download model, on disk, in the manage screen and in
 * notifications. Each test sends intents through command, which keeps one service instance across
 * calls, and polls status until the model's entry for a URL reaches the value the test expects.
 * The resume test depends on heldApp's route and the shared release latch. That route stalls a
 * plain request part way until the latch opens, and it answers a ranged request at once. setUp
 * clears the manager's static instance before any test runs.
 */
package com.netease.nr.biz.pc.addownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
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
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download service downloads an ad's app to the end; the download manager screen lists it. A download
 * paused half way stops, and resumed it asks only for the rest and ends with the whole file.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadServiceTest {

    /**
     * The default download target. heldApp's route ignores it because that route only answers the
     * held path, and the first test expects 20000 bytes to arrive for it.
     */
    private static final String URL = "http://files.example/apps/reader.apk";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // the download manager lives once per process and hears of the download table of the
        // application it was made in: this test's application gets one of its own
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target in Field.set addresses the static field, so null is written into the
        // shared instance.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // Opening the latch here frees a server thread still stalled in heldApp when a test fails
        // before its own countDown. countDown on a latch that is already open does nothing, so the
        // resume test calling it twice has no further effect.
        release.countDown();
        server.stop();
    }

    /**
     * A one-shot gate shared between the test and heldApp's route. JUnit creates one test instance
     * per test method, so each test gets a fresh, closed latch.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    /** Sends the first part of the app and holds the rest until the test lets it go; a range gets the rest at once. */
    private LocalServer.Route heldApp(byte[] app, int held) {
        return (s, r) -> {
            // Any other path gets null from this route, so it only answers the held app.
            if (!r.path.equals("/apps/held.apk")) {
                return null;
            }
            String range = r.exchange.getRequestHeaders().getFirst("Range");
            // Every non-digit is stripped from the Range header, so "bytes=16384-" gives 16384.
            // This only parses the open-ended start form. A plain request starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // The content length is the remaining byte count. In the resume test that is 40000 for
            // a plain request and 40000 - 16384 = 23616 for a range starting at 16384. The status
            // is 206 for a range and 200 otherwise.
            r.exchange.sendResponseHeaders(range == null ? 200 : 206, app.length - from);
            try (OutputStream out = r.exchange.getResponseBody()) {
                if (range == null) {
                    out.write(app, 0, held);
                    out.flush();
                    release.await(30, TimeUnit.SECONDS);
                    // The flush pushes the first held bytes to the client before blocking, so the
                    // download is seen running while the rest waits. The wait ends on release or
                    // after 30 seconds, and its result is ignored. from then moves to held so the
                    // tail follows on the same stream.
                    from = held;
                }
                out.write(app, from, app.length - from);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return LocalServer.SENT;
        };
    }

    private static int status(String url) {
        // 0 means no entry for the URL yet, so a wait that starts before the download is
        // registered keeps polling.
        AdDownloadManageModel.AdDlBean download = AdDownloadManageModel.getAllDownloads().get(url);
        return download == null ? 0 : download.extra.status;
    }

    /**
     * The intent carries the action, the URL and the URL's last path segment as the file name
     * (reader.apk for URL). The service is built and created only on the first call, so later
     * commands reach the same instance. The action value also serves as the startId. Idling the
     * main looper runs work posted during onStartCommand before the controller is returned.
     */
    private static ServiceController<AdDownloadService> command(ServiceController<AdDownloadService> service, int action, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdDownloadService.class)
                .putExtra("action", action).putExtra("download_url", url).putExtra("download_file_name", url.substring(url.lastIndexOf('/') + 1));
        if (service == null) {
            service = Robolectric.buildService(AdDownloadService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, action);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void aDownloadRunsToTheEndAndIsListed() {
        command(null, 1, URL);
        Await.until(() -> status(URL) == 1003);
        AdDownloadManageModel.AdDlBean download = AdDownloadManageModel.getAllDownloads().get(URL);
        assertEquals(20000, new File(download.dlBean.getFilePath()).length());
        assertEquals("reader.apk", download.extra.fileName);

        // The manage screen is opened with the router's intent and found by its tag. Its list
        // loads asynchronously, hence the wait for one item.
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class,
                NewsRouter.buildAdDownloadManageIntent(RuntimeEnvironment.getApplication())).setup().get();
        AdDownloadManageFragment fragment = (AdDownloadManageFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("AdDownloadManageFragment");
        Await.until(() -> fragment.getAdapter().getDataCount() == 1);
        assertEquals(URL, fragment.getAdapter().getItem(0).getDownloadUrl());
    }

    @Test
    public void aPausedDownloadResumesWithTheRest() throws Exception {
        // The fixed seed makes the 40000 bytes the same on every run. heldApp sends 16384 of them
        // before it stalls.
        byte[] app = new byte[40000];
        new Random(7).nextBytes(app);
        server.addRoute(heldApp(app, 16384));
        String url = "http://files.example/apps/held.apk";
        ServiceController<AdDownloadService> service = command(null, 1, url);
        // This status is reached while the route is still stalled on the latch.
        Await.until(() -> status(url) == 1002);

        // Action 3 is sent while the route still holds the tail. The latch is then opened so the
        // task can read what was already on its way.
        command(service, 3, url);
        release.countDown();
        Await.until(() -> status(url) == 1004);
        // the paused task reads what was on its way and ends: only then may the file be resumed
        Field executor = DownloadManager.class.getDeclaredField("executor");
        executor.setAccessible(true);
        // The executor is a static field, so it is read with a null target.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) executor.get(null);
        Await.until(() -> tasks.getActiveCount() == 0);
        // and the manager has told its listeners of the pause, as a user's resume comes after that
        Field thread = DownloadManager.class.getDeclaredField("handlerThread");
        thread.setAccessible(true);
        CountDownLatch told = new CountDownLatch(1);
        new Handler(((HandlerThread) thread.get(DownloadManager.getInstance())).getLooper()).post(told::countDown);
        assertTrue(told.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // The length must fall strictly between 0 and 40000. An empty file or the whole file would
        // mean the download was not split. The assertion message shows the length on failure.
        long paused = new File(AdDownloadManageModel.getAllDownloads().get(url).dlBean.getFilePath()).length();
        assertTrue(String.valueOf(paused), paused > 0 && paused < app.length);

        // Resuming reuses action 1 on the same service instance.
        command(service, 1, url);
        Await.until(() -> status(url) == 1003);
        // The second recorded request to the held path is the resume, and its Range must start
        // exactly at the paused length (bytes=16384- if 16384 bytes were kept). The final file
        // equals all 40000 bytes only if the route's tail from that offset was appended to the
        // kept part.
        assertEquals("bytes=" + paused + "-", server.received("files.example", "/apps/held.apk").get(1)
                .exchange.getRequestHeaders().getFirst("Range"));
        assertArrayEquals(app, Files.readAllBytes(new File(AdDownloadManageModel.getAllDownloads().get(url).dlBean.getFilePath()).toPath()));
    }

    @Test
    public void twoDownloadsNotificationsEachPauseTheirOwnDownload() {
        // The model builds both notifications directly, with ids 3000001 and 3000002 and progress
        // 1000 of 20000. Only the first URL may appear in the first notification's action intent.
        Context app = RuntimeEnvironment.getApplication();
        String first = "http://files.example/apps/first.apk";
        AdDownloadManageModel.showProgressNotification(app, "first.apk", 3000001, first, 1000, 20000);
        AdDownloadManageModel.showProgressNotification(app, "second.apk", 3000002, "http://files.example/apps/second.apk", 1000, 20000);

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(3000001);
        // Robolectric's PendingIntent shadow gives back the intent the PendingIntent was made
        // from, and the first action is the one inspected.
        Intent pause = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        assertEquals(Collections.singletonList(first), pause.getStringArrayListExtra("download_url"));
    }
}
