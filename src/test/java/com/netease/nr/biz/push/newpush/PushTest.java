/*
 * Hands a raw push payload to PushManager.dispatchNeteaseMsg, waits for the notification it posts,
 * then replays that notification's content intent through PushReceiver.onReceive and checks which
 * activity opens with which extras. The other tests check that PushManager.start marks push
 * started and schedules an alarm with the wake-up action that WakeUpTest feeds to WakeUpReceiver,
 * and that PushActivity opens what its template data names and finishes at once.
 */
package com.netease.nr.biz.push.newpush;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push from the push service is shown as a notification; tapping it hands the push to PushManager's receiver,
 * which opens what the push names, as PushActivity does for a template push. Starting push sets up the client
 * and the wake-up alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * A JSON array of one entry whose message.content is itself a JSON string, escaped twice,
     * holding msgId m1, the title, skipType docid and skipId DOC0000001.
     */
    private static final String MESSAGE = "[{\"timestamp\":1700000000000,\"message\":{\"content\":"
            + "\"{\\\"msgId\\\":\\\"m1\\\",\\\"pushtype\\\":\\\"0\\\",\\\"title\\\":\\\"Big news\\\","
            + "\\\"content\\\":\\\"The river park opens\\\",\\\"skipType\\\":\\\"docid\\\",\\\"skipId\\\":\\\"DOC0000001\\\"}\"}}]";

    @Test
    public void aPushIsShownAndItsTapOpensWhatItNames() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PushManager.dispatchNeteaseMsg(MESSAGE);

        // The notification is posted after dispatch returns, so the test polls until exactly one
        // is present.
        Await.until(() -> shadowOf(nm).size() == 1);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Big news", notification.extras.getString(Notification.EXTRA_TITLE));

        // The saved intent inside the PendingIntent is what a tap would send, so passing it
        // straight to onReceive plays the tap without a real broadcast.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.nt.topline.push.receiver", tap.getAction());
        new PushManager.PushReceiver().onReceive(context, tap);

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertTrue(opened.getBooleanExtra("from_push", false));
        // skipId DOC0000001 from the payload reaches the opened activity as param_push_id, and
        // from_push marks where it came from.
        assertEquals("DOC0000001", opened.getStringExtra("param_push_id"));
    }

    @Test
    public void startingPushSetsTheWakeUpAlarm() {
        Context context = RuntimeEnvironment.getApplication();

        PushManager.start(true, true);

        assertTrue(PushManager.isStarted());
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm takes the alarm off the shadow's list; its PendingIntent's saved
        // intent carries the action.
        Intent alarm = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("android.intent.action.ACTION_PUSHSERVICE_WAKEUP_ALARM", alarm.getAction());
    }

    @Test
    public void pushActivityOpensWhatATemplatePushNamesAndFinishes() {
        // Unlike MESSAGE, the template data is a single level of JSON passed directly as an extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class).putExtra(
                "template_activity_data", "{\"msgId\":\"m2\",\"pushtype\":\"0\",\"skipType\":\"docid\",\"skipId\":\"DOC0000002\"}");

        PushActivity activity = Robolectric.buildActivity(PushActivity.class, intent).setup().get();

        // The activity is already finishing once setup returns, after it has started the target
        // activity.
        assertTrue(activity.isFinishing());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("DOC0000002", opened.getStringExtra("param_push_id"));
    }
}
