/*
 * Initialises PushClient with a Xiaomi manufacturer, a token callback and MiPush credentials, then
 * follows the Robolectric application's queue of started services. awaitAppService drains starts
 * until it finds AppPushService with the wanted EXTRA_PLATFORM and keeps every other start in a
 * shared list, so the later search for Getui's intent service can still see starts already
 * drained. That service is run by hand, and the registration it forwards is checked against the
 * stored client id. Finally AppPushService handles a registration intent, and its static fields
 * show what it received.
 */
package com.netease.push.newpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.netease.push.newpush.service.PushGTIntentService;
import com.netease.pushservice.AppPushService;
import com.netease.pushservice.core.ServiceManager;
import com.nt.topline.testing.Await;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushClientTest {

    @Before
    public void setUp() {
        // Sets ServiceManager's static serviceManager field to null, so the next use starts
        // without an instance left by an earlier test.
        ReflectionHelpers.setStaticField(ServiceManager.class, "serviceManager", null);
    }

    @Test
    public void picksTheMakersPushAndHandsItsTokenToTheAppService() {
        Application app = RuntimeEnvironment.getApplication();
        // The manufacturer is set before init, since the test expects init to pick the Xiaomi push
        // from it.
        ShadowBuild.setManufacturer("Xiaomi");
        PushConfigBuilder config = new PushConfigBuilder()
                .setTokenCallback(() -> "device-1")
                .setReceiverCallback(new PushConfigBuilder.MiPushCredentials() {
                    @Override
                    public String getAppId() {
                        return "2882303761517";
                    }

                    @Override
                    public String getAppKey() {
                        return "5571751";
                    }
                });
        PushClient.getInstance().init(app, config, AppPushService.class);

        // The Xiaomi registration reaches the app's service through the app's MiPush receiver.
        List<Intent> started = new ArrayList<Intent>();
        // Any start that is not the Xiaomi registration for AppPushService, including a Getui
        // start that came first, is kept in started.
        Bundle xiaomi = awaitAppService(app, "platform_xm", started);
        assertNotNull(MiPushClient.getRegId(app));
        assertEquals(MiPushClient.getRegId(app), xiaomi.getString("extra_registration_id"));

        // Getui runs beside it: its client id goes to the SDK's intent service, which passes it on.
        Intent getui = null;
        // The Getui start may already be in started or may still be to come. Each pass scans the
        // kept starts, and if none matches, it waits for one more start and adds it. When several
        // match, the last one in the list wins.
        while (getui == null) {
            for (Intent intent : started) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(PushGTIntentService.class.getName())) {
                    getui = intent;
                }
            }
            if (getui == null) {
                // Getui's provider starts on the same thread after Xiaomi's: its start may come later.
                Await.until(() -> shadowOf(app).peekNextStartedService() != null);
                started.add(shadowOf(app).getNextStartedService());
            }
        }
        // handleIntent runs the service's work on this intent right here, which makes it pass the
        // client id on to the app's service.
        Robolectric.buildIntentService(PushGTIntentService.class, getui).handleIntent();
        Bundle gt = awaitAppService(app, "platform_gt", started);
        // clientId is read with a null default, so if the preference is missing this passes only
        // when the forwarded extra is also missing.
        assertEquals(app.getSharedPreferences("getui_push", 0).getString("clientId", null), gt.getString("extra_registration_id"));

        // The app's service gets the token as a registration of that platform.
        Intent toApp = new Intent(app, AppPushService.class).putExtra("action", "com.netease.push.REGISTRATION").putExtra("args", xiaomi);
        // The Xiaomi args captured earlier are replayed as a REGISTRATION action, so
        // AppPushService's callback records platform_xm and the Xiaomi registration id in its
        // static fields.
        Robolectric.buildIntentService(AppPushService.class, toApp).handleIntent();
        assertEquals("platform_xm", AppPushService.lastPlatform);
        assertEquals(MiPushClient.getRegId(app), AppPushService.lastPushId);
    }

    /** The args of the next start of the app's push service for the platform; other starts are kept. */
    private static Bundle awaitAppService(Application app, String platform, List<Intent> others) {
        while (true) {
            // Each round waits for one more start before taking it. The loop has no exit other
            // than a matching start.
            Await.until(() -> shadowOf(app).peekNextStartedService() != null);
            Intent intent = shadowOf(app).getNextStartedService();
            Bundle args = intent.getBundleExtra("args");
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(AppPushService.class.getName())
                    && args != null && platform.equals(args.getString("EXTRA_PLATFORM"))) {
                return args;
            }
            // Starts that don't match are kept rather than dropped, so the caller can still search
            // them afterwards.
            others.add(intent);
        }
    }
}
