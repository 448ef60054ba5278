/*
 * Walks through user pages over the local proxy server: another user's profile and counts,
 * following and unfollowing a commenter while signed in, the signed-in user's follow and fan
 * lists, and the recommended users. Profile pages are opened through AccountModel.openProfile,
 * whose started intent is then built into a SingleFragmentActivity. List checks go through
 * awaitTab, which counts requests already made to a list path, builds the tab activity, waits for
 * a new request and for the expected names, then tears the activity down. shown reads names from
 * both cursor rows and bean rows, so saved and freshly loaded lists compare the same way.
 */
package com.netease.nr.biz.pc.commentfollow;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.base.db.tableManager.BeanCommentFollow;
import com.netease.nr.base.db.tableManager.CommentFollowTable;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.commentfollow.recommend.BeanCommentFollowRecommend;
import com.netease.nr.biz.pc.commentfollow.recommend.CommentFollowRecommendListFragment;
import com.netease.nr.biz.pc.main.ProfileManager;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's page shows that user's profile with follow and fan counts, its fan count opening its fans, and a
 * commenter followed from their own page is in my follow list until unfollowed, my fans in my fans list; the
 * recommended users list the talents that have a top comment.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {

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
    public void anotherUsersPageShowsTheProfileAndCountsThatOpenItsFans() {
        // openProfile starts an activity instead of returning one, so the next started activity
        // holds the page's intent.
        AccountModel.openProfile(RuntimeEnvironment.getApplication(), "user-other", "test", false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        // The nickname in view aj_ appearing is taken as the sign that the profile has loaded.
        Await.until(() -> "别的读者".equals(text(activity, R.id.aj_)));

        assertEquals("3", text(activity, R.id.a7i));
        assertEquals("12", text(activity, R.id.a7e));
        // The regex keeps only the userId parameter's value, so "a=1&userId=user-other&b=2"
        // becomes "user-other". A query without userId comes back unchanged and fails the check.
        assertEquals("user-other", server.received("app.example", "/uc/explore/visitor/profile").get(0).query
                .replaceAll(".*userId=([^&]*).*", "$1"));

        // 他的粉丝 opens the fans tab of this user's lists.
        activity.findViewById(R.id.a7g).performClick();
        // The fans tab is type 1, and this path names the user whose fans are loaded.
        awaitTab(shadowOf(activity).getNextStartedActivity(), 1, "/api/v1/products/topline/follow/user/user-other/appFollowerList",
                "追随者一", "追随者二", "追随者三");
    }

    @Test
    public void aCommenterFollowedFromTheirPageIsInMyFollowListUntilUnfollowedAndMyFansAreListed() {
        // what reaches the app's crash handler, as a list's refresh saves its rows on a pool thread
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The previous default handler is kept so the finally block can put it back for later
        // tests.
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            followAndUnfollowACommenter();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
        // Comparing against an empty list makes a failure print every caught throwable.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    private void followAndUnfollowACommenter() {
        // The follow action and the my-lists checks below run under this signed-in account.
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
        // the profile that the app loads once signed in gives the account's user id
        VolleyManager.execute((Request) ProfileManager.loadProfile(RuntimeEnvironment.getApplication(), null));
        // Polls until the user id becomes 10001, the value the test expects from the server's
        // profile.
        Await.until(() -> "10001".equals(AccountModel.getUserId()));
        AccountModel.openProfile(RuntimeEnvironment.getApplication(), "u3001", "comment", false);
        SingleFragmentActivity page = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Await.until(() -> "读者丙".equals(text(page, R.id.aj_)));
        // The view with id n9 follows on the first tap and unfollows on a second one.
        page.findViewById(R.id.n9).performClick();
        assertEquals("关注成功", toast());
        ShadowToast.reset();
        // The earlier reset cleared the follow toast, so the toast count checked after this call
        // covers only toasts raised while the list loads.
        awaitMyList(0, "读者丙");
        // the list shows its saved row and refreshes it from the server: no failure
        assertEquals(0, ShadowToast.shownToastCount());

        // A second tap unfollows, once the question is answered yes.
        ShadowToast.reset();
        page.findViewById(R.id.n9).performClick();
        // Idling runs the pending fragment transaction so the question dialog is among the
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof NRSimpleDialog) {
                // Clicking lb in each NRSimpleDialog found answers the question.
                f.getView().findViewById(R.id.lb).performClick();
            }
        }
        assertEquals("已取消关注", toast());
        // Passing no names means my follow list must come back empty after the unfollow.
        awaitMyList(0);
        awaitMyList(1, "粉丝甲", "粉丝乙", "粉丝丁");
    }

    /** The text of the toast that the last tap shows, once it is shown. */
    private static String toast() {
        // After ShadowToast.reset the latest toast is null, so this waits for a new toast.
        Await.until(() -> ShadowToast.getLatestToast() != null);
        // The text is read from the toast's own layout, in view toast_text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Opens 我 → 关注 (type 0) or 我 → 粉丝 (type 1) and waits till that tab lists the names. */
    private void awaitMyList(int type, String... names) {
        // openFollowTab starts an activity, and awaitTab builds it from the next started intent.
        CommentFollowHelper.openFollowTab(RuntimeEnvironment.getApplication(), type);
        // Type 0 and type 1 load from differently named server paths.
        awaitTab(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), type, "/api/v1/products/topline/follow/"
                + (type == 0 ? "app/myFollowList" : "appMyFollowerList"), names);
    }

    /** Starts the follow tabs and waits till the tab of the type, with the server's list (path) in, lists the names. */
    private void awaitTab(Intent intent, int type, String path, String... names) {
        // Requests made before this call are counted so the wait needs a new request from this
        // activity, not one left from an earlier tab.
        int asked = server.received("replies.example", path).size();
        ActivityController<SingleFragmentActivity> tabs = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup();
        CommentFollowListFragment list = null;
        // The tabs are child fragments of the activity's first fragment. The loop keeps the last
        // one whose param_type matches, and list stays null if none does.
        for (Fragment f : tabs.get().getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            list = f.getArguments().getInt("param_type") == type ? (CommentFollowListFragment) f : list;
        }
        ListView rows = list.getListView();
        // Both conditions are needed: the request count shows this tab asked the server, and the
        // names, in order, show what it displays. An empty names array waits for a list with no
        // rows.
        Await.until(() -> server.received("replies.example", path).size() > asked
                && Arrays.asList(names).equals(shown(rows.getAdapter())));
        // leaving the lists, as a user does, ends their listening for sign-ins
        tabs.pause().stop().destroy();
    }

    /**
     * Rows may be cursor rows from the saved table or beans. A cursor that CommentFollowTable
     * cannot turn into a bean adds a null name, which fails any comparison. Other item types are
     * passed over.
     */
    private static List<String> shown(ListAdapter rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Cursor) {
                BeanCommentFollow row = CommentFollowTable.fromCursor((Cursor) rows.getItem(i));
                names.add(row == null ? null : row.getNickName());
            } else if (rows.getItem(i) instanceof BeanCommentFollow) {
                names.add(((BeanCommentFollow) rows.getItem(i)).getNickName());
            }
        }
        return names;
    }

    @Test
    public void theRecommendedUsersAreTheTalentsWithATopComment() {
        // The fragment gets a tag so it can be found by that tag below.
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                CommentFollowRecommendListFragment.class.getName(), "CommentFollowRecommendListFragment", null);
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        CommentFollowRecommendListFragment page = (CommentFollowRecommendListFragment) activity
                .getSupportFragmentManager().findFragmentByTag("CommentFollowRecommendListFragment");
        // Polls until at least one recommended bean is in the adapter, passing over any other
        // rows.
        Await.until(() -> !recommended(page.getListAdapter()).isEmpty());

        List<BeanCommentFollowRecommend> users = recommended(page.getListAdapter());
        assertEquals(1, users.size());
        assertEquals("达人一", users.get(0).getNickName());
        assertEquals("Finally some benches.", users.get(0).getCommentContent());
    }

    private static List<BeanCommentFollowRecommend> recommended(ListAdapter adapter) {
        List<BeanCommentFollowRecommend> users = new ArrayList<>();
        // A null adapter gives an empty list, which keeps the poll going.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof BeanCommentFollowRecommend) {
                users.add((BeanCommentFollowRecommend) adapter.getItem(i));
            }
        }
        return users;
    }

    /**
     * The view is cast without a check, so an id that is not a TextView throws.
     */
    private static String text(SingleFragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
