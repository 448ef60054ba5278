/*
 * Walks the version update from the check request, through a silent background download, to the
 * offer on the next main-screen start and then the install intent. Robolectric only records
 * started services, so runStartedUpdateService picks up the intent handed to AppUpdateService and
 * runs the service by hand. The test calls it twice: once for the download and once after the
 * offer is accepted. setUp reports an active wifi connection, and the RealTabHost shadows let
 * MainActivity build its tabs.
 */
package com.netease.nr.biz.update;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.android.volley.Request;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.newarch.base.dialog.standard.NRStandardDialog;
import com.netease.nr.phone.main.MainActivity;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;
import com.nt.topline.testing.RealTabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The version check: on wifi the server's newer version is downloaded in the background, the next start of the
 * main screen offers it, and accepting installs the downloaded package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class UpdateCheckTest {

    // The package address that isApkDownloaded is asked about; its bytes come from the
    // LocalServer's files.example data.
    private static final String APK_URL = "http://files.example/apps/reader.apk";

    private LocalServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network, the condition under which the class comment says the download
        // runs in the background.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the update service on the intent that was last handed to it. */
    private Intent runStartedUpdateService() {
        // A one-element array, because the lambda can capture only effectively final locals; it
        // carries the found intent out of the poll.
        Intent[] started = new Intent[1];
        Await.until(() -> {
            // Each call removes one intent from the shadow's queue, so services started for other
            // reasons are dropped while waiting for the update service.
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && AppUpdateService.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Intent intent = started[0];
        // create() has to run before startCommand, as it would on a device; the arguments are
        // flags 0 and start id 1.
        Robolectric.buildService(AppUpdateService.class, intent).create().startCommand(0, 1);
        return intent;
    }

    @Test
    public void aNewerVersionIsDownloadedOfferedAndInstalled() {
        // the first launch syncs the user's data and offers no update
        Robolectric.buildActivity(MainActivity.class).setup();

        // Queues the version check through VolleyManager, so it goes to the LocalServer like any
        // other app request.
        VolleyManager.addRequest((Request) UpdateHelper.requestVersionUpdate());
        Intent silent = runStartedUpdateService();
        // The first service start must be the silent download.
        assertTrue(silent.getBooleanExtra("param_intent_silent_download", false));
        // Exactly one version check reached the server.
        assertEquals(1, server.received("files.example", "/3g/client/version.json").size());
        // The download runs off the main thread, so its completion is polled for the address and
        // version 2.0.
        Await.until(() -> UpdateHelper.isApkDownloaded(APK_URL, 2.0f));
        // Equal lengths show that the whole served file was saved at the path for version 2.0.
        assertEquals(new File(server.data(), "files.example/apps/reader.apk").length(),
                new File(UpdateHelper.getApkPath(2.0f)).length());

        // the next start of the main screen offers to install it, once
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted work, which includes showing the dialog, before the dialog fragment is
        // looked up.
        ShadowLooper.idleMainLooper();
        NRStandardDialog offer = (NRStandardDialog) main.getSupportFragmentManager()
                .findFragmentByTag(NRStandardDialog.class.getName());
        Dialog dialog = offer.getDialog();
        // The title is formatted with the version as "2.0".
        assertEquals(main.getString(R.string.update_dialog_downloaded_title, "2.0"),
                ((TextView) dialog.findViewById(R.id.std_dialog_title)).getText().toString());
        // A second check straight away returns false, so the offer is shown only once.
        assertFalse(UpdateHelper.checkAndShowUpdate(main));

        dialog.findViewById(R.id.std_dialog_positive).performClick();
        // Accepting the offer starts the update service again, this time without the silent flag.
        Intent install = runStartedUpdateService();
        assertFalse(install.getBooleanExtra("param_intent_silent_download", false));
        Intent view = shadowOf(app).getNextStartedActivity();
        // Other activities may have been started along the way; they are skipped until the first
        // ACTION_VIEW intent.
        while (view != null && !Intent.ACTION_VIEW.equals(view.getAction())) {
            view = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The install opens the very file the download saved.
        assertEquals(UpdateHelper.getApkPath(2.0f), view.getData().getPath());
    }
}
