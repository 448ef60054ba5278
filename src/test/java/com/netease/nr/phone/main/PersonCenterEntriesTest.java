/*
 * Checks the personal centre's entries by clicking them and reading the fragment name that the
 * next started activity carries in its FragmentIntentFactory.KEY_FRAGMENT_NAME extra.
 * openPersonCenter builds the main screen, switches to tab 3 and drains the start queue, so each
 * later opened call sees only the start that the latest click caused. Sign-in goes through
 * AccountModel.onLoginSuccess and is awaited by polling the user id, and tearDown clears the
 * account so the next test starts signed out. The tasks page is built as its own activity from its
 * started intent, and its header row and list adapter are read back as plain strings.
 */
package com.netease.nr.phone.main;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.pc.account.AccountLoginFragment;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.bean.GoldGoodsBean;
import com.netease.nr.biz.pc.account.msg.MyMessageFragment;
import com.netease.nr.biz.pc.account.task.MyGoldTaskFragment;
import com.netease.nr.biz.pc.readachievement.AchievementFragment;
import com.netease.nr.biz.pc.wallet.MyWalletFragment;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal centre tab's entries open their screens: the messages and the reading achievements at once, the
 * wallet after a sign-in; the tasks list the default tasks signed out, the account's tasks and the goods signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class PersonCenterEntriesTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        // The account is cleared before the server stops so a signed-in state from one test never
        // reaches the next, which expects to start signed out.
        AccountModel.clearAccountData(false);
        server.stop();
    }

    @Test
    public void theMessagesAndAchievementsOpenAndTheWalletAfterASignIn() {
        MainActivity main = openPersonCenter();
        // The fragment under the tag navi_pc holds the entries, and every click below is on a view
        // inside its view.
        View pc = main.getSupportFragmentManager().findFragmentByTag("navi_pc").getView();

        pc.findViewById(R.id.zu).performClick();
        // opened takes the start out of the queue, so the next assertion sees only the start
        // caused by the following click.
        assertEquals(MyMessageFragment.class.getName(), opened(main));
        pc.findViewById(R.id.zg).performClick();
        assertEquals(AchievementFragment.class.getName(), opened(main));

        // signed out, the wallet asks for the sign-in first
        pc.findViewById(R.id.a0t).performClick();
        assertEquals(AccountLoginFragment.class.getName(), opened(main));
        // The sign-in is fed in directly instead of through the login screen. The id becomes 10001
        // only later, so the test polls for it before clicking the same entry again.
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
        Await.until(() -> "10001".equals(AccountModel.getUserId()));
        pc.findViewById(R.id.a0t).performClick();
        assertEquals(MyWalletFragment.class.getName(), opened(main));
    }

    @Test
    public void theTasksListTheDefaultsSignedOutAndTheAccountsTasksAndGoodsSignedIn() {
        MainActivity main = openPersonCenter();
        View pc = main.getSupportFragmentManager().findFragmentByTag("navi_pc").getView();

        // Signed out, the header must list exactly these four tasks in this order. It is polled
        // because the page may still be filling it when setup returns.
        ActivityController<SingleFragmentActivity> tasks = openTasks(main, pc);
        Await.until(() -> Arrays.asList("开启应用", "分享新闻", "跟帖留言", "投票").equals(taskNames(tasks.get())));
        // The signed-out tasks activity is torn down before signing in, so the second openTasks
        // builds a fresh page that reads the signed-in state.
        tasks.pause().stop().destroy();

        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
        Await.until(() -> "10001".equals(AccountModel.getUserId()));
        ActivityController<SingleFragmentActivity> signedIn = openTasks(main, pc);
        // The page fragment is fetched by the tag MyGoldTaskFragment to reach its list adapter and
        // list view.
        MyGoldTaskFragment page = (MyGoldTaskFragment) signedIn.get().getSupportFragmentManager()
                .findFragmentByTag("MyGoldTaskFragment");
        // goods flattens the adapter's rows in order, so these five names must come in exactly
        // this order.
        Await.until(() -> Arrays.asList("保温杯", "帆布袋", "蓝牙耳机", "笔记本", "折叠伞").equals(goods(page.getListAdapter())));
        // Signed in, the fourth task differs from the signed-out list, which shows the page loaded
        // its tasks for the account.
        assertEquals(Arrays.asList("开启应用", "分享新闻", "跟帖留言", "阅读问答"), taskNames(signedIn.get()));
        assertEquals("金币商城", String.valueOf(signedIn.get().getSupportActionBar().getTitle()));
        assertTrue(page.getListView().isShown());
        signedIn.pause().stop().destroy();
    }

    /** The main screen on the personal centre tab, with what the main screen opened itself dropped. */
    private static MainActivity openPersonCenter() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                com.netease.nr.biz.main.MainActivity.createIntent(app)).setup().visible().get();
        main.getTabHost().getTabWidget().getChildTabViewAt(3).performClick();
        // getNextStartedActivity removes each start it returns, so the loop ends once the queue is
        // empty. Without it, opened and openTasks would read a start the main screen made while
        // launching.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the main screen opened itself
        }
        return main;
    }

    private static ActivityController<SingleFragmentActivity> openTasks(MainActivity main, View pc) {
        // Clicks the entry the tests use for tasks and builds the activity that the click started,
        // created and resumed by setup(). The caller owns the returned controller and must destroy
        // it.
        pc.findViewById(R.id.a0n).performClick();
        return Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The names of the tasks the tasks page's header shows. */
    private static List<String> taskNames(SingleFragmentActivity activity) {
        List<String> names = new ArrayList<>();
        // The header row is null while it does not exist yet, which yields an empty list, so a
        // caller's poll keeps waiting instead of breaking on null.
        ViewGroup row = (ViewGroup) activity.findViewById(R.id.y0);
        for (int i = 0; row != null && i < row.getChildCount(); i++) {
            names.add(((TextView) row.getChildAt(i).findViewById(R.id.y_)).getText().toString());
        }
        return names;
    }

    private static List<String> goods(ListAdapter rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            // Only rows holding a GoldGoodsBean.GoldItemBean array count, and null cells inside an
            // array are skipped, so a row that is not full still adds its names in order.
            if (rows.getItem(i) instanceof GoldGoodsBean.GoldItemBean[]) {
                for (GoldGoodsBean.GoldItemBean item : (GoldGoodsBean.GoldItemBean[]) rows.getItem(i)) {
                    if (item != null) {
                        names.add(item.getName());
                    }
                }
            }
        }
        return names;
    }

    private static String opened(MainActivity main) {
        // Takes and removes the next started activity. If the click started nothing, this gets
        // null and throws NullPointerException.
        return shadowOf(main).getNextStartedActivity().getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME);
    }
}
