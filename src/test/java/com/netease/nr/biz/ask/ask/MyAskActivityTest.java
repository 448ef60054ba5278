/*
 * Robolectric tests for the my-ask and my-subject screens, run against a local proxy server while
 * a reader account is logged in. Each test opens a screen through NewsRouter and builds the
 * activity from the intent Robolectric recorded. It then switches ViewPager pages and polls their
 * list adapters until the expected rows arrive, and checks the query strings the server received.
 * Two helpers inspect a page: one counts adapter items of a bean class, the other renders each row
 * and looks for a text view with an exact text.
 */
package com.netease.nr.biz.ask.ask;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.ask.MyFollowListFragment;
import com.netease.nr.biz.ask.MyPublishListFragment;
import com.netease.nr.biz.ask.MySubjectListFragment;
import com.netease.nr.biz.ask.bean.AskMyAskBean;
import com.netease.nr.biz.ask.message.MyMessageListFragment;
import com.netease.nr.biz.ask.message.SubjectMessageBean;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.fragment.FragmentStatePagerAdapterImpl;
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

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My ask lists the experts followed and the questions asked; my subjects list the subjects followed and the
 * talks posted, and their messages open from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAskActivityTest {

    /**
     * Proxy server started fresh for each test; the tests read its log of received requests by
     * host and path.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be up before logging in, so any request the login or the screens make
        // reaches it.
        server = LocalServer.startAsProxy();
        AccountModel.onLoginSuccess(null, "reader1@example.com", "token1", "mail");
    }

    @After
    public void tearDown() {
        // The account is cleared before the server stops so the next test starts logged out and
        // with a new server.
        AccountModel.clearAccountData(false);
        server.stop();
    }

    /**
     * Precondition: a NewsRouter call has just started MyAskActivity, because this takes the next
     * started intent from the shadow application and builds the activity from it through setup().
     */
    private static MyAskActivity start() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MyAskActivity.class, intent).setup().get();
    }

    /**
     * Pages attach after the pager moves, so this polls until the adapter reports a current
     * fragment and then returns it cast to ListFragment; for example, position 1 gives the second
     * page.
     */
    private static ListFragment page(MyAskActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.kf);
        pager.setCurrentItem(position);
        Await.until(() -> ((FragmentStatePagerAdapterImpl) pager.getAdapter()).getCurrentFragment() != null);
        return (ListFragment) ((FragmentStatePagerAdapterImpl) pager.getAdapter()).getCurrentFragment();
    }

    /**
     * Counts items that are instances of type, subclasses included; a missing adapter counts as 0.
     * For example, two DataBean rows and one row of another class give 2.
     */
    private static int count(ListFragment page, Class<?> type) {
        ListAdapter adapter = page.getListAdapter();
        int count = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Items with a negative view type are skipped, since ListView uses negative types for ignored,
     * header and footer rows. Each remaining row is inflated afresh with no convertView and
     * searched for the text.
     */
    private static boolean shows(ListFragment page, String text) {
        ListAdapter adapter = page.getListAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) >= 0 && contains(adapter.getView(i, null, page.getListView()), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search of the view tree, ending at the first text view whose whole text equals
     * the string. A substring does not match, and a view that is not a ViewGroup ends the loop at
     * once.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void myAskListsTheExpertsFollowedAndTheQuestionsAsked() {
        NewsRouter.openMyAsk(RuntimeEnvironment.getApplication());
        MyAskActivity activity = start();
        ListFragment followed = page(activity, 0);
        assertTrue(followed instanceof MyFollowListFragment);
        // More than one row must arrive before the request log is read, so the list request has
        // surely been made by then.
        Await.until(() -> followed.getListAdapter() != null && followed.getListAdapter().getCount() > 1);
        // "passport=reader1" also matches the longer passport value, because contains checks a
        // prefix of the encoded value.
        assertTrue(server.received("app.example", "/newstopic/list/myfollowexpert.html").get(0).query
                .contains("passport=reader1"));

        ListFragment asked = page(activity, 1);
        assertTrue(asked instanceof MyPublishListFragment);
        // Polls until exactly two AskMyAskBean.DataBean items are listed; rows of other classes
        // don't count.
        Await.until(() -> count(asked, AskMyAskBean.DataBean.class) == 2);
    }

    @Test
    public void mySubjectsListTheTalksPostedAndTheMessagesOpenFromTheMenu() {
        NewsRouter.openMySubject(RuntimeEnvironment.getApplication());
        MyAskActivity activity = start();
        // On the my-subject screen the page at position 1 holds the talks posted.
        ListFragment talks = page(activity, 1);
        assertTrue(talks instanceof MySubjectListFragment);
        // the talks adapter gives no item beans: the rows show them
        Await.until(() -> shows(talks, "The lake park has new benches.") && shows(talks, "More trees, please."));

        // Clicking the R.id.axh menu item records the start of the messages screen on the
        // activity's shadow, and the next line reads that intent.
        shadowOf(activity).clickMenuItem(R.id.axh);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SingleFragmentActivity messages = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        MyMessageListFragment list = (MyMessageListFragment) messages.getSupportFragmentManager()
                .findFragmentByTag("MyMessageListFragment");
        // The messages fragment is found by its tag in the new activity and polled until it lists
        // one SubjectMessageBean.DataBean.
        Await.until(() -> count(list, SubjectMessageBean.DataBean.class) == 1);
        // offset=0 shows the first message request asks for the first page.
        assertTrue(server.received("app.example", "/newstopic/message/subject.html").get(0).query.contains("offset=0"));
    }
}
