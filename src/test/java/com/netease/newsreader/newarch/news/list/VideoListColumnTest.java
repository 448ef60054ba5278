/*
 * Drives the video column in Robolectric against a local proxy server, with the RealTabHost
 * shadows in place of the platform tab host. One test plays the first video from its cover and
 * shares it through the row menu to the "sina" channel, then checks the arguments handed to the
 * publish fragment. The other launches MainActivity, switches to the video tab and checks that the
 * recommend and music sub-columns list their own videos, that load-more stops past the end, and
 * that a refresh does not duplicate rows. After every click the main looper is idled, so work
 * posted by the click runs before the assertions. The private helpers search fragment managers and
 * view trees, returning null or "[]" while nothing is there yet.
 */
package com.netease.newsreader.newarch.news.list;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.video.NewarchVideoListFragment;
import com.netease.nr.base.db.tableManager.BeanVideo;
import com.netease.nr.biz.sns.ui.publish.SnsPublishFragment;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.phone.main.MainActivity;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;
import com.nt.topline.testing.RealTabHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video list column: a video plays in the list, and a video is shared; the video tab's sub-columns list their own. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class VideoListColumnTest {

    // One server per test, started in setUp and stopped in tearDown.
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
        // Exactly two data items means the first page has been bound; only then are adapter
        // positions stable.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getDataCount() == 2);
        // Data position 0 is mapped to its adapter position, and the list is laid out first so
        // that a holder exists for that row.
        View row = ListScreens.layout(list.getView())
                .findViewHolderForAdapterPosition(list.getAdapter().toAdapterPosition(0)).itemView;

        // A tap on the cover plays the video in its row.
        row.findViewById(R.id.hx).performClick();
        // Idling the main looper runs the work the click posted, so the player has been set up
        // before it is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        // The search covers the whole decor view rather than the row alone, and it returns the
        // first NTESVideoView found depth first.
        NTESVideoView player = findView(activity.getWindow().getDecorView(), NTESVideoView.class);
        assertEquals("http://media.example/video/v1.mp4", player.getVideoMedia().getCurrentUri().toString());
        assertTrue(player.getPlayWhenReady());

        // The row's menu shares the video: the chosen platform gets its title and link.
        row.findViewById(R.id.i3).performClick();
        // The menu is the content of the most recently shown popup; its child at position 0 is the
        // share entry that this test chooses.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        SnsSelectFragment panel = ListScreens.find(activity, SnsSelectFragment.class);
        GridView channels = (GridView) panel.getView().findViewById(R.id.act);
        // Stays -1 if no grid entry has type "sina", and that -1 is then passed on as both
        // position and id; with more than one match the loop keeps the last one.
        int sina = -1;
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            // Each grid item is a raw Map, and its "type" key names the channel.
            if ("sina".equals(((Map) channels.getAdapter().getItem(i)).get("type"))) {
                sina = i;
            }
        }
        // The panel's item handler is called directly, with a null view, instead of clicking a
        // grid child; position and id are both the index that was found.
        panel.onItemClick(channels, null, sina, sina);
        shadowOf(Looper.getMainLooper()).idle();
        SnsPublishFragment publish = ListScreens.find(activity, SnsPublishFragment.class);
        assertEquals("sina", publish.getArguments().getString("type"));
        // The expected text is the video title in 【】 brackets, followed directly by the video's
        // page link.
        assertEquals("【A kite festival over the bay】http://m.example/v/VLIST00001.html",
                publish.getArguments().getString("share_content"));
        assertEquals("VLIST00001", publish.getArguments().getString("share_action_skipid"));
    }

    @Test
    public void twoSubColumnsOfTheVideoTabShowTheirOwnVideos() {
        // Built with an explicit intent and driven through setup and visible, so the tab host and
        // its fragments exist before the tab is switched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().visible().get();
        // The same "navi_video" tag selects the tab here and finds its fragment on the next line.
        main.getTabHost().setCurrentTabByTag("navi_video");
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("navi_video");
        // vids returns "[]" while the sub-column or its adapter is still missing, so this wait
        // keeps polling until the recommend list holds exactly those two videos.
        Await.until(() -> vids(subColumn(tab, "recommend")).equals("[VLIST00001, VLIST00002]"));

        // A tap on 音乐 in the strip opens that sub-column, which lists its own videos; its next page is past the end.
        View strip = tab.getView().findViewById(R.id.kg);
        // Finds the first view whose text is exactly 音乐, searching depth first through the strip.
        View title = findText(strip, "音乐");
        // The text view itself may have no listener, so the loop climbs to the nearest ancestor
        // that has one and clicks that.
        while (!title.hasOnClickListeners()) {
            title = (View) title.getParent();
        }
        title.performClick();
        Await.until(() -> vids(subColumn(tab, "music")).equals("[VMUS000001, VMUS000002]"));
        NewarchVideoListFragment music = subColumn(tab, "music");
        // Laying out the music list binds its footer, and the bound footer asks for the next page.
        ListScreens.layout(music.getView());
        // A null footer means the list has ended.
        Await.until(() -> music.getAdapter().getFooterData() == null);
        // Proves the next page was really requested: the music sub-tab, with size 10 and offset
        // 10, on the channel list path.
        assertTrue(server.received("app.example", "/recommend/getChanListNews").stream()
                .anyMatch(r -> r.query.contains("subtab=music&size=10&offset=10")));
        // The page past the end adds nothing, so the list still holds just the first two videos.
        assertEquals("[VMUS000001, VMUS000002]", vids(music));

        // A pull to refresh gets the same first page again: the list does not show its videos twice.
        boolean[] updated = {false};
        // Only onChanged sets the flag, so the wait below needs the refresh to report itself as a
        // whole data-set change.
        music.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updated[0] = true;
            }
        });
        // Starts the refresh directly, with no pull gesture.
        music.onRefreshingChanged(true);
        Await.until(() -> updated[0]);
        assertEquals("[VMUS000001, VMUS000002]", vids(music));
    }

    // Returns the first NewarchVideoListFragment among the tab's child fragments whose
    // "param_video_sub_tab_ename" argument equals ename, or null; a null fragment list is treated
    // as empty.
    private static NewarchVideoListFragment subColumn(Fragment tab, String ename) {
        List<Fragment> pages = tab.getChildFragmentManager().getFragments();
        for (Fragment f : pages != null ? pages : new ArrayList<Fragment>()) {
            if (f instanceof NewarchVideoListFragment && ename.equals(f.getArguments().getString("param_video_sub_tab_ename"))) {
                return (NewarchVideoListFragment) f;
            }
        }
        return null;
    }

    // Joins the vids of all data items in List.toString form, for example "[VMUS000001,
    // VMUS000002]"; it gives "[]" when the fragment or its adapter is null, so a wait condition
    // can be polled before either exists.
    private static String vids(NewarchVideoListFragment list) {
        List<String> vids = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getDataCount(); i++) {
            vids.add(((BeanVideo) list.getAdapter().getItem(i)).getVid());
        }
        return vids.toString();
    }

    // Depth-first pre-order search that checks the root itself first and returns the first
    // TextView whose text matches exactly, or null.
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Returns the first view that is an instance of type, checking the root before its children
    // depth first, or null if there is none.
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
