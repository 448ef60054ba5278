/*
 * Shows the PushPermissionGuide on a plain page, a SingleFragmentActivity hosting PageFragment, so
 * the only NRSimpleDialog there is one the guide adds. ConfigDefault's push setting and launch
 * count, and the notification mode in the AppOpsManager shadow, decide whether the guide appears
 * and where its lb button leads. The tests read the intent started by that button.
 */
package com.netease.nr.biz.pushpermission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.setting.SettingFragment;
import com.nt.topline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push guide: with news pushes off, the tenth launch offers the push settings (and the eleventh does not);
 * with the system's notifications off, the guide leads to the app's system settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushPermissionGuideTest {

    /**
     * A minimal page whose view is a bare TextView, so the activity has content without any app
     * layout.
     */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(inflater.getContext());
        }
    }

    /**
     * SingleFragmentActivity creates the fragment whose class name is in the fragment_name extra.
     */
    private static SingleFragmentActivity page() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class)
                .putExtra("fragment_name", PageFragment.class.getName());
        return Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
    }

    /**
     * Runs posted main-thread work and pending fragment transactions so a dialog shown through a
     * commit is attached, then looks it up by its class-name tag; it returns null when no guide
     * dialog is present.
     */
    private static NRSimpleDialog guide(SingleFragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().executePendingTransactions();
        return (NRSimpleDialog) activity.getSupportFragmentManager().findFragmentByTag(NRSimpleDialog.class.getName());
    }

    @Test
    public void withNewsPushOffTheTenthLaunchOffersThePushSettings() {
        ConfigDefault.setSettingPush(false);
        // The count is 10 before the launch and reads 11 afterwards, so onAppLaunch counts the
        // launch and shows the guide at 10.
        ConfigDefault.setLaunchTimes(10);
        SingleFragmentActivity activity = page();

        PushPermissionGuide.getInstance().onAppLaunch(activity);
        NRSimpleDialog dialog = guide(activity);
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.lb).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingFragment.class.getName(), settings.getStringExtra("fragment_name"));
        assertEquals(11, ConfigDefault.getLaunchTimes());

        // Lets the work queued by the first dialog finish before the second launch is checked.
        ShadowLooper.idleMainLooper();
        PushPermissionGuide.getInstance().onAppLaunch(activity);
        // At a launch count of 11 no NRSimpleDialog is found under the guide's tag.
        assertNull(guide(activity));
    }

    @Test
    public void withSystemNotificationsOffTheGuideLeadsToTheSystemSettings() {
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Setting OP_POST_NOTIFICATION to MODE_IGNORED for the app's uid and package is what makes
        // isSystemPushEnabled return false.
        shadowOf(appOps).setMode(AppOpsManager.OP_POST_NOTIFICATION, app.getApplicationInfo().uid,
                app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(PushPermissionGuide.getInstance().isSystemPushEnabled());
        SingleFragmentActivity activity = page();

        // onTopicCollect shows the guide without any launch-count setup.
        PushPermissionGuide.getInstance().onTopicCollect(activity);
        guide(activity).getDialog().findViewById(R.id.lb).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is "package:" followed by the app's package name, the form that
        // ACTION_APPLICATION_DETAILS_SETTINGS uses to pick the app.
        assertEquals("package:com.nt.topline", settings.getDataString());
    }
}
