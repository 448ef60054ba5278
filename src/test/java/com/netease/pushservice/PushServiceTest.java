/*
 * Runs the push client end to end against a local HTTP proxy and a local push server bound to port
 * 6002. ServiceManager is initialised, registers a domain and asks for its background service;
 * runStartedPushService then builds that service, binds it and starts it, because Robolectric only
 * records service starts. The test checks the events given to its handlers, the register and
 * reg_bind payloads the push server received, and that a pushed message reaches AppPushService
 * through a broadcast limited to the app's package. setUp clears ServiceManager's static singleton
 * and tearDown clears the server system property, so each test starts with neither.
 */
package com.netease.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.netease.push.newpush.PushConfig;
import com.netease.pushservice.core.NetEasePushMessageService_V1;
import com.netease.pushservice.core.ServiceManager;
import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventType;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.stub.server.PushServer;
import com.nt.topline.testing.Await;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {
    /**
     * Used as the registered domain, as the prefix of push server paths, and in the action of the
     * message broadcast.
     */
    static final String DOMAIN = "explore.m.163.com";

    private LocalServer http;
    private PushServer push;

    /** Starts the push server on a loopback address of its own at the service's port 6002. */
    static PushServer startPushServer() throws Exception {
        for (int i = 20; i < 250; i++) {
            try {
                PushServer server = new PushServer(InetAddress.getByName("127.0.0." + i), 6002);
                // Records the chosen address as a system property; tearDown clears it so a later
                // test does not inherit it.
                System.setProperty("pushservice.server", "127.0.0." + i);
                return server;
            } catch (java.io.IOException taken) {
                // try the next address
            }
        }
        // Reached only after all 230 addresses failed to bind.
        throw new IllegalStateException("no free loopback address for port 6002");
    }

    /** Runs the push service that was asked to start, as Android would, and lets it bind. */
    static ServiceController<NetEasePushMessageService_V1> runStartedPushService(Application app) {
        Intent started = null;
        while (started == null || !"netease.pomelo.push.dl.new.messageservice_V1".equals(started.getAction())) {
            // The start may be requested from another thread, so each intent is waited for before
            // it is taken.
            Await.until(() -> shadowOf(app).peekNextStartedService() != null);
            started = shadowOf(app).getNextStartedService();
        }
        ServiceController<NetEasePushMessageService_V1> service =
                Robolectric.buildService(NetEasePushMessageService_V1.class, started).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NetEasePushMessageService_V1.class), service.get().onBind(started));
        service.startCommand(0, 1);
        return service;
    }

    @Before
    public void setUp() throws Exception {
        // ServiceManager keeps its instance in a static field; nulling it makes getInstance build
        // a new one, so state left by an earlier test cannot carry over.
        ReflectionHelpers.setStaticField(ServiceManager.class, "serviceManager", null);
        http = LocalServer.startAsProxy();
        push = startPushServer();
    }

    @After
    public void tearDown() {
        // Both servers are stopped after every test, so the next setUp can bind port 6002 again.
        push.stop();
        http.stop();
        System.clearProperty("pushservice.server");
    }

    @Test
    public void registersAndBindsAnAccountAtThePushServerAndDeliversItsMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Handlers may add events from other threads while hasEvent iterates, which a
        // copy-on-write list allows without a concurrent modification error.
        List<Event> events = new CopyOnWriteArrayList<Event>();
        ServiceManager manager = ServiceManager.getInstance();
        // Host and port given to the client; the push server started in setUp listens on the same
        // port.
        manager.init("android.push.example", 6002, app);
        manager.addEventHandler(app, EventType.SERVICE_CONNECT, events::add);
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("oldDeviceId", "device-1");
        // The extras are expected back in the register payload, which is why oldDeviceId is
        // checked there.
        manager.register(app, DOMAIN, "topline", "1.0", extras, events::add);
        manager.startService(app);
        ServiceController<NetEasePushMessageService_V1> service = runStartedPushService(app);

        // Registration completes asynchronously; the connect event must already be present by
        // then, and the newest event must report success.
        Await.until(() -> hasEvent(events, EventType.REGISTER));
        assertTrue(hasEvent(events, EventType.SERVICE_CONNECT));
        assertTrue(events.get(events.size() - 1).isSuccess());
        // The first payload the push server received on the register path, parsed as JSON.
        JSONObject registered = new JSONObject(push.received(DOMAIN + "/register").get(0).payload);
        assertEquals("device-1", registered.getString("oldDeviceId"));
        assertEquals("topline", registered.getString("productKey"));

        // The domain is registered now, so binding goes out as reg_bind.
        manager.bindAccount(app, "reader@example.com", DOMAIN, "topline", "key", "sig", "1500000000", "app-key",
                false, null, events::add);
        // Waits for the bind result, then reads the user from the first reg_bind payload.
        Await.until(() -> hasEvent(events, EventType.BIND_ACCOUNT));
        JSONObject bound = new JSONObject(push.received(DOMAIN + "/reg_bind").get(0).payload);
        assertEquals("reader@example.com", bound.getString("user"));

        // A message the server pushes reaches the app's receiver, which hands it to the app's service.
        PushConfig.saveIntentService(app, AppPushService.class.getName());
        // The push server must report 1 for this broadcast.
        assertEquals(1, push.push(DOMAIN + "/broadcast", "[{\"msgId\":\"m1\",\"timestamp\":1500000001,\"title\":\"Hello\"}]"));
        // The app service's arguments carry the platform and the message JSON array, whose first
        // element keeps the pushed title.
        Bundle args = awaitAppService(app);
        assertEquals("platform_hy", args.getString("EXTRA_PLATFORM"));
        assertEquals("Hello", new org.json.JSONArray(args.getString("extra_message")).getJSONObject(0).getString("title"));
        // ... and only the app: the message goes out to its own package, not to every app.
        int messages = 0;
        // Every broadcast with the message action must name the app's package; the loop also
        // counts them.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ((DOMAIN + "_G7").equals(sent.getAction())) {
                assertEquals(app.getPackageName(), sent.getPackage());
                messages++;
            }
        }
        // Guards against the loop passing only because no message broadcast was sent at all.
        assertTrue(messages > 0);
        // Destroying the service ends it inside the test rather than leaving it to later tests.
        service.destroy();
    }

    /**
     * Linear scan; true if any event has the given type, false on an empty list.
     */
    static boolean hasEvent(List<Event> events, EventType type) {
        for (Event e : events) {
            if (e.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /** The args of the next start of the app's push service. */
    static Bundle awaitAppService(Application app) {
        while (true) {
            Await.until(() -> shadowOf(app).peekNextStartedService() != null);
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(AppPushService.class.getName())) {
                return intent.getBundleExtra("args");
            }
        }
    }
}
