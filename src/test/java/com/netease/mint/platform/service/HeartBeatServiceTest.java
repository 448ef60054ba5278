/*
 * Creates the heartbeat service without a start command and waits until exactly one heartbeat
 * request has reached the server, then checks it was a POST. The service is destroyed at the end
 * so it is not left running after the test.
 */
package com.netease.mint.platform.service;

import com.netease.mint.platform.MintTestBase;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatServiceTest extends MintTestBase {

    @Test
    public void beatsTheServerOnceStarted() {
        ServiceController<HeartBeatService> service = Robolectric.buildService(HeartBeatService.class).create();
        Await.until(() -> server.received(HOST, "/api/room/heartBeat").size() == 1);
        assertEquals("POST", server.received(HOST, "/api/room/heartBeat").get(0).method);
        service.destroy();
    }
}
