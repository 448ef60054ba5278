/*
 * Covers the two ways sharing enters from outside the app's screens. One test starts ShareActivity
 * with share arguments and a target mask, builds it from the recorded intent, checks its panel,
 * picks the second target and reads the message WXAPIFactory recorded. The other builds
 * YXEntryActivity with a response intent and checks that it finishes and shows a toast.
 */
package com.netease.nr.biz.sns;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.newsreader.activity.yxapi.YXEntryActivity;
import com.netease.nr.biz.sns.ui.ShareActivity;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.nt.topline.R;
import com.nt.topline.testing.Await;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing from outside the app's screens: ShareActivity offers the panel and hands the pick on;
 * Yixin's answer comes back through its entry activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareEntryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shareActivityOffersThePanelFromOutside() {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // With the WeChat package installed, the panel can offer WeChat. SENT is a static list, so
        // it is cleared of messages left by earlier tests.
        shadowOf(app.getPackageManager()).installPackage(weixin);
        WXAPIFactory.SENT.clear();
        Bundle args = new Bundle();
        args.putString("share_title", "Title");
        // The %%ORIG%% prefix marks the link as final, so no short link is asked for.
        args.putString("share_www_url", "%%ORIG%%http://app.example/a/1.html");
        // 1 | 2 sets two bits of the target mask, and the panel lists exactly two targets.
        ShareActivity.start(args, "Share", 1 | 2, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ShareActivity host = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // The panel is the host's first fragment.
        SnsSelectFragment panel = (SnsSelectFragment) host.getSupportFragmentManager().getFragments().get(0);
        assertEquals(2, ((GridView) panel.getView().findViewById(R.id.act)).getAdapter().getCount());
        // Idling lays out the grid, so getChildAt(1) below returns a view.
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = (GridView) panel.getView().findViewById(R.id.act);
        // The second target yields a WeChat request for the timeline scene that carries the title.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // the publish step starts the target half a second after the panel closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Await.until(() -> !WXAPIFactory.SENT.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        assertEquals("Title", req.message.title);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // the host closes once the share is handed on
        Await.until(host::isFinishing);
    }

    @Test
    public void yixinCancelEndsItsEntryWithATip() {
        // These response type and code extras are what the test name calls a cancel. The activity
        // handles them in create, finishes there and leaves string l2 as the latest toast.
        Intent cancelled = new Intent(app, YXEntryActivity.class).putExtra("_yxapi_resp_type", 1).putExtra("_yxapi_resp_code", -2);
        assertTrue(Robolectric.buildActivity(YXEntryActivity.class, cancelled).create().get().isFinishing());
        assertEquals(app.getString(R.string.l2), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_text)).getText().toString());
    }
}
