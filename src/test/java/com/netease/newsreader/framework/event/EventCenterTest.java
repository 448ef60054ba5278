/*
 * Checks EventCenter delivery by key. Listeners added with register or addListener get only events
 * of their key. A post from the main thread is delivered before it returns, and a send from
 * another thread is delivered later on the main thread. Unregistering stops delivery, even from
 * inside a callback. Both tests remove their listeners in finally because the center is a shared
 * singleton.
 */
package com.netease.newsreader.framework.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.netease.newsreader.framework.notify.NotifyCenter;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {

    /**
     * Records "key=data" and the calling thread for each event, in order of arrival.
     */
    private static class Recorder implements EventCenter.EventListener<Object> {
        final List<String> events = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @Override
        public void onEvent(String key, int arg1, int arg2, Object data) {
            events.add(key + "=" + data);
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void eventsReachOnlyTheListenersOfTheirKey() throws Exception {
        Recorder skin = new Recorder();
        Recorder tag = new Recorder();
        EventCenter.getInstance().register("key_skin_changed", skin);
        // The same listener is registered twice, yet one post records one event, so a duplicate
        // registration does not double delivery.
        EventCenter.getInstance().register("key_skin_changed", skin);
        EventCenter.getInstance().addListener("key_notify_new_tag", tag);
        try {
            EventCenter.getInstance().post("key_skin_changed", "red");
            // NotifyCenter posts into the same registry.
            NotifyCenter.getInstance().post("key_notify_new_tag", 10003);

            // These checks run right after post with no wait, so a post from the main thread is
            // delivered before it returns.
            assertEquals(List.of("key_skin_changed=red"), skin.events);
            assertEquals(List.of("key_notify_new_tag=10003"), tag.events);

            // Posted from another thread, the event still arrives on the main thread.
            Thread sender = new Thread(() -> EventCenter.getInstance().sendEvent("key_skin_changed", "blue"));
            sender.start();
            // join only proves that sendEvent returned. Delivery is queued for the main thread,
            // which is why the test still waits for the second event.
            sender.join();
            Await.until(() -> skin.events.size() == 2);
            assertEquals("key_skin_changed=blue", skin.events.get(1));
            assertSame(Looper.getMainLooper().getThread(), skin.threads.get(1));

            EventCenter.getInstance().unregister("key_skin_changed", skin);
            // After unregister, the dispatch reaches no one: the counts stay at 2 and 1.
            EventCenter.getInstance().dispatch("key_skin_changed", "green");
            assertEquals(2, skin.events.size());
            assertEquals(1, tag.events.size());
        } finally {
            EventCenter.getInstance().unregister("key_skin_changed", skin);
            EventCenter.getInstance().removeListener("key_notify_new_tag", tag);
        }
    }

    @Test
    public void listenerMayUnregisterWhileBeingCalled() {
        final List<String> calls = new ArrayList<>();
        EventCenter.EventListener<Object> once = new EventCenter.EventListener<Object>() {
            @Override
            public void onEvent(String key, int arg1, int arg2, Object data) {
                calls.add("once");
                // The listener removes itself during its own call. The second post must not reach
                // it, while other still gets both posts.
                EventCenter.getInstance().unregister(key, this);
            }
        };
        Recorder other = new Recorder();
        EventCenter.getInstance().register("key_app_pause", once);
        EventCenter.getInstance().register("key_app_pause", other);
        try {
            EventCenter.getInstance().post("key_app_pause", null);
            EventCenter.getInstance().post("key_app_pause", null);
            assertEquals(List.of("once"), calls);
            assertEquals(2, other.events.size());
            // A null data value is recorded as "=null" through string concatenation.
            assertTrue(other.events.get(0).endsWith("=null"));
        } finally {
            EventCenter.getInstance().unregister("key_app_pause", other);
        }
    }
}
