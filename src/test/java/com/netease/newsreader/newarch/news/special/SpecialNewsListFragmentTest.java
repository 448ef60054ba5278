/*
 * Opens a special topic through NewsRouter, with a LocalServer proxy answering its requests, and
 * inspects both the adapter's model and one bound card. open starts the routed activity, with
 * resolve supplying its class, and returns its SpecialNewsListFragment; each test then waits until
 * the adapter has items. The first test sorts the items by bean type to check row order, section
 * names, the single paired photoset card and the header. The second lays out the vote card, checks
 * an option, taps the send view and reads the form body that the server received.
 * VoteHelper.isVoted is read before and after the tap, so the vote must not already be recorded
 * when the test starts.
 */
package com.netease.newsreader.newarch.news.special;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.special.bean.ISpecialBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialCommonBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialDocBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialTopicBean;
import com.netease.newsreader.newarch.view.PullRefreshRecyclerView;
import com.netease.nr.biz.vote.VoteHelper;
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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A special topic lists its head pictures, its own rows and each section with its cards.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialNewsListFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so its fragments are attached
     * when the loop runs. If the routed activity hosts no SpecialNewsListFragment, the
     * AssertionError fails the test with a plain message.
     */
    private static SpecialNewsListFragment open(String specialId) {
        Intent intent = NewsRouter.buildSpecialIntent(RuntimeEnvironment.getApplication(), specialId);
        FragmentActivity activity = Robolectric.buildActivity(resolve(intent), intent).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SpecialNewsListFragment) {
                return (SpecialNewsListFragment) f;
            }
        }
        throw new AssertionError("no special list");
    }

    @SuppressWarnings("unchecked")
    private static Class<FragmentActivity> resolve(Intent intent) {
        try {
            return (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void topicListsItsSectionsAndCards() {
        final SpecialNewsListFragment fragment = open("S1001");
        Await.until(() -> !fragment.getAdapter().isEmpty());

        // Common and doc beans add their type strings to one list, and topic beans add their
        // section names to another, so each list keeps its own order.
        List<ISpecialBean> items = fragment.getAdapter().getItems();
        List<String> types = new ArrayList<>();
        List<String> sections = new ArrayList<>();
        for (ISpecialBean item : items) {
            if (item instanceof SpecialCommonBean) {
                types.add(((SpecialCommonBean) item).getType());
            } else if (item instanceof SpecialTopicBean) {
                sections.add(((SpecialTopicBean) item).getTname());
            } else if (item instanceof SpecialDocBean) {
                types.add(((SpecialDocBean) item).getType());
            }
        }
        // banner, introduction, follow line and navigation, then the sections in their order
        assertEquals("banner", types.get(0));
        assertTrue(types.contains("custom_type_introduce"));
        assertTrue(types.contains("custom_type_navi"));
        // Four topic beans are expected, and the first section carries the given name.
        assertEquals(4, sections.size());
        assertEquals("最新进展", sections.get(0));
        assertTrue(types.contains("vote"));
        assertTrue(types.contains("map"));
        // the two pictures sets are one card of two
        int photosets = 0;
        // Each "photoset" type string counts once, so two separate photoset rows would give 2 and
        // fail the check.
        for (String type : types) {
            if ("photoset".equals(type)) {
                photosets++;
            }
        }
        assertEquals(1, photosets);
        // the head pictures are the header
        assertTrue(fragment.getAdapter().hasHeader());
        // getHeaderData is a list, and exactly one entry is expected for the topic's head
        // pictures.
        assertEquals(1, fragment.getAdapter().getHeaderData().size());
    }

    @Test
    public void aVoteIsSentWithTheCheckedOption() {
        final SpecialNewsListFragment fragment = open("S1001");
        Await.until(() -> !fragment.getAdapter().isEmpty());
        // If the vote were already recorded, the wait on isVoted further down would pass without
        // any request being sent.
        assertFalse(VoteHelper.isVoted("V501"));

        // the vote card is brought into view
        int index = -1;
        List<ISpecialBean> items = fragment.getAdapter().getItems();
        // The loop keeps the last vote row; index stays -1 if there is none.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof SpecialDocBean && "vote".equals(((SpecialDocBean) items.get(i)).getType())) {
                index = i;
            }
        }
        // toAdapterPosition turns the item index into a RecyclerView position, which can differ
        // from the index when the adapter shows a header ahead of its items.
        int position = fragment.getAdapter().toAdapterPosition(index);
        RecyclerView list = ((PullRefreshRecyclerView) fragment.getView().findViewById(R.id.xa)).getRecyclerView();
        // Scrolling before measure and layout makes the next layout pass start at the vote card,
        // so its holder is bound within the 1080x1920 viewport.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View card = list.findViewHolderForAdapterPosition(position).itemView;

        // the first option is checked and sent
        ViewGroup options = (ViewGroup) card.findViewById(R.id.jk);
        ((CheckBox) options.getChildAt(0).findViewById(R.id.jm)).setChecked(true);
        // The click on R.id.jl comes after the check box in the first option row is set, because
        // the checked option decides the itemId sent in the body.
        card.findViewById(R.id.jl).performClick();
        // The vote is sent off the test's path; isVoted turning true shows the answer has come
        // back, and only then is the server's record read.
        Await.until(() -> VoteHelper.isVoted("V501"));
        String body = server.received("polls.example", "/vote2/mobileVote.do").get(0).body;
        // The body is the failure message, so a mismatch shows the whole sent form.
        assertTrue(body, body.contains("voteId=V501") && body.contains("itemId=1"));
    }
}
