/*
 * Sets up the shared ground for the SDK tests. Before each test it starts LocalServer as a proxy,
 * puts fixed AppParams values in place, resets every BizState field to -1 and registers a
 * collector on the default EventBus. Screens opened through open or follow are tracked and torn
 * down after the test. awaitRequest and lastBody read what the server got under /api/ for a
 * request name.
 */
package com.netease.epay.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.netease.epay.sdk.core.AppParams;
import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.event.EpayEvent;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the SDK's screens against the stand-in wallet server, with the SDK's results collected from
 * the event bus. Screens opened here are destroyed after each test.
 */
@Config(application = Application.class)
public abstract class EpayTestBase {

    /**
     * Host under which every received request is looked up.
     */
    protected static final String HOST = "wallet.example";

    protected LocalServer server;
    /**
     * Filled by ResultCollector in posting order, so tests read index 0 as the first outcome of a
     * flow.
     */
    protected final List<EpayEvent> results = new ArrayList<>();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    public class ResultCollector {
        /**
         * EventBus finds this public method by the name onEvent, so its name, visibility and
         * parameter must stay as they are.
         */
        public void onEvent(EpayEvent event) {
            results.add(event);
        }
    }

    private final ResultCollector collector = new ResultCollector();

    @Before
    public void startWallet() throws Exception {
        server = LocalServer.startAsProxy();
        AppParams.sessionId = "session-1";
        AppParams.platformId = "platform-1";
        AppParams.orderId = null;
        AppParams.fingerprintEnabled = false;
        // BizState fields are static, so values left by one test would otherwise change which flow
        // the next test starts.
        BizState.bizType = -1;
        BizState.code = -1;
        BizState.mode = -1;
        BizState.lastBizType = -1;
        BizState.launchBizType = -1;
        BizState.currentBizType = -1;
        BizState.bizState = -1;
        EventBus.getDefault().register(collector);
    }

    @After
    public void stopWallet() {
        for (ActivityController<?> controller : opened) {
            try {
                // A flow may already have torn its screen down; the exception is swallowed so the
                // other controllers, the unregister and the server stop still run.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by its flow
            }
        }
        // The bus is shared between tests, so the collector must leave it or it would gather the
        // next test's events.
        EventBus.getDefault().unregister(collector);
        server.stop();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // With no intent given, a plain one naming the screen class is built.
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), type);
        }
        // setup takes the screen through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Closes the screen as Android does once it is finished.
     */
    protected void destroy(Activity activity) {
        for (ActivityController<?> controller : opened) {
            // Matches by identity; removing and returning at once keeps the loop from going on
            // over the changed list.
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
                opened.remove(controller);
                return;
            }
        }
    }

    /**
     * Opens the screen the activity started last, as Android would.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so a second follow from the same
        // screen gets the next one started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        // The started screen must be exactly the expected class, not a subclass.
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /**
     * Waits until the server got a request for the name.
     */
    protected void awaitRequest(String name, int count) {
        // Counts every request to the path so far, so a count of 2 waits for a second request.
        Await.until(() -> server.received(HOST, "/api/" + name).size() >= count);
    }

    protected String lastBody(String name) {
        List<LocalServer.Request> got = server.received(HOST, "/api/" + name);
        // Fails on index -1 when no request of that name has arrived.
        return got.get(got.size() - 1).body;
    }
}
