/*
 * Opens SettingFragment inside SingleFragmentActivity against a LocalServer proxy. One long test
 * walks its entries in order (text size, news push, cache, update and about) and checks after each
 * what is stored and shown. Dialogs are found through shown(), which runs queued main-thread work
 * before looking a fragment up by class name, and views are read with text(). The push report is
 * checked last because it is sent only once the screen is paused and stopped, so every earlier
 * step must run while the screen is still resumed.
 */
package com.netease.nr.biz.setting;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.newsreader.newarch.base.dialog.standard.NRStandardDialog;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.about.AboutFragment;
import com.netease.nr.biz.update.AppUpdateService;
import com.netease.nr.biz.update.view.AppUpdateDialog;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen: its entries show, the server's newer version is announced, a text size picked in the dialog
 * and a push switch turned off are kept (the push change is reported on leaving), the cache is cleared, the update
 * entry offers the new version for download, and the about screen shows the version and the server's text.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the device as connected over Wi-Fi, so code that checks the active network sees a
        // working link.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper so posted dialog shows run, then commits pending transactions. Dialogs
     * are looked up with their class's full name as tag, and null means not shown.
     */
    private static Fragment shown(SingleFragmentActivity activity, Class<?> type) {
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void entriesShowAndChangesAreKept() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                SettingFragment.class.getName(), "SettingFragment", new Bundle());
        ActivityController<SingleFragmentActivity> controller = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup();
        SingleFragmentActivity activity = controller.get();
        // The fragment is tagged with the name passed to createIntent.
        View root = activity.getSupportFragmentManager().findFragmentByTag("SettingFragment").getView();
        String[] sizes = activity.getResources().getStringArray(R.array.w);

        // All six entries the test goes on to use must be visible.
        for (int entry : new int[]{R.id.abd, R.id.abi, R.id.abm, R.id.z5, R.id.abr, R.id.abu}) {
            assertEquals(View.VISIBLE, root.findViewById(entry).getVisibility());
        }
        // the server offers version 2.0 of this 1.0 app
        Await.until(() -> activity.getString(R.string.vn).equals(text(root, R.id.lv)));

        // text size: the picked size is kept and shown
        int picked = (ConfigDefault.getSettingTextSize(2) + 1) % sizes.length;
        // picked is one past the stored size, wrapping around: with four sizes and size 3 stored
        // it is 0. The choice therefore differs from the stored one whenever there is more than
        // one size.
        root.findViewById(R.id.abd).performClick();
        Dialog sizeDialog = ((NRSimpleDialog) shown(activity, NRSimpleDialog.class)).getDialog();
        ViewGroup content = (ViewGroup) sizeDialog.findViewById(R.id.l9);
        // The size list is the last child of the dialog content. Checking an item only marks it,
        // and lb confirms it.
        ListView list = (ListView) content.getChildAt(content.getChildCount() - 1);
        list.setItemChecked(picked, true);
        sizeDialog.findViewById(R.id.lb).performClick();
        // The confirmed index is stored in the config, and sf shows that entry of the sizes array.
        assertEquals(picked, ConfigDefault.getSettingTextSize(2));
        assertEquals(sizes[picked], text(root, R.id.sf));

        // news push: the first tap on a switched-on push asks first; agreeing turns it off and keeps that
        CompoundButton push = (CompoundButton) root.findViewById(R.id.abh);
        // Push starts on. Tapping the row abi, not the switch abh, opens a confirm dialog, and
        // only its positive button turns push off.
        assertTrue(push.isChecked());
        root.findViewById(R.id.abi).performClick();
        ((NRStandardDialog) shown(activity, NRStandardDialog.class)).getDialog()
                .findViewById(R.id.std_dialog_positive).performClick();
        assertFalse(push.isChecked());
        assertFalse(ConfigDefault.getSettingPush(true));

        // clearing the cache empties it
        root.findViewById(R.id.abm).performClick();
        ((NRSimpleDialog) shown(activity, NRSimpleDialog.class)).getDialog().findViewById(R.id.lb).performClick();
        // Polled because the size text changes only after clearing finishes.
        Await.until(() -> "0K".equals(text(root, R.id.abo)));

        // the update entry, with storage allowed, offers the server's version; accepting downloads it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage permission is granted first so that the click goes straight to the offer dialog.
        root.findViewById(R.id.z5).performClick();
        Await.until(() -> shown(activity, AppUpdateDialog.class) != null);
        Dialog offer = ((AppUpdateDialog) shown(activity, AppUpdateDialog.class)).getDialog();
        // The offer title is read from the dialog window's decor view.
        assertEquals("发现新版本 2.0", text(offer.getWindow().getDecorView(), R.id.l8));
        // Accepting starts AppUpdateService, a service rather than an activity.
        offer.findViewById(R.id.lb).performClick();
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), download.getComponent().getClassName());

        // about opens its screen, with the version and the server's text
        root.findViewById(R.id.abu).performClick();
        // The about entry starts a new activity, which is built from the recorded intent.
        SingleFragmentActivity aboutScreen = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View aboutView = ((AboutFragment) aboutScreen.getSupportFragmentManager().findFragmentByTag("AboutFragment")).getView();
        // The version line begins with string a4y formatted with version 1.0. The line below it is
        // polled because its text comes from the server.
        assertTrue(text(aboutView, R.id.lv).startsWith(aboutScreen.getString(R.string.a4y, "1.0")));
        Await.until(() -> "每天的新闻，都在这里。".equals(text(aboutView, R.id.lk)));

        // the changed push setting is reported once the screen is left
        controller.pause().stop();
        // Pausing and stopping is what sends the report, so any recorded request whose path
        // contains the register segment passes.
        Await.until(() -> server.received().stream().anyMatch(r -> r.path.contains("push/explore/register")));
    }
}
