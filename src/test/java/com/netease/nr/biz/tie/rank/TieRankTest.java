/*
 * Checks what the two comment-ranking screens show when fed by a local proxy server, and where a
 * floors view draws its last divider. The ranking test opens each fragment in a
 * SingleFragmentActivity through open(), waits for the list's adapter to fill from the server's
 * responses, and reads rows back. The divider test lays out and draws a two-floor view by hand and
 * records where the last divider is drawn. A fresh server is started before each test and stopped
 * after it.
 */
package com.netease.nr.biz.tie.rank;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.base.view.FloorView;
import com.netease.nr.base.view.FloorsView;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.util.data.JsonUtils;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The comment rankings: the column's best comment threads, and today's most discussed news.
 */
@RunWith(RobolectricTestRunner.class)
public class TieRankTest {

    /**
     * Shared by setUp and tearDown; it is replaced for each test, so no responses or recorded
     * requests carry over.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // The ranking fragments load their lists over the network, so the server has to be running
        // before open() is called.
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds an intent that names the fragment class and carries its arguments, then runs a
     * SingleFragmentActivity on it. Both ranking fragments are looked up under the same list id,
     * so a fragment whose layout lacks tie_rank_list gives a null list here.
     */
    private static ListView open(String fragment, Bundle args) {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(), fragment, null, args);
        // setup() takes the activity through its lifecycle, so the fragment's view exists before
        // findViewById runs.
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        return (ListView) activity.findViewById(R.id.tie_rank_list);
    }

    @Test
    public void theRankingsListTheServersThreadsAndNews() {
        Bundle column = new Bundle();
        // The column id is the only argument; the server's data for this column yields the two
        // threads checked below.
        column.putString("columnId", "T1405479617267");
        final ListView threads = open(TieRankFragment.class.getName(), column);
        // The list loads asynchronously, so reading items before the adapter exists and holds both
        // rows would fail.
        Await.until(() -> threads.getAdapter() != null && threads.getAdapter().getCount() == 2);
        // Item 0 must be a CommentBean whose latest comment has the server's text, and item 1 must
        // point at the server's second document id.
        assertEquals("最热的一条跟贴", CommentUtils.getLatestComment((CommentBean) threads.getAdapter().getItem(0)).getContent());
        assertEquals("TESTDOC0002", ((CommentBean) threads.getAdapter().getItem(1)).getCommentNewsOrigBean().getDocId());

        Bundle today = new Bundle();
        // rank_type picks which ranking TieRankTopFragment shows; "today" asks for today's most
        // discussed news.
        today.putString("rank_type", "today");
        final ListView news = open(TieRankTopFragment.class.getName(), today);
        Await.until(() -> news.getAdapter() != null && news.getAdapter().getCount() == 2);
        // Rows of this list are JSON maps rather than beans, so the title is read by key.
        assertEquals("第二条测试新闻", JsonUtils.getString((Map<String, Object>) news.getAdapter().getItem(0), "title"));
    }

    @Test
    public void theLastOfTwoFloorsHasTheLastDividerUnderIt() {
        // Two floors are stacked with a grey divider between them and a black divider as the last
        // one; the black divider only records its top edge each time it is drawn.
        FloorsView floors = new FloorsView(RuntimeEnvironment.getApplication());
        floors.setFloorBinder(new FloorsView.FloorBinder() {
            // The binder reports two floors whatever the data is and binds nothing, so each
            // floor's height comes from an empty FloorView.
            public int getFloorCount(Object data) { return 2; }
            public FloorView createFloorView(Object data, ViewGroup container) { return new FloorView(container.getContext()); }
            public void bindFloorView(ViewGroup container, int position, Object data, int floorIndex) { }
        });
        floors.setFloorsValue("thread");
        final List<Integer> lastTops = new ArrayList<>();
        floors.setDividers(new ColorDrawable(Color.GRAY) {
            // A 2 px intrinsic height gives the inner divider real height, so a wrong offset would
            // move the last divider off the second floor's bottom.
            @Override public int getIntrinsicHeight() { return 2; }
        }, new ColorDrawable(Color.BLACK) {
            // Records the top of the bounds instead of painting, once per draw call.
            @Override public void draw(Canvas canvas) { lastTops.add(getBounds().top); }
        });
        // Width is fixed at 100 and height is unspecified, so the view measures to the height of
        // its floors and dividers.
        floors.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        floors.layout(0, 0, 100, floors.getMeasuredHeight());
        floors.draw(new Canvas(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888)));
        // Exactly one recorded top that equals the second floor's bottom means the last divider is
        // drawn once, directly under the last floor.
        assertEquals(Arrays.asList(floors.getChildAt(1).getBottom()), lastTops);
    }
}
