/*
 * Base class for the live-module tests. Before each test it starts a LocalServer proxy for HOST,
 * installs HostLogin as the login provider, initialises AppConfig with the application, clears the
 * static account fields and zeroes ClickGuard's static click times. Subclasses open screens
 * through open, which records each controller so that stopServer can pause, stop and destroy them
 * newest first, drain the main looper, remove the provider and stop the server. The helpers
 * advance the main looper, read a TextView's text, and deliver a custom chat-room message.
 */
package com.netease.mint.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.control.MintSDKLoginHelper;
import com.netease.mint.platform.login.LoginProvider;
import com.netease.mint.platform.utils.ClickGuard;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.nt.topline.stub.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the live show screens against the stand-in server, with a host login the test controls.
 * Screens opened here are destroyed after each test.
 */
@Config(application = Application.class)
public abstract class MintTestBase {
    protected static final String HOST = "mint.api.example";

    protected LocalServer server;
    protected final HostLogin host = new HostLogin();
    /**
     * Controllers are kept in opening order; stopServer walks the list backwards.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The host app's login as the test sets it. */
    public static class HostLogin implements LoginProvider {
        /**
         * An empty account means logged out, and then every derived id is empty. Otherwise each id
         * is the account with a prefix; for example, account "a" gives user id "host-a" and access
         * key "key-a". login only counts requests and never sets an account, so a test that needs
         * a signed-in host sets account itself.
         */
        public String account = "";
        public int loginRequests;

        @Override
        public boolean isLoggedIn() {
            return account.length() > 0;
        }

        @Override
        public String getAccountName() {
            return account;
        }

        @Override
        public String getUserId() {
            return isLoggedIn() ? "host-" + account : "";
        }

        @Override
        public String getAccessKey() {
            return isLoggedIn() ? "key-" + account : "";
        }

        @Override
        public String getSessionId() {
            return isLoggedIn() ? "ssn-" + account : "";
        }

        @Override
        public void login(Activity activity, Callback callback) {
            loginRequests++;
        }

        @Override
        public void logout(Activity activity, Callback callback) {
            // logout empties the account and never calls the callback.
            account = "";
        }
    }

    @Before
    public void startServer() throws Exception {
        server = LocalServer.startAsProxy();
        MintSDKLoginHelper.setLoginProvider(host);
        // The module starts in this test's application, as in the host's.
        AppConfig.init(app());
        // These fields are static, so without this reset a login from an earlier test would carry
        // over.
        MintSDKLoginHelper.accountId = null;
        MintSDKLoginHelper.accountName = null;
        // The click guard keeps the time of the last click in static fields, and every test's clock
        // starts at the same time: a click of an earlier test must not swallow this test's clicks.
        for (String field : new String[]{"lastClick", "lastDoubleClick", "lastRepeatClick"}) {
            Field last = ClickGuard.class.getDeclaredField(field);
            last.setAccessible(true);
            // The target is null because the fields are static; a zero time lets the first click
            // of this test through.
            last.setLong(null, 0L);
        }
    }

    @After
    public void stopServer() {
        // The list is walked in reverse so that the most recently opened screen is torn down
        // first. Screens a test has already destroyed throw here, and the catch swallows that.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by its flow
            }
        }
        // Runs the tasks posted during teardown while the provider and the server are still in
        // place.
        idle();
        MintSDKLoginHelper.setLoginProvider(null);
        server.stop();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        // setup drives the activity through creation to resume and visibility before it is
        // returned.
        return controller.setup().get();
    }

    /**
     * Returns null for an activity that was not opened through open.
     */
    protected ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The chat room server pushes a custom message of the given type to the room. */
    protected static boolean push(String yxRoomId, String type, int roomId, String data) {
        // data is spliced in raw, so it must already be a JSON value; the sender id is always
        // "u2001". The method returns the boolean given by receiveMessage.
        String envelope = "{\"type\":\"" + type + "\",\"roomId\":" + roomId + ",\"userId\":\"u2001\",\"data\":" + data + "}";
        return NIMClient.getService(ChatRoomService.class).receiveMessage(yxRoomId, envelope);
    }
}
