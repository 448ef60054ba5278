package com.netease.newsreader.newarch.news.list;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.video.NewarchVideoListFragment;
import com.netease.nr.biz.sns.ui.publish.SnsPublishFragment;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video list column: a video plays in the list, and a video is shared. */
@RunWith(RobolectricTestRunner.class)
public class VideoListColumnTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aVideoPlaysInTheListAndIsShared() {
        FragmentActivity activity = ListScreens.startColumn(NewsColumnModel.VIDEO);
        final NewarchVideoListFragment list = ListScreens.find(activity, NewarchVideoListFragment.class);
        Await.until(() -> list.getAdapter3() != null && list.getAdapter3().getDataCount() == 2);
        View row = ListScreens.layout(list.getView())
                .findViewHolderForAdapterPosition(list.getAdapter3().toAdapterPosition(0)).itemView;

        // A tap on the cover plays the video in its row.
        row.findViewById(R.id.hx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NTESVideoView player = findView(activity.getWindow().getDecorView(), NTESVideoView.class);
        assertEquals("http://media.example/video/v1.mp4", player.getVideoMedia().getCurrentUri().toString());
        assertTrue(player.getPlayWhenReady());

        // The row's menu shares the video: the chosen platform gets its title and link.
        row.findViewById(R.id.i3).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        SnsSelectFragment panel = ListScreens.find(activity, SnsSelectFragment.class);
        GridView channels = (GridView) panel.getView().findViewById(R.id.act);
        int sina = -1;
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if ("sina".equals(((Map) channels.getAdapter().getItem(i)).get("type"))) {
                sina = i;
            }
        }
        panel.onItemClick(channels, null, sina, sina);
        shadowOf(Looper.getMainLooper()).idle();
        SnsPublishFragment publish = ListScreens.find(activity, SnsPublishFragment.class);
        assertEquals("sina", publish.getArguments().getString("type"));
        assertEquals("【A kite festival over the bay】http://m.example/v/VLIST00001.html",
                publish.getArguments().getString("share_content"));
        assertEquals("VLIST00001", publish.getArguments().getString("share_action_skipid"));
    }

    private static <V> V findView(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
