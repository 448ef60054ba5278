/*
 * Reports a video from the detail page's menu and checks what reaches the feedback endpoint. setUp
 * reports wifi and sets the videoplay config, and tearDown resets it because the cache is shared.
 * The test builds the detail activity from buildVideoIntent and waits for the media, so the page
 * holds the video's data. It then opens the report screen through the menu, ticks one reason,
 * types a note and submits. Finally it reads the body of the recorded feedback request.
 */
package com.netease.nr.biz.video;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.view.actionbar.ActionMenuItemBean;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.config.serverconfig.ServerConfigData;
import com.netease.nr.biz.video.detail.VideoDetailFragment;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reporting a video from its page's menu: the report screen opens for the video, and what the reader ticks and
 * writes there is sent with the video's id and title.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoReportTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ServerConfigCache.getInstance().setConfigData(
                JsonUtils.fromJson("{\"videoplay\": {\"value\": \"1\"}}", ServerConfigData.class));
    }

    @After
    public void tearDown() {
        ServerConfigCache.getInstance().setConfigData(new ServerConfigData());
        server.stop();
    }

    @Test
    public void aVideoIsReportedFromItsMenu() {
        // buildVideoIntent returns the intent directly, so no started-activity record needs to be
        // read back.
        FragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class,
                NewsRouter.buildVideoIntent(RuntimeEnvironment.getApplication(), "VP07DETAIL")).setup().get();
        VideoDetailFragment page = (VideoDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("VideoDetailFragment");
        NTESVideoView player = (NTESVideoView) activity.findViewById(R.id.s6);
        // The page's video data must be loaded before reporting, since the sent body is checked
        // for the video's id and title.
        Await.until(() -> player.getVideoMedia() != null);

        // Opens the page's menu by its item id; the report entry is then chosen by calling
        // onMenuItemClick directly with an ActionMenuItemBean built from that entry's values.
        shadowOf(activity).clickMenuItem(R.id.awt);
        page.onMenuItemClick(new ActionMenuItemBean(5, R.drawable.v7, R.string.kv));
        // The report screen start is only recorded on the shadow activity, so it is built by hand
        // like the detail page.
        Intent report = shadowOf(activity).getNextStartedActivity();
        FragmentActivity reportScreen = Robolectric.buildActivity(SingleFragmentActivity.class, report).setup().get();
        RecyclerView rows = (RecyclerView) reportScreen.findViewById(R.id.a9e);
        // Without a measure and layout pass, the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null, so the list is given a fixed 1080 by 4000
        // size.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // After layout, the row at position 1 is ticked through its checkbox and a note is typed
        // into the text field, as a reader would.
        rows.layout(0, 0, 1080, 4000);
        ((CheckBox) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.a9j)).performClick();
        ((EditText) reportScreen.findViewById(R.id.a9g)).setText("画面与标题不符");
        // The submit click posts its work, so the main looper is idled next to let the request go
        // out.
        reportScreen.findViewById(R.id.a9h).performClick();
        ShadowLooper.idleMainLooper();

        // The request is sent in the background, so the test waits until the feedback endpoint has
        // recorded at least one.
        Await.until(() -> !server.received("app.example", "/uc/feedback/api/explore/add").isEmpty());
        String sent = server.received("app.example", "/uc/feedback/api/explore/add").get(0).body;
        // The body is also the failure message, so a failing run shows what was sent. It must
        // carry the id, the title text and the typed note.
        assertTrue(sent, sent.contains("VP07DETAIL") && sent.contains("视频") && sent.contains("画面与标题不符"));
    }
}
