/*
 * Two tests of crash handling. The first installs a recording handler as the default, then
 * initialises CrashHandler so that it takes over as default. It feeds the same crash three times:
 * every call must reach the recorder, and only the third may start CrashLogUploadService, carrying
 * the class name of the innermost cause. The second test makes the shadow connectivity report a
 * connected Wi-Fi network and calls the upload service directly against the local server. It waits
 * until the process is marked killed, then reads what the server received.
 */
package com.netease.nr.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * Crash handling: every uncaught exception reaches the handler that stood before; a third crash within a minute is
 * handed to CrashLogUploadService for upload, under the name of its cause; the service sends it to the feedback
 * log server and then ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * A bare fragment that gives SingleFragmentActivity something to host, so the handler can be
     * given a real current activity.
     */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(inflater.getContext());
        }
    }

    @Test
    public void aThirdCrashWithinAMinuteIsHandedOnForUpload() {
        final List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before init so that CrashHandler picks up this recorder as the handler that
        // stood before it; passedOn counts what it forwards.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.add(e);
            }
        });
        try {
            CrashHandler handler = CrashHandler.getInstance();
            handler.init(RuntimeEnvironment.getApplication());
            // init must make CrashHandler itself the default handler, replacing the recorder,
            // which is now reached only through it.
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class);
            intent.putExtra("fragment_name", PageFragment.class.getName());
            SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
            handler.setCurrentActivity(activity);
            ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
            // Empties the started-service queue, so any service found later was started by the
            // crashes below.
            app.clearStartedServices();

            // The cause chain runs from the outer RuntimeException to an IllegalStateException;
            // the upload extra below must carry the inner class name.
            RuntimeException crash = new RuntimeException("outer", new IllegalStateException("inner"));
            handler.uncaughtException(Thread.currentThread(), crash);
            handler.uncaughtException(Thread.currentThread(), crash);
            // two crashes are not yet frequent: nothing is uploaded
            assertNull(app.peekNextStartedService());
            assertEquals(2, passedOn.size());

            handler.uncaughtException(Thread.currentThread(), crash);
            // getNextStartedService takes the intent off the queue, so the asserts below read the
            // intent the third crash started.
            Intent upload = app.getNextStartedService();
            assertEquals(CrashLogUploadService.class.getName(), upload.getComponent().getClassName());
            assertEquals(IllegalStateException.class.getName(), upload.getStringExtra("exceptionName"));
            // The third crash is still passed on; starting the upload does not replace forwarding.
            assertEquals(3, passedOn.size());
        } finally {
            // Restoring the saved default keeps the recorder and CrashHandler from receiving
            // crashes in later tests of the same process.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void theUploadServiceSendsTheCrashAndEndsTheProcess() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager reports this connected, available Wi-Fi network as active
        // while the service runs.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Started as a proxy, the local server records the requests it gets; finally stops it even
        // when an assert fails.
        LocalServer server = LocalServer.startAsProxy();
        try {
            CrashLogUploadService service = Robolectric.buildService(CrashLogUploadService.class).create().get();
            // Called directly rather than through startService; the intent carries only the
            // exceptionName extra.
            service.onHandleIntent(new Intent().putExtra("exceptionName", IllegalStateException.class.getName()));

            // Polls until ShadowProcess records that this process id was killed, which the service
            // does after sending.
            Await.until(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
            LocalServer.Request sent = server.received("app.example", "/uc/feedback/api/explore/log/add").get(0);
            // Takes the first request to that host and path; the body must contain both the word
            // exception and the cause class, and the message prints the body on failure.
            assertTrue(sent.body, sent.body.contains("exception") && sent.body.contains("IllegalStateException"));
        } finally {
            server.stop();
        }
    }
}
