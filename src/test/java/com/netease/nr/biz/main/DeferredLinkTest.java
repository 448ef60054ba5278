/*
 * Checks three ways a deferred link reaches the main screen: tagged clipboard text, a view intent
 * resolved through the manifest, and a link set on PendingLinkModel with an expiry time. Each test
 * starts MainActivity and then drains the intents Robolectric recorded with openedDocId() to find
 * the article screen it asked for. openedDocId() consumes what it reads, so a second call after
 * another start sees only new starts, which is how the tests check that a link opens once.
 * RealTabHost and RealTabSpec are installed as shadows for every test.
 */
package com.netease.nr.biz.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.util.deeplink.PendingLinkModel;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;
import com.nt.topline.testing.RealTabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A link kept for later (from the tagged clipboard text a page copied, the link the app was opened with, or kept in
 * PendingLinkModel)
 * opens its screen once the main screen has started, once only, unless it has expired.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class DeferredLinkTest {

    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        app = RuntimeEnvironment.getApplication();
        // Granted by default; the last test denies it to show a link waiting without it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // setup() runs the full lifecycle; the controller is dropped, so each call adds another
    // MainActivity.
    private void startMain() {
        Robolectric.buildActivity(com.netease.nr.phone.main.MainActivity.class,
                new Intent(app, com.netease.nr.phone.main.MainActivity.class)).setup();
    }

    /** The document id of the article screen the app started, or null when it started none. */
    private String openedDocId() {
        // Reads started intents in order and throws away every one that is not for
        // NewsPageActivity; the id is the docid string inside the param_news bundle extra, and a
        // news intent without that bundle also yields null.
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (NewsPageActivity.class.getName().equals(started.getComponent().getClassName())) {
                Bundle news = started.getBundleExtra("param_news");
                return news == null ? null : news.getString("docid");
            }
        }
        return null;
    }

    @Test
    public void taggedClipboardLinkOpensItsArticleAfterStartOnce() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The doc link sits inside the tag marks; its last path segment, CLIP000001, is the doc id
        // the article screen must receive.
        clipboard.setPrimaryClip(ClipData.newPlainText("share", "今日爆点`{{newsapp://doc/CLIP000001}}`!{{0}}!"));

        startMain();

        assertEquals("CLIP000001", openedDocId());
        // the link is tried once and the tagged text is gone from the clipboard
        assertFalse(PendingLinkModel.getInstance().hasPendingLink());
        // The clipboard is left holding empty text, and the next start then opens nothing.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        startMain();
        assertNull(openedDocId());
    }

    @Test
    public void viewLinkResolvedThroughTheManifestOpensItsArticleAfterTheStartUpPage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // setPackage limits resolution to this app, and the browsable category matches how a
        // browser sends a link; the activity class comes from the manifest, so the test never
        // names the start-up activity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("topline://doc/LINK000001"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
        Activity start = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
                view).setup().get();

        // the start-up page opens the main screen only, which then opens the article of the link, once
        Await.until(start::isFinishing);
        // Exactly one start is recorded, for the main screen; the article has not been started
        // yet.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(com.netease.nr.phone.main.MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The main screen is built from the intent the start-up page recorded, as the system would
        // deliver it.
        Robolectric.buildActivity(com.netease.nr.phone.main.MainActivity.class, main).setup();
        assertEquals("LINK000001", openedDocId());
        assertNull(openedDocId());
    }

    @Test
    public void keptLinkOpensWhileValidAndIsDroppedOnceExpired() {
        // The expiry is compared with System.currentTimeMillis() values here: now plus 60000 ms is
        // still ahead, so the link opens.
        PendingLinkModel.getInstance().setPendingLink("newsapp://doc/KEPT000001", System.currentTimeMillis() + 60000);
        startMain();
        assertEquals("KEPT000001", openedDocId());

        // One second in the past, so the start drops the link without opening it.
        PendingLinkModel.getInstance().setPendingLink("newsapp://doc/OLD0000001", System.currentTimeMillis() - 1000);
        startMain();
        assertNull(openedDocId());
        assertFalse(PendingLinkModel.getInstance().hasPendingLink());

        // without the storage permission the link waits for a later start
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Expiry 0 is long past, yet the test expects the link to stay pending, so the missing
        // permission must stop the start before the expiry check drops it.
        PendingLinkModel.getInstance().setPendingLink("newsapp://doc/WAIT000001", 0);
        startMain();
        assertNull(openedDocId());
        assertTrue(PendingLinkModel.getInstance().hasPendingLink());
    }
}
