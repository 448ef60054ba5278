package com.netease.nr.base.config.serverconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.popup.PopupManager;
import com.netease.nr.base.config.serverconfig.handler.TemplateConfigHandler;
import com.netease.nr.base.util.FilePathProvider;
import com.netease.nr.biz.downloader.DownloadManager;
import com.netease.nr.phone.main.guide.PopupDialogActivity;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The server configuration: ServerConfigLoader fetches the config list, the handlers apply it, and ServerConfigCache
 * answers from it, also after a restart; without an answer the defaults stay. The pop-up the config names is stored
 * and shown while its time window lasts.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    @Before
    public void newProcess() throws Exception {
        restart();
    }

    /** A new process: the cache holds nothing in memory and reads its store again. */
    private static void restart() throws Exception {
        Field instance = ServerConfigCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static AtomicReference<Boolean> load() {
        final AtomicReference<Boolean> result = new AtomicReference<>();
        ServerConfigLoader.load(new ServerConfigLoader.ConfigCallback<ServerConfigData>() {
            @Override
            public void onResult(boolean success, ServerConfigData data) {
                result.set(success && data != null);
            }
        });
        Await.until(() -> result.get() != null);
        return result;
    }

    @Test
    public void theLoadedConfigAnswersAlsoAfterARestart() throws Exception {
        LocalServer server = LocalServer.startAsProxy();
        try {
            assertTrue(load().get());
        } finally {
            server.stop();
        }
        assertEquals("My wallet", ServerConfigCache.getInstance().getWalletText());
        assertTrue(ServerConfigCache.getInstance().isDingyuePushEnabled());
        assertEquals(3, ServerConfigCache.getInstance().getPrefetchNewsPage());

        restart();
        assertEquals("My wallet", ServerConfigCache.getInstance().getWalletText());
        assertEquals(3, ServerConfigCache.getInstance().getPrefetchNewsPage());

        // the pop-up handler stored the config's pop-up: a text one, shown at once
        assertEquals("A gift for you", PopupManager.getPopupConfig().getContent());
        assertTrue(PopupManager.shouldShowPopup());
        Intent shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PopupDialogActivity.class.getName(), shown.getComponent().getClassName());
    }

    @Test
    public void aNewTemplateChecksumIsKeptOnlyOnceItsPackageArrives() throws Exception {
        // the old template's files are there; the config names a new package
        assertTrue(new File(FilePathProvider.getCssDir(), "old.css").createNewFile());
        ServerConfigData data = JsonUtils.fromJson(
                "{\"template\": {\"value\": \"{\\\"name\\\":\\\"style2\\\",\\\"checksum\\\":\\\"C2\\\"}\"}}",
                ServerConfigData.class);
        data.getTemplate().parseValueStr();
        final String url = "http://files.example/3g/client/enhance/newsapp_custom/style2.zip";
        LocalServer server = LocalServer.startAsProxy();
        try {
            // the package is not on the server yet
            new TemplateConfigHandler().apply(data);
            Await.until(() -> !DownloadManager.getInstance().isDownloading(url));
            assertEquals("", ConfigDefault.getNewsPageCssZIPMD5(""));
            // the failed task's last notices reach the main thread before the package is asked for again
            Field executor = DownloadManager.class.getDeclaredField("executor");
            executor.setAccessible(true);
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) executor.get(null);
            Await.until(() -> tasks.getActiveCount() == 0);
            Field thread = DownloadManager.class.getDeclaredField("handlerThread");
            thread.setAccessible(true);
            CountDownLatch told = new CountDownLatch(1);
            new Handler(((HandlerThread) thread.get(DownloadManager.getInstance())).getLooper()).post(told::countDown);
            assertTrue(told.await(30, TimeUnit.SECONDS));
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            server.addRoute((s, request) -> request.path.endsWith("/style2.zip") ? new byte[]{'P', 'K'} : null);
            new TemplateConfigHandler().apply(data);
            Await.until(() -> !DownloadManager.getInstance().isDownloading(url));
            assertEquals("C2", ConfigDefault.getNewsPageCssZIPMD5(""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutAnAnswerTheDefaultsStay() {
        // no stand-in server: the request finds no server
        assertFalse(load().get());
        assertNull(ServerConfigCache.getInstance().getConfigData());
        assertEquals("", ServerConfigCache.getInstance().getWalletText());
        assertFalse(ServerConfigCache.getInstance().isDingyuePushEnabled());
        assertFalse(PopupManager.shouldShowPopup());
    }
}
