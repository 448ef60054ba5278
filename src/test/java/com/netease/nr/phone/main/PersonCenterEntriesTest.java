package com.netease.nr.phone.main;

import android.app.Application;
import android.view.View;

import com.netease.nr.biz.pc.account.AccountLoginFragment;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.msg.MyMessageFragment;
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
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal centre tab's entries open their screens: the messages at once, the wallet after a sign-in.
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
        AccountModel.clearAccountData(false);
        server.stop();
    }

    @Test
    public void theMessagesOpenAndTheWalletAfterASignIn() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                com.netease.nr.biz.main.MainActivity.createIntent(app)).setup().visible().get();
        main.getTabHost().getTabWidget().getChildTabViewAt(3).performClick();
        View pc = main.getSupportFragmentManager().findFragmentByTag("navi_pc").getView();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the main screen opened itself
        }

        pc.findViewById(R.id.zu).performClick();
        assertEquals(MyMessageFragment.class.getName(), opened(main));

        // signed out, the wallet asks for the sign-in first
        pc.findViewById(R.id.a0t).performClick();
        assertEquals(AccountLoginFragment.class.getName(), opened(main));
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
        Await.until(() -> "10001".equals(AccountModel.getUserId()));
        pc.findViewById(R.id.a0t).performClick();
        assertEquals(MyWalletFragment.class.getName(), opened(main));
    }

    private static String opened(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME);
    }
}
