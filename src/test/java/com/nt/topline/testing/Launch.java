/*
 * Simulates a cold start on Wi-Fi and hands back the main screen it reaches. It marks a connected
 * Wi-Fi network as active, then launches AdActivity with a launcher intent. It waits until
 * AdActivity finishes, then builds MainActivity from the intent that was started next and makes it
 * visible.
 */
package com.nt.topline.testing;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.nr.biz.ad.AdActivity;
import com.netease.nr.phone.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app from its launcher on Wi-Fi, as a user does, and gives the main screen that the start-up page opens. */
public final class Launch {

    private Launch() {
    }

    public static MainActivity mainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are type TYPE_WIFI, subtype 0 and available true, so checks of the
        // connection and of the network type both see Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, AdActivity.class));
        AdActivity launcher = Robolectric.buildActivity(AdActivity.class, launch).setup().get();
        // Await idles the main looper while it polls, so AdActivity's posted work can run. If
        // AdActivity never finishes, the test fails after 30 seconds.
        Await.until(launcher::isFinishing);
        // getNextStartedActivity takes the oldest recorded start off the queue. The code expects
        // that start to be MainActivity's and never checks its component.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
    }
}
