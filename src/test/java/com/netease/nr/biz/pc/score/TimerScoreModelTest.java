/*
 * Tests TimerScoreModel's hourly reward against a local proxy server. A last-claim time is stored
 * with saveLastTime, fetchTimerList asks the server, and each listener call is flattened into a
 * "showFlag/score/content" string. The stored time is compared with the hour of the server's time,
 * so each test derives it from SERVER_TIME and not from the device clock. tearDown stops the timer
 * and releases the model so neither leaks into the next test.
 */
package com.netease.nr.biz.pc.score;

import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The timed coin reward: claimable again in every new hour; claimed in this hour, it counts down
 * to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerScoreModelTest {

    /**
     * Taken as the server's clock; the hour boundaries in the tests are computed from it.
     */
    private static final long SERVER_TIME = 1765707000000L;

    private LocalServer server;
    private TimerScoreModel model;
    private final List<String> told = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
        model = TimerScoreModel.getInstance(RuntimeEnvironment.getApplication());
        model.setListener(new TimerScoreModel.OnFlushTimerScoreListener() {
            @Override
            public void onFlushTimerScore(boolean showFlag, int score, String content) {
                told.add(showFlag + "/" + score + "/" + content);
            }
        });
    }

    @After
    public void tearDown() {
        model.stopTimer();
        model.release();
        server.stop();
    }

    /**
     * Cuts SERVER_TIME down to the start of its hour in the JVM's default time zone by zeroing
     * minutes, seconds and milliseconds.
     */
    private static long startOfServerHour() {
        Calendar hour = Calendar.getInstance();
        hour.setTimeInMillis(SERVER_TIME);
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        return hour.getTimeInMillis();
    }

    @Test
    public void claimedInAnEarlierHourTheCoinsAreOffered() {
        // One millisecond before the hour counts as an earlier hour, so the reward is offered:
        // show true, score 20 and no countdown text (null content).
        model.saveLastTime(startOfServerHour() - 1);
        model.fetchTimerList();
        Await.until(() -> !told.isEmpty());

        assertEquals("true/20/null", told.get(0));
    }

    @Test
    public void claimedInThisHourItCountsDownToTheNext() {
        // the server's time is ten minutes past the hour
        model.saveLastTime(startOfServerHour());
        model.fetchTimerList();
        Await.until(() -> !told.isEmpty());

        // Claimed at the very start of this hour: nothing to show, score 0, and a countdown of
        // 50:00, the sixty minutes of the hour less the ten already past; getTimeType reports 2 in
        // this state.
        assertEquals("false/0/50:00", told.get(0));
        assertEquals(2, model.getTimeType());
    }
}
