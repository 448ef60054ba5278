/*
 * Exercises SubscribeColumnModel and SubscribeLoader against the local server. send issues one
 * subscribe or unsubscribe request, waits until the callback reports, and returns the first
 * result; results is cleared first so each call sees only its own answer. The tests then read the
 * model's subscribed state and push switch and the requests the server recorded. A last test needs
 * no server and checks that removeSubscribed drops already shown sources from a page.
 */
package com.netease.nr.biz.subscribe;

import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.nr.biz.subscribe.my.bean.BeanMySubscription;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Subscribing to a source and unsubscribing again: the request goes to the server and the source joins or
 * leaves the subscribed columns; a source without its short name is refused before any request. The server's list of
 * my subscriptions sets the push switch of each source.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Started before and stopped after every test.
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Filled by the callback and read by send.
     */
    private final List<Boolean> results = new ArrayList<>();
    // the model holds its callback weakly: the test keeps it
    private final SubscribeColumnModel.ResultCallback callback = new SubscribeColumnModel.ResultCallback() {
        @Override
        public void onResult(boolean result) {
            results.add(result);
        }
    };

    /**
     * Waits through Await until any result arrives and returns the first one.
     */
    private boolean send(String tid, String ename, boolean subscribe) {
        results.clear();
        SubscribeColumnModel.sendSubscribeRequest(tid, ename, subscribe, callback);
        Await.until(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void aSourceIsSubscribedAndUnsubscribed() {
        // Subscribing succeeds, marks the tid subscribed and sends one add request whose body
        // carries the ename.
        assertTrue(send("T1400000000001", "p16source", true));
        assertTrue(SubscribeColumnModel.isSubscribed("T1400000000001"));
        assertEquals(1, server.received("app.example", "/uc/api/visitor/subs/add").size());
        assertTrue(server.received("app.example", "/uc/api/visitor/subs/add").get(0).body.contains("p16source"));

        // Unsubscribing clears the state and goes once to the rem path.
        assertTrue(send("T1400000000001", "p16source", false));
        assertFalse(SubscribeColumnModel.isSubscribed("T1400000000001"));
        assertEquals(1, server.received("app.example", "/uc/api/visitor/subs/rem").size());
    }

    @Test
    public void aSourceWithoutItsNameIsRefused() {
        // An empty ename yields false through the callback and no add request at all.
        assertFalse(send("T1400000000002", "", true));
        assertFalse(SubscribeColumnModel.isSubscribed("T1400000000002"));
        assertTrue(server.received("app.example", "/uc/api/visitor/subs/add").isEmpty());
    }

    @Test
    public void theServersListSetsThePushSwitchOfEachSource() {
        // Both tids show as subscribed once the server's list is applied; after that T1's push
        // switch is 1 and T2's is 0.
        SubscribeLoader.requestMySubscriptions(true);
        Await.until(() -> SubscribeColumnModel.isSubscribed("T1") && SubscribeColumnModel.isSubscribed("T2"));
        assertEquals(1, SubscribeColumnModel.getPushSwitch("T1"));
        assertEquals(0, SubscribeColumnModel.getPushSwitch("T2"));
    }

    /**
     * A bean with only its tid set; separate instances with the same tid count as the same source,
     * as the next test shows.
     */
    private static BeanMySubscription source(String tid) {
        BeanMySubscription bean = new BeanMySubscription();
        bean.setTid(tid);
        return bean;
    }

    @Test
    public void aNextPageLeavesOutTheSourcesShownEvenOneShownTwice() {
        // page is copied into an ArrayList because removeSubscribed removes from it in place, and
        // Arrays.asList alone is fixed size.
        List<BeanMySubscription> page = new ArrayList<>(Arrays.asList(source("T1"), source("T3")));
        // With shown T1, T1, T2 and page T1, T3, T1 is removed once though listed twice, and T2 is
        // not on the page, which leaves only T3.
        SubscribeLoader.removeSubscribed(Arrays.asList(source("T1"), source("T1"), source("T2")), page);
        assertEquals(1, page.size());
        assertEquals("T3", page.get(0).getTid());
    }
}
