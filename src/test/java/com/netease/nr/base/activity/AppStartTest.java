/*
 * Starts the app under Robolectric and checks that the manifest's Application becomes the
 * BaseApplication instance, with its startup task runner, crash handler and analytics switched on.
 * It then runs two bare activities through their lifecycles while a listener on
 * AppLifecycleNotifier records each event as key=data. The listener is added before the first
 * activity and removed before the assert, so only events from that span are recorded. Both
 * activities are torn down at the end so none outlive the test.
 */
package com.netease.nr.base.activity;

import android.app.Activity;
import android.app.Application;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.util.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The app starts: Robolectric creates the Application the manifest names, and its onCreate joins the app-wide
 * services. It runs in a sandbox of its own (the instrumented package sets it apart), as a new process would: the
 * app's singletons registered by the applications of earlier tests would otherwise stand in for this one's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.netease.util.app")
public class AppStartTest {

    @Test
    public void manifestApplicationStartsAndTracksForeground() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // assertSame, not assertEquals: the static instance must be this very Application object.
        assertSame(app, BaseApplication.getInstance());
        assertNotNull(BaseApplication.getInstance().getStartupTaskRunner());
        // the joins of onCreate: crash handling, analytics
        assertTrue(CrashHandler.getInstance().isInitialized());
        assertTrue(GalaxyUtils.isEnabled());

        // the last page stopping sends the app to the background, a page starting brings it back
        final List<String> events = new ArrayList<>();
        EventCenter.EventListener<Object> listener = new EventCenter.EventListener<Object>() {
            @Override
            public void onEvent(String key, int arg1, int arg2, Object data) {
                events.add(key + "=" + data);
            }
        };
        AppLifecycleNotifier.getInstance().registerListener(listener);
        // Pausing and stopping the only started page leaves none started, which posts
        // key_app_pause with null data; setting up the second page then posts key_app_resume with
        // true.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        AppLifecycleNotifier.getInstance().unregisterListener(listener);

        // The exact string fixes both the order and the count: pause strictly before resume, and
        // nothing else posted while the listener was registered.
        assertEquals("[key_app_pause=null, key_app_resume=true]", events.toString());
        // These stops and destroys come after the listener is removed, so they add nothing to the
        // recorded list.
        second.pause().stop().destroy();
        first.destroy();
    }
}
