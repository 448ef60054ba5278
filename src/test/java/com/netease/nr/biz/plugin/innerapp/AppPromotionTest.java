/*
 * Covers three things: the share check for a partner app, the bundled app's install prompt on the
 * main screen, and the install of the bundled apk. The RealTabHost shadows let MainActivity build
 * its tabs. Dialogs are found through the helper shown, which flushes the main looper and the
 * pending fragment transactions, then looks up the dialog fragment tagged with the dialog class's
 * name and returns its Dialog.
 */
package com.netease.nr.biz.plugin.innerapp;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.phone.main.MainActivity;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.RealTabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App promotion: sharing to a partner app that is missing or too old offers its download; the install prompt for
 * the bundled app leaves the main screen like the back key, and this build's channel is never prompted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class AppPromotionTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Dialog shown(android.support.v4.app.FragmentActivity activity, Class<?> type) {
        // Showing a dialog fragment is a posted transaction. Without idling the looper and
        // executing pending transactions, findFragmentByTag would not yet see it.
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(type.getName());
        // Returns null when no fragment has the tag. The share test relies on this to check that
        // the offer closed after its button was clicked.
        return fragment == null ? null : ((android.support.v4.app.DialogFragment) fragment).getDialog();
    }

    // The helper assumes the view with that id exists in the dialog and is a TextView.
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void sharingToAMissingOrOldPartnerAppOffersItsDownload() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // With no partner package installed, the share is refused and the offer shows the
        // missing-app text (R.string.xk).
        assertFalse(SnsManager.checkShareAvailable(activity, "ydnote", null));
        Dialog missing = shown(activity, NRSimpleDialog.class);
        assertEquals(activity.getString(R.string.xk), text(missing, R.id.l_));
        missing.findViewById(R.id.lb).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The button starts a VIEW intent on the partner app's download link.
        assertEquals("http://download.example/app/partner_app.apk", download.getDataString());
        assertNull(shown(activity, NRSimpleDialog.class));

        PackageInfo old = new PackageInfo();
        old.packageName = "com.youdao.note";
        old.versionName = "5.0.0";
        // Installing the package at version 5.0.0 still makes the share refused, this time with
        // the too-old text (R.string.xm).
        shadowOf(activity.getPackageManager()).installPackage(old);
        assertFalse(SnsManager.checkShareAvailable(activity, "ydnote", null));
        assertEquals(activity.getString(R.string.xm), text(shown(activity, NRSimpleDialog.class), R.id.l_));
        // Refusing the share leaves the calling activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theInstallPromptOnExitLeavesLikeTheBackKey() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This build's own channel never gets the install prompt, so the test opens the prompt
        // directly through the builder.
        assertFalse(InnerAppInstaller.shouldPromptInstall(main, SystemUtils.getChannel()));

        InnerAppDialog.createBuilder().show(main);
        Dialog prompt = shown(main, InnerAppDialog.class);
        assertEquals("退出", text(prompt, R.id.lb));
        assertEquals("立即安装", text(prompt, R.id.la));

        // back in the prompt is the main screen's double-press exit
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The back key is sent as both down and up events. After one press the prompt stays open
        // and the exit-hint toast appears, just as on the main screen's first back press.
        prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        prompt.dispatchKeyEvent(up);
        assertTrue(prompt.isShowing());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(main.getString(R.string.a29), toast.getText().toString());
        prompt.findViewById(R.id.lb).performClick();
        // The exit button then finishes the main activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void theBundledAppIsInstalledFromTheAppsOwnFolder() throws IOException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The apk is written under the app's cache directory in the innerapp folder. The install
        // intent checked below resolves to this file's bytes.
        File apk = new File(app.getCacheDir(), "innerapp/innerapp.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("package".getBytes());
        }

        new InnerAppInstaller().installApk(app);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI in the intent is opened through the app's content resolver, and the
        // bytes read back must be the ones written above.
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertEquals("package", new String(in.readAllBytes()));
        }
    }
}
