/*
 * Exercises the routes that restart the push service: WakeUpReceiver on the wake-up alarm action,
 * AccountSyncAdapter.onPerformSync, and MyWakeUpService handling the push_wakeup extra. It also
 * exercises the silent-user reminder, which depends on ConfigDefault's wakeup alarm type and its
 * next alarm time. The tests call onReceive, onPerformSync and onHandleIntent directly and read
 * started services, alarms and notifications from Robolectric shadows.
 */
package com.netease.nr.biz.push.wakeup;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.account.SyncService;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push service wake-up: the hourly alarm restarts the push service through MyWakeUpService and sets the next
 * alarm an hour ahead, and MyWakeUpService starts the push service that is not running; the sync adapter does the
 * same. A silent user is reminded once, then a week later through MyWakeUpService.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeUpTest {

    @Test
    public void theWakeUpAlarmStartsThePushServiceAndSetsTheNextOneAnHourAhead() {
        Context context = RuntimeEnvironment.getApplication();
        // Taken before the receiver runs, so together with the time read after it this bounds the
        // alarm however long the call takes.
        long before = System.currentTimeMillis();

        new WakeUpReceiver().onReceive(context, new Intent("android.intent.action.ACTION_PUSHSERVICE_WAKEUP_ALARM"));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyWakeUpService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("push_wakeup", false));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // an hour from now, not an hour after 1970
        assertTrue(alarm.triggerAtTime >= before + 60 * 60 * 1000L);
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 60 * 60 * 1000L);
    }

    @Test
    public void theSyncAdapterRestartsThePushService() throws Exception {
        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        // onBind must return a binder for the SyncAdapter action.
        assertNotNull(service.onBind(new Intent("android.content.SyncAdapter")));

        // Only the authority is given and every other argument is null; this path accepts those
        // nulls.
        new com.netease.nr.biz.account.AccountSyncAdapter(RuntimeEnvironment.getApplication(), true)
                .onPerformSync(null, null, "com.nt.topline.sync", null, null);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyWakeUpService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aPushWakeUpStartsThePushServiceThatIsNotRunning() {
        MyWakeUpService service = Robolectric.buildService(MyWakeUpService.class).create().get();
        // onHandleIntent is called directly on the test thread instead of through the service's
        // worker.
        service.onHandleIntent(new Intent().putExtra("push_wakeup", true));

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedService consumes each started service, so the loop drains them until one
        // carries the push service action.
        Await.until(() -> {
            Intent started = app.getNextStartedService();
            return started != null && "netease.pomelo.push.dl.new.messageservice_V1".equals(started.getAction());
        });
    }

    @Test
    public void aSilentUserIsRemindedAndAWeekLaterRemindedThroughTheWakeUpService() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The silent-user path reads this alarm type; the test sets it to 1.
        ConfigDefault.setWakeupAlarmType(1);
        Intent alarm = new Intent("android.intent.action.ACTION_SILENTUSER_WAKEUP_ALARM");

        new WakeUpReceiver().onReceive(context, alarm);
        assertEquals(1, shadowOf(nm).size());
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("com.netease.nr.phone.main.MainActivity", open.getComponent().getClassName());
        // Six days is 6 × 24 × 3600 × 1000 = 518,400,000 ms, so a next reminder a week away passes
        // the check.
        assertTrue(ConfigDefault.getNextWakeupAlarmTime(0) > System.currentTimeMillis() + 6 * 24 * 3600 * 1000L);

        // The second alarm posts nothing itself: it starts MyWakeUpService with
        // silent_user_wakeup, and handling that intent posts the second notification.
        new WakeUpReceiver().onReceive(context, alarm);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(started.getBooleanExtra("silent_user_wakeup", false));
        Robolectric.buildService(MyWakeUpService.class).create().get().onHandleIntent(started);
        assertEquals(2, shadowOf(nm).size());
    }
}
