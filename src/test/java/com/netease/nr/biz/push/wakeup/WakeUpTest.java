package com.netease.nr.biz.push.wakeup;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.netease.nr.biz.account.SyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push service wake-up: the hourly alarm restarts the push service through MyWakeUpService and sets the next
 * alarm an hour ahead; the sync adapter does the same.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeUpTest {

    @Test
    public void theWakeUpAlarmStartsThePushServiceAndSetsTheNextOneAnHourAhead() {
        Context context = RuntimeEnvironment.getApplication();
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
        assertNotNull(service.onBind(new Intent("android.content.SyncAdapter")));

        new com.netease.nr.biz.account.AccountSyncAdapter(RuntimeEnvironment.getApplication(), true)
                .onPerformSync(null, null, "com.nt.topline.sync", null, null);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyWakeUpService.class.getName(), started.getComponent().getClassName());
    }
}
