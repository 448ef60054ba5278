/*
 * Opens the reward page the way an article does, through DetailPageHelper.showFirstReward with the
 * ARTICLE JSON, against the local proxy server. Each test signs in and sets the account's diamond
 * and gold balance. The tests then pick an option in RewardSelectFragment, send it with a message,
 * and check the request body, the dialogs and the list. Fragments are found through find, which
 * executes pending transactions first. The click helpers idle the main looper, so each dialog is
 * in place before it is read.
 */
package com.netease.nr.biz.reward;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.dialog.progress.NRProgressDialog;
import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.newsreader.newarch.base.dialog.standard.NRStandardDialog;
import com.netease.newsreader.newarch.news.detailpage.DetailPageHelper;
import com.netease.newsreader.newarch.news.detailpage.bean.NewsPageBean;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An article's reward: the reward page (opened from the article's reward entry) lists the rewards
 * as comments, a diamond option picked in the select dialog goes out as a signed request with the
 * message, and the success dialog shows while the new reward heads the list; an option beyond the
 * balance offers to buy diamonds instead.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    /**
     * ARTICLE holds one reward, id 7, with two options: id 11 is type 2 with a count of 5, and id
     * 12 is type 1 with a count of 50. The tests send 11 for the diamond pick and 12 for the gold
     * pick. The reward's image field carries the text that the success dialog shows.
     */
    private static final String ARTICLE = "{\"docid\":\"DOCRW00001\",\"title\":\"好文章\",\"replyBoard\":\"news_bbs\","
            + "\"rewards\":[{\"id\":7,\"name\":\"打赏小编\",\"description\":\"喜欢就打赏\",\"image\":\"谢谢你的钻石\","
            + "\"rewardOptions\":[{\"id\":11,\"type\":2,\"count\":5,\"slogan\":\"好文\"},"
            + "{\"id\":12,\"type\":1,\"count\":50,\"slogan\":\"点赞\"}]}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
        // The balance is 30 diamonds and 100 gold, so the 5-diamond option fits. Tests that lower
        // diamonds to 3 make that option exceed the balance.
        ConfigDefault.setPCPersonInfo("{\"diamondAndroid\":30,\"goldcoin\":100}");
    }

    @After
    public void tearDown() {
        AccountModel.clearAccountData(false);
        server.stop();
    }

    @Test
    public void aDiamondRewardIsSignedSentAndListedFirst() throws Exception {
        FragmentActivity activity = openAndPickTheDiamondOption();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        EditText message = (EditText) activity.findViewById(R.id.a_3);
        // Picking the option fills the message with its slogan wrapped in # marks.
        assertEquals("#好文#", message.getText().toString());
        message.append("写得好");
        activity.findViewById(R.id.a_5).performClick();
        // The success dialog appearing means the reward request has already been answered.
        Await.until(() -> find(activity, NRStandardDialog.class) != null);

        // The body of the first reward request is parsed as JSON.
        JSONObject body = new JSONObject(server.received("app.example", "/uc/api/reward/up").get(0).body);
        assertEquals(11, body.getInt("optionid"));
        assertEquals("#好文#写得好", body.getString("comment"));
        // the token signs board, doc, passport, nickname and message with the account's key
        String signed = "board=news_bbs&body=" + URLEncoder.encode("#好文#写得好", "UTF-8") + "&nickname="
                + URLEncoder.encode("新闻客户端用户", "UTF-8") + "&threadid=DOCRW00001&userid="
                + URLEncoder.encode(body.getString("passport"), "UTF-8");
        // The signed string lists board, body, nickname, threadid and userid in alphabetical
        // order, with URL-encoded UTF-8 values. The key is the MD5 of the main account joined to a
        // fixed salt, written as lower-case hex; %032x zero-pads it to 32 characters. The token is
        // the Base64 of the HMAC-SHA1 of the signed string under that key.
        String key = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((AccountModel.getMainAccount() + "YOUR_REPLY_KEY_SALT").getBytes("UTF-8"))));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes("UTF-8"))), body.getString("token"));

        assertEquals("谢谢你的钻石", ((TextView) find(activity, NRStandardDialog.class).getDialog()
                .findViewById(R.id.std_dialog_message)).getText().toString());
        // Before sending, position 1 held the server's existing reward; after sending, the new
        // reward occupies that position.
        assertEquals("#好文#写得好", ((CommentBean) list.getAdapter().getItem(1)).getCommentList().get(0).getContent());
        // the new reward's row carries its diamond badge
        View badge = list.getAdapter().getView(1, null, list).findViewById(R.id.aga);
        assertEquals("5", ((TextView) badge.findViewById(R.id.a9t)).getText().toString());
        // The message box is emptied once the reward has gone out.
        assertEquals("", message.getText().toString());
    }

    @Test
    public void aFailedRewardClosesTheLoadingDialogAndSaysSo() throws Exception {
        // The route throws only for the reward path and returns null for every other path.
        server.addRoute((s, request) -> {
            if (request.path.startsWith("/uc/api/reward/up")) {
                throw new IllegalStateException("reward service down");
            }
            return null;
        });
        FragmentActivity activity = open();
        // This pick uses the entry that the refused-diamond test falls back to; its first option
        // is sent.
        pick(activity, R.id.a9v);
        ((EditText) activity.findViewById(R.id.a_3)).append("写得好");
        activity.findViewById(R.id.a_5).performClick();
        Await.until(() -> !server.received("app.example", "/uc/api/reward/up").isEmpty());
        // After the failure the progress dialog is removed and the toast shows R.string.u7.
        Await.until(() -> find(activity, NRProgressDialog.class) == null);
        assertEquals(app.getString(R.string.u7), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_text)).getText().toString());
    }

    @Test
    public void aRefusedDiamondPickLeavesTheGoldRewardAGoldOne() throws Exception {
        // A 3-diamond balance is below the 5-diamond option, so the diamond pick that follows is
        // refused.
        ConfigDefault.setPCPersonInfo("{\"diamondAndroid\":3,\"goldcoin\":100}");
        FragmentActivity activity = open();
        pick(activity, R.id.a9v);
        pick(activity, R.id.a9p);
        ((EditText) activity.findViewById(R.id.a_3)).append("写得好");
        activity.findViewById(R.id.a_5).performClick();
        Await.until(() -> find(activity, NRStandardDialog.class) != null);
        // The refused diamond pick leaves the earlier gold choice in place, so option 12 is sent.
        assertEquals(12, new JSONObject(server.received("app.example", "/uc/api/reward/up").get(0).body).getInt("optionid"));
        // the gold reward's success dialog carries no diamond tip
        assertEquals("", ((TextView) find(activity, NRStandardDialog.class).getDialog()
                .findViewById(R.id.std_dialog_message)).getText().toString());
    }

    @Test
    public void aCommentSharedByEmailNamesItsPicture() throws Exception {
        // buildSnsArgs is called with a new DialogFragment for the "email" target, and the test
        // reads its share_content.
        String body = find(open(), RewardFragment.class).buildSnsArgs(new DialogFragment(), "email").getString("share_content");
        // The %%img%% placeholder must appear literally in the link's href.
        assertTrue(body, body.contains("<p>" + app.getString(R.string.xc) + "<a href=\"%%img%%\">"));
    }

    @SuppressWarnings("unchecked")
    private FragmentActivity open() throws Exception {
        // The page is opened through the article's first reward, and the started intent's
        // component decides which activity is built.
        DetailPageHelper.showFirstReward(app, JsonUtils.fromJson(ARTICLE, NewsPageBean.class));
        Intent started = shadowOf(app).getNextStartedActivity();
        FragmentActivity activity = Robolectric.buildActivity(
                (Class<FragmentActivity>) Class.forName(started.getComponent().getClassName()), started).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The test waits until the list has more than one item, that is, until the server's
        // rewards have been added.
        Await.until(() -> list.getAdapter().getCount() > 1);
        return activity;
    }

    /**
     * Clicks the given entry, idles so the select dialog is shown, then always picks that dialog's
     * first option.
     */
    private static void pick(FragmentActivity activity, int kind) {
        activity.findViewById(kind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = (ListView) find(activity, RewardSelectFragment.class).getView().findViewById(R.id.a_a);
        options.performItemClick(options.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FragmentActivity openAndPickTheDiamondOption() throws Exception {
        FragmentActivity activity = open();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals("谢谢小编的好文章", ((CommentBean) list.getAdapter().getItem(1)).getCommentList().get(0).getContent());
        activity.findViewById(R.id.a9p).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = (ListView) find(activity, RewardSelectFragment.class).getView().findViewById(R.id.a_a);
        // The diamond entry lists only the single type-2 option from ARTICLE.
        assertEquals(1, options.getAdapter().getCount());
        options.performItemClick(options.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aRewardBeyondTheBalanceOffersToBuyDiamonds() throws Exception {
        ConfigDefault.setPCPersonInfo("{\"diamondAndroid\":3,\"goldcoin\":100}");
        FragmentActivity activity = openAndPickTheDiamondOption();
        // Over the balance, the option does not fill the message, and a buy offer is shown
        // instead.
        assertEquals("", ((EditText) activity.findViewById(R.id.a_3)).getText().toString());
        find(activity, NRSimpleDialog.class).getDialog().findViewById(R.id.lb).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiamondBuyFragment.class.getName(), buy.getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME));
        assertEquals("args_from_reward", buy.getBundleExtra(FragmentIntentFactory.KEY_FRAGMENT_ARGS).getString("key_args_from"));
    }

    /**
     * Returns the first fragment of the given type, or null when none is attached.
     */
    private static <T> T find(FragmentActivity activity, Class<T> type) {
        activity.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
