/*
 * Fetches the timing list through TimedPushManager.requestTimedPush from a LocalServer proxy and
 * checks the daily alarm and the list kept by TimedPushManager. It then feeds the alarm's saved
 * intent to AlertReceiver, which posts the alert in effect and prunes the kept list. The second
 * test adds a monthly JsRepeatAlarmPushBean that starts at midnight on the first of the current
 * month. It checks that addAlert aims the alarm at the first of next month, and that firing it
 * posts one notification and sets the alarm again for that same time. The kept list is state
 * shared between the request and the receiver, so the receiver only has entries after the fetch.
 */
package com.netease.nr.biz.push.timed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.netease.nr.biz.push.timed.bean.JsRepeatAlarmPushBean;
import com.netease.nr.biz.push.timed.bean.TimedPushBean;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Timed alerts: the timing list is fetched and kept, a daily alarm is set, and the alarm posts the alert that is
 * in effect, dropping the ones that have run out.
 */
@RunWith(RobolectricTestRunner.class)
public class TimedPushTest {

    /**
     * Created per test in setUp and stopped in tearDown.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTimingListSetsTheDailyAlarmAndTheAlarmPostsTheAlertInEffect() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        TimedPushManager.requestTimedPush();
        // The alarm is set only after the list arrives asynchronously; peekNextScheduledAlarm
        // leaves it scheduled for the reads that follow.
        Await.until(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("android.intent.action.ACTION_ALARM_TIMED_PUSH", fired.getAction());
        // Both wakeup entries are kept before the alarm fires.
        assertEquals(2, TimedPushManager.getLocalTimedPush().getWakeup().size());

        // Calling onReceive with the saved intent stands for the alarm going off.
        new AlertReceiver().onReceive(context, fired);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Evening news", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(open.getBooleanExtra("from_timed_push", false));
        // statistics_messageid w2 identifies which of the two entries was posted.
        assertEquals("w2", open.getStringExtra("statistics_messageid"));
        // the shown alert and the one that ran out are gone from the kept list
        TimedPushBean kept = TimedPushManager.getLocalTimedPush();
        assertNotNull(kept);
        // Both entries are removed: the one just shown and the one that had run out.
        assertTrue(kept.getWakeup().isEmpty());

        // with nothing left in effect, the next alarm posts nothing
        new AlertReceiver().onReceive(context, fired);
        // The count stays at 1, so the second call posted nothing new.
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void aMonthlyAlertIsShownAndSetForItsNextMonth() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        Calendar start = Calendar.getInstance();
        // Truncates the current time to midnight on the first of this month, so start is never
        // later than now; nextMonth is one calendar month after it.
        start.setTimeInMillis(System.currentTimeMillis());
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar nextMonth = (Calendar) start.clone();
        nextMonth.add(Calendar.MONTH, 1);

        JsRepeatAlarmPushBean alert = new JsRepeatAlarmPushBean("monthly-1");
        alert.setStart(start.getTimeInMillis());
        // The end is 365 days after start, so the alert is still in effect at the trigger times
        // checked here.
        alert.setEnd(start.getTimeInMillis() + 365 * AlarmManager.INTERVAL_DAY);
        alert.setPattern("monthly");
        alert.setTitle("Monthly digest");
        alert.setMessage("This month's picks");
        alert.setUrl("topline://doc/DOC0000001");
        // addAlert returns true when the alert is taken and its alarm is set.
        assertTrue(alert.addAlert());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Because start is already in the past, the first trigger is one month after it: the first
        // of next month at midnight.
        assertEquals(nextMonth.getTimeInMillis(), alarm.triggerAtTime);

        // the alarm goes off once: the alert is shown and the next month's alarm is set
        am.cancel(alarm.operation);
        new AlertReceiver().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        assertNotNull(alarms.peekNextScheduledAlarm());
        // The next occurrence after now is still the first of next month, so the receiver sets the
        // same time.
        assertEquals(nextMonth.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
