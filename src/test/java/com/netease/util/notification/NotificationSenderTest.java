/*
 * Checks NotificationSender: posting a download in progress and then its end under id 77. The
 * first send gives a notification with title, text, content intent, 40 percent progress, the
 * ongoing flag and a Pause action. The second send, with 100 and no actions, replaces it under the
 * same id: it is no longer ongoing, it can be cleared, and it has no progress bar and no actions.
 */
package com.netease.util.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification helpers post a notification with its title, text and intent: a download in progress stays
 * with its progress and actions, and its end replaces it under the same id as a notification the user can clear.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSenderTest {

    @Test
    public void progressThenDoneArePostedUnderOneIdWithTitleTextAndIntent() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Different request codes keep the open and pause PendingIntents apart.
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent("open.download"), PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pause = PendingIntent.getActivity(app, 1, new Intent("pause.download"), PendingIntent.FLAG_IMMUTABLE);
        // The id given here is the one that both sends post under, and so the one that
        // nm.getNotification is queried with.
        NotificationSender sender = new NotificationSender(77);

        // The fourth argument, 40, is the progress; the list carries the buttons shown on the
        // notification.
        sender.send(open, "Game.apk", "40%", 40L, "Downloading",
                Collections.singletonList(new NotificationCompat.Action(0, "Pause", pause)));
        Notification n = nm.getNotification(77);
        assertEquals("Game.apk", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("40%", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("open.download", shadowOf(n.contentIntent).getSavedIntent().getAction());
        assertEquals(40, n.extras.getInt(Notification.EXTRA_PROGRESS));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Pause", n.actions[0].title.toString());

        sender.send(open, "Game.apk", "Done", 100L, "Done", null);
        // A single notification after two sends shows that the second one replaced the first
        // instead of adding another.
        assertEquals(1, nm.size());
        n = nm.getNotification(77);
        assertEquals("Done", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // A progress maximum of 0 means the finished notification shows no progress bar.
        assertEquals(0, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertNull(n.actions);
    }
}
