/*
 * Launches AdActivity under three conditions: Wi-Fi, mobile data, and a second start over a
 * running task. It then checks what gets started, what gets finished and what gets stored. network
 * sets the connection the launch sees, and nextStarted reads the class of the next activity
 * started. Every test sets the network before building the activity, and settings carry over
 * between tests in the same process.
 */
package com.netease.nr.biz.ad;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import com.netease.nr.base.config.ConfigDefault;
import com.nt.topline.R;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher: it asks about mobile data first, skips a missing start-up ad, opens the main screen, and a second
 * start over a running task just finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStartupTest {

    /**
     * Replaces the active network with a connected one of the given type.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Returns null both when nothing was started and when the started intent has no component, so
     * a single assertNull covers either case.
     */
    private static String nextStarted(AdActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void onWifiTheStartUpWithoutAdOpensTheMainScreen() {
        network(ConnectivityManager.TYPE_WIFI);
        // the settings store lives as long as the process, so other tests may have counted opens already
        int opens = ConfigDefault.getCurrentVersionOpenTimes(0);
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();

        // first launch: the ad SDK is held back, so there is no ad to wait for
        Await.until(activity::isFinishing);
        // The launch waited for nothing and went straight on to the main screen.
        assertEquals("com.netease.nr.phone.main.MainActivity", nextStarted(activity));
        // the start-up work ran: this version's open count went up
        assertEquals(opens + 1, ConfigDefault.getCurrentVersionOpenTimes(0));
    }

    @Test
    public void onMobileDataTheUserIsAskedAndTheAnswerIsKept() {
        network(ConnectivityManager.TYPE_MOBILE);
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        // Idling lets the dialog's fragment transaction commit before the fragment list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // On mobile data nothing is started until the dialog is answered.
        assertNull(nextStarted(activity));
        Fragment dialog = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FlowRemindDialog).findFirst().orElse(null);
        assertNotNull(dialog);
        ((CheckBox) dialog.getView().findViewById(R.id.o_)).setChecked(true);
        ((android.support.v4.app.DialogFragment) dialog).getDialog().findViewById(R.id.lb).performClick();

        // After the box is ticked and the button clicked, the launch goes on to the main screen.
        Await.until(activity::isFinishing);
        assertEquals("com.netease.nr.phone.main.MainActivity", nextStarted(activity));
        // The ticked box is stored and reads back as true.
        assertTrue(ConfigDefault.getAdFlowRemind(false));
    }

    @Test
    public void aSecondStartOverARunningTaskOnlyFinishes() {
        network(ConnectivityManager.TYPE_WIFI);
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT together with setIsTaskRoot(false) makes this launch look
        // like a start over an existing task.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, intent);
        // Set on the controller's activity before create(), so the value is already in place when
        // onCreate runs.
        shadowOf(controller.get()).setIsTaskRoot(false);
        // Only create() runs here, and the activity is already finishing by the time it returns.
        AdActivity activity = controller.create().get();

        assertTrue(activity.isFinishing());
        assertNull(nextStarted(activity));
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The null guard lets the check pass when there is no fragment list at all; otherwise no
        // AdFragment may have been added.
        assertFalse(fragments != null && fragments.stream().anyMatch(f -> f instanceof AdFragment));
    }
}
