/*
 * Shows the share panel over a bare SingleFragmentActivity, picks one target by its type name, and
 * reads what the SDK classes recorded: WXAPIFactory.SENT for WeChat, Tencent.SHARED for QQ and
 * WbShareHandler.SHARED for Weibo. A SharedSuccessListener counts successful shares. WeChat and
 * Weibo count only after their entry activity is created from the answer intent, while QQ's count
 * arrives on its own. setUp installs the WeChat and QQ packages and clears the static lists so
 * that each test sees only its own share.
 */
package com.netease.nr.biz.sns;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.sina.activity.SinaEntryActivity;
import com.netease.util.fragment.DialogFragment;
import com.nt.topline.R;
import com.nt.topline.testing.Await;
import com.nt.topline.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share panel offers its targets, and a pick hands the title, text and link to that target
 * (WeChat, QQ, Weibo); the target's "done" counts as a share.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsShareTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SingleFragmentActivity activity;
    /**
     * A one-element array lets the anonymous listener increment the count, and each test expects
     * exactly 1.
     */
    private final int[] shared = {0};
    private final SnsShareHelper.SharedSuccessListener listener = new SnsShareHelper.SharedSuccessListener() {
        @Override
        public void onSnsSharedSuccess() {
            shared[0]++;
        }
    };

    @Before
    public void setUp() {
        // These installs make the panel offer weixin and qq; sina is offered without any installed
        // package.
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        WXAPIFactory.SENT.clear();
        Tencent.SHARED.clear();
        WbShareHandler.SHARED.clear();
        SnsShareHelper.addSharedSuccessListener(listener);
        activity = Robolectric.buildActivity(SingleFragmentActivity.class,
                new Intent(app, SingleFragmentActivity.class)).setup().get();
    }

    private void pick(String type) {
        // Every target gets this same bundle, so each test checks the same title, text and link in
        // that target's own fields.
        SnsSelectFragment panel = new SnsSelectFragment.Builder() {
            @Override
            public Bundle buildSnsArgs(DialogFragment fragment, String target) {
                Bundle args = new Bundle();
                args.putString("share_title", "Title");
                args.putString("share_content", "Text");
                // a link marked as final, so no short link is asked for
                args.putString("share_www_url", "%%ORIG%%http://app.example/a/1.html");
                Bundle other = new Bundle();
                other.putString("weixin_web_url", "http://app.example/a/1.html");
                args.putBundle("share_other", other);
                args.putString("targetUrl", "http://app.example/a/1.html");
                return args;
            }
        }.withDefaultTypes().show(activity);
        // Idles so the panel's view and grid exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = (GridView) panel.getView().findViewById(R.id.act);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each adapter item is a map whose type entry names the target.
            offered.add((String) ((Map) grid.getAdapter().getItem(i)).get("type"));
        }
        // The offered list is the failure message, so a missing target shows what was offered.
        assertTrue(offered.toString(), offered.contains("weixin") && offered.contains("qq") && offered.contains("sina"));
        int index = offered.indexOf(type);
        // The wanted type's grid position serves as both the clicked child and the item position.
        grid.performItemClick(grid.getChildAt(index), index, index);
        // the publish step starts the target half a second after the panel closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void weixinGetsTitleTextAndLinkAndItsAnswerCountsAsShared() {
        pick("weixin");
        Await.until(() -> !WXAPIFactory.SENT.isEmpty());

        // WeChat gets the title as the message title, the text as the description and the link as
        // the web page url, sent to the chat scene rather than the timeline.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        assertEquals("Title", req.message.title);
        assertEquals("Text", req.message.description);
        assertEquals("http://app.example/a/1.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

        // WeChat answers through the app's entry activity
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Creating the entry activity delivers the answer, and that is what counts the share.
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        assertEquals(1, shared[0]);
    }

    @Test
    public void qqGetsTheShareBundle() {
        pick("qq");
        Await.until(() -> !Tencent.SHARED.isEmpty());

        // Each recorded QQ share holds the target name at index 0 and the params bundle at index
        // 1.
        Object[] share = Tencent.SHARED.get(0);
        Bundle params = (Bundle) share[1];
        assertEquals("qq", share[0]);
        assertEquals("Title", params.getString("title"));
        assertEquals("Text", params.getString("summary"));
        assertEquals("http://app.example/a/1.html", params.getString("targetUrl"));
        // Polled, since QQ's success reaches the listener without any entry activity.
        Await.until(() -> shared[0] == 1);
    }

    @Test
    public void weiboPostsTheTextWithItsLink() {
        pick("sina");
        // the post is built off the main thread (it asks for the short link first)
        final Intent[] post = {null};
        // getNextStartedActivity consumes the intent, so the lambda keeps it in the array while
        // polling.
        Await.until(() -> (post[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SinaEntryActivity.class.getName(), post[0].getComponent().getClassName());
        Robolectric.buildActivity(SinaEntryActivity.class, post[0]).create();
        // Idles so the post queued by the entry activity runs before its text is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The post text is the share text, a space, and then the link.
        assertEquals("Text http://app.example/a/1.html", WbShareHandler.SHARED.get(0).textObject.text);
        assertEquals(1, shared[0]);
    }
}
