/*
 * Checks that text on the clipboard is acted on when MainActivity resumes: an invite code is
 * posted to the server, a red-packet or open-app link opens a web page, and a link tagged inside
 * other text opens its news page. resumeMainWith puts the text on the clipboard, drains the
 * activities that earlier steps opened, builds MainActivity and collects what it opens. webUrl
 * then picks the web page URL out of those intents. The four cases run in order in one test, and
 * each case depends on the clipboard having been cleared by the case before it.
 */
package com.netease.util.clipboard;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.netease.nr.base.fragment.BaseWebFragment;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.phone.main.MainActivity;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A campaign link on the clipboard (an invite code, a red packet, an open-app page, a tagged link copied by a web
 * page) reaches its handler when the main screen resumes, and is then taken off the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ClipboardCampaignTest {

    // Started as a proxy in setUp, so that requests to the app's hosts are recorded under those
    // host names.
    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server runs before any screen is built, because resuming MainActivity can send the
        // invite-code request at once.
        server = LocalServer.startAsProxy();
        app = RuntimeEnvironment.getApplication();
        // The main screen acts on the clipboard only when storage may be read, so the permission
        // is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A signed-in account is needed because the invite code is sent for the current user.
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-1", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Puts the text on the clipboard, resumes the main screen and gives the pages it opened. */
    private List<Intent> resumeMainWith(String clip) {
        ClipboardHelper.getInstance().setClipText("", clip);
        // Each call hands out one started intent and removes it, so this empty loop empties the
        // queue; only pages opened by this resume are returned.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what earlier screens opened
        }
        // setup() takes the activity through create, start and resume, and resume is where the
        // clipboard is read.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // the red packet opens after a short delay
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        List<Intent> opened = new ArrayList<>();
        // The intents are collected in the order that getNextStartedActivity hands them out, until
        // it returns null.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            opened.add(i);
        }
        return opened;
    }

    // Gives the page URL of the first intent that opens BaseWebFragment, read from the
    // "fragment_argu" bundle, or null when none of the intents opens a web page.
    private static String webUrl(List<Intent> opened) {
        for (Intent i : opened) {
            if (BaseWebFragment.class.getName().equals(i.getStringExtra("fragment_name"))) {
                return i.getBundleExtra("fragment_argu").getString("param_url");
            }
        }
        return null;
    }

    @Test
    public void eachCampaignOnTheClipboardReachesItsHandler() {
        // invite code: sent for the signed-in user, then taken off the clipboard
        resumeMainWith("topline://user/inviteuser?invitecode=AB12CD34");
        // The invite code is posted with the code in the request body, which the next line checks.
        Await.until(() -> !server.received("app.example", "/explore/api/invitecode/valid").isEmpty());
        assertTrue(server.received("app.example", "/explore/api/invitecode/valid").get(0).body.contains("AB12CD34"));
        // The clipboard is emptied once the code has been handled, so the next case starts with
        // only its own text on it.
        Await.until(() -> "".equals(ClipboardHelper.getInstance().getPrimaryText()));

        // red packet: its page opens with the link's parameters
        String packet = webUrl(resumeMainWith("topline://action/openredpacket?type=luck&id=9"));
        // The link's parameters type=luck and id=9 are appended after the fixed weixin=true
        // parameter of the red-packet page.
        assertTrue(packet, packet.startsWith("http://app.example/nc/qa/explore/luck.html?weixin=true&type=luck&id=9"));
        assertEquals("", ClipboardHelper.getInstance().getPrimaryText());

        // open-app link: a page of a listed site opens; one of another site does not
        String page = webUrl(resumeMainWith("topline://action/openapp?url=http%3A%2F%2Fwww.portal.example%2Fcamp.html"));
        assertTrue(page, page.startsWith("http://www.portal.example/camp.html"));
        // The second site is not on the list, so no web page is opened and webUrl returns null.
        assertEquals(null, webUrl(resumeMainWith("topline://action/openapp?url=http%3A%2F%2Fother.example%2Fcamp.html")));

        // a link a web page tagged for the app opens its screen once
        List<Intent> opened = resumeMainWith("\u4eca\u65e5\u7206\u70b9`{{topline://doc/D77}}`!{{0}}!");
        assertEquals(NewsPageActivity.class.getName(), opened.get(0).getComponent().getClassName());
        assertEquals("D77", opened.get(0).getBundleExtra(NewsPageActivity.PARAM_NEWS).getString("docid"));
        // Resuming again with whatever is left on the clipboard opens nothing, which shows that
        // the tagged link is opened only once.
        assertTrue(resumeMainWith(ClipboardHelper.getInstance().getPrimaryText()).isEmpty());
    }
}
