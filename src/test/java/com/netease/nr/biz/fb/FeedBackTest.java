/*
 * Exercises the feedback screens on Robolectric against a local proxy server. Each test builds an
 * activity, drives it through its views and waits with Await for the asynchronous work. The
 * server's request log shows what was sent. Toasts, dialogs, notifications, list adapters and
 * started intents show what the user would see. The stored-feedback tests write rows into
 * FeedbackTable and FeedbackDetailTable directly, so the lists read them as if earlier sends had
 * saved them.
 */
package com.netease.nr.biz.fb;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.progress.NRProgressDialog;
import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.base.db.tableManager.BeanFeedback;
import com.netease.nr.base.db.tableManager.BeanFeedbackDetail;
import com.netease.nr.base.db.tableManager.FeedbackDetailTable;
import com.netease.nr.base.db.tableManager.FeedbackTable;
import com.netease.nr.biz.input.ImageItem;
import com.netease.nr.biz.input.PicsSelectManager;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The FAQ list shows the server's questions less those the app hides. A new feedback: an empty text is refused on
 * the spot; a written one sends the current log and its picture first and then the feedback with its text. A reply
 * found for a sent feedback is announced, and shows in the list and the thread.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // A connected Wi-Fi network is reported as the active one, so code that reads the
        // ConnectivityManager sees the device online.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aWrittenFeedbackIsSentWithItsPictureAndTheLogAndAnEmptyOneIsRefused() throws Exception {
        CreateNewFeedBack activity = Robolectric.buildActivity(CreateNewFeedBack.class).setup().get();
        EditText content = (EditText) activity.findViewById(R.id.sm);

        // Whitespace only counts as empty: the toast must show R.string.a2i, and nothing may reach
        // the add endpoint.
        content.setText("  ");
        activity.findViewById(R.id.su).performClick();
        // Idling the main looper runs the posted toast, so ShadowToast can see it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.a2i),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertTrue(server.received("app.example", "/uc/feedback/api/explore/add").isEmpty());

        content.setText("The video page hangs on start");
        File picture = File.createTempFile("shot", ".jpg");
        // Three bytes are enough, since only the file's path goes into the selected items.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ImageItem item = new ImageItem();
        item.setPath(picture.getPath());
        // The selected items are reached through a static getter, so the picture added here is
        // what the activity attaches on the next send.
        PicsSelectManager.getSelectedItems().add(item);
        activity.findViewById(R.id.su).performClick();
        Await.until(() -> !server.received("app.example", "/uc/feedback/api/explore/add").isEmpty());
        // the answer is stored as a thread of its own before the screen closes
        Await.until(activity::isFinishing);
        // Exactly one log upload accompanies the feedback.
        assertEquals(1, server.received("app.example", "/uc/feedback/api/explore/log/add").size());
        String sent = server.received("app.example", "/uc/feedback/api/explore/add").get(0).body;
        // The body is JSON. Its content field carries the typed text verbatim, and its phone field
        // holds an http URL whose path contains netease_subject. The message argument prints the
        // body when this fails.
        assertTrue(sent, sent.contains("\"content\":\"The video page hangs on start\"")
                && sent.matches(".*\"phone\":\"http://[^\"]+/netease_subject[^\"]+\".*"));
    }

    @Test
    public void aFailedReportClosesItsSpinnerAndSaysSoAndATakenOneClosesItBeforeTheResult() {
        // A one-element array so the route lambda sees the flag change. While it is true the add
        // endpoint throws; every other request gets null from the route.
        boolean[] down = {true};
        server.addRoute((s, r) -> {
            if (down[0] && r.path.equals("/uc/feedback/api/explore/add")) {
                throw new IllegalStateException("down");
            }
            return null;
        });
        // The report's type and page url travel as fragment arguments in the Bundle that
        // FragmentIntentFactory puts in the intent.
        Bundle args = new Bundle();
        args.putString("type", "文章");
        args.putString("url", "http://m.news.example/a/DOC0000001.html");
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, FragmentIntentFactory
                .createIntent(RuntimeEnvironment.getApplication(), ReportFragment.class.getName(), null, args)).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        // The fragment's views can appear after setup returns, so the test waits for R.id.a9g
        // before typing into it.
        Await.until(() -> activity.findViewById(R.id.a9g) != null);
        ((EditText) activity.findViewById(R.id.a9g)).setText("Wrong picture");

        activity.findViewById(R.id.a9h).performClick();
        Await.until(() -> ShadowToast.getLatestToast() != null, 10);
        // After the failed send, no NRProgressDialog may remain under its class-name tag.
        assertNull(fm.findFragmentByTag(NRProgressDialog.class.getName()));

        down[0] = false;
        activity.findViewById(R.id.a9h).performClick();
        // With the route healthy the result shows as an NRSimpleDialog, and by then the progress
        // dialog is already gone.
        Await.until(() -> fm.findFragmentByTag(NRSimpleDialog.class.getName()) != null, 10);
        assertNull(fm.findFragmentByTag(NRProgressDialog.class.getName()));
    }

    @Test
    public void theFaqListShowsTheServersQuestionsLessTheHiddenOnesAndOpensAnAnswer() {
        FeedBackProblemList activity = Robolectric.buildActivity(FeedBackProblemList.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Waits until the server's questions have filled more than one adapter row.
        Await.until(() -> list.getAdapter().getCount() > 1);

        List<String> shown = new ArrayList<>();
        // Starts after the header views, because the adapter counts them at the front. Each row's
        // R.id.cl text is collected in order.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.cl)).getText().toString());
        }
        // The exact string fixes both the order and the set, so any hidden question showing up
        // fails it.
        assertEquals("[内容相关, 新闻加载很慢怎么办？, 视频相关, 视频无法播放？]", shown.toString());
        // R.id.tf is found through the list view and holds a GridView whose adapter has two items.
        assertEquals(2, ((GridView) list.findViewById(R.id.tf)).getAdapter().getCount());

        // Header count plus one picks the second row. Its click must start the answer page with
        // that question's URL in the fragment_argu bundle.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.cl).performClick();
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://m.example/faq/12.html", answer.getBundleExtra("fragment_argu").getString("param_url"));
    }

    @Test
    public void theListWithNoIdToAskEndsLoadingAndShowsWhatIsStored() {
        FeedBackList empty = Robolectric.buildActivity(FeedBackList.class).setup().get();
        // R.id.kj going GONE shows loading finished even with no id to ask about, and the empty
        // view then becomes visible.
        Await.until(() -> empty.findViewById(R.id.kj).getVisibility() == View.GONE, 5);
        Await.until(() -> empty.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE, 5);

        BeanFeedback stored = new BeanFeedback();
        stored.setFid("0");
        stored.setTime(1714500000000L);
        stored.setContent("The video page hangs on start");
        // A thread with fid "0" is saved straight into the table; the next list must show it as
        // its single row.
        FeedbackTable.saveFeedback(stored);
        // A fresh activity, so the list reads the table after the row was saved.
        FeedBackList list = Robolectric.buildActivity(FeedBackList.class).setup().get();
        ListView threads = (ListView) list.findViewById(android.R.id.list);
        Await.until(() -> threads.getAdapter().getCount() == 1, 5);
        assertEquals(View.GONE, list.findViewById(R.id.kj).getVisibility());
    }

    @Test
    public void aReplyIsAnnouncedAndShownInTheListAndTheThread() {
        Context context = RuntimeEnvironment.getApplication();
        // A sent message of type 0 for fid 1001 is stored, so the receiver has an id to ask for
        // replies.
        BeanFeedbackDetail sent = new BeanFeedbackDetail();
        sent.setFid("1001");
        sent.setType(0);
        sent.setTime(1714500000000L);
        sent.setContent("The video page hangs on start");
        FeedbackDetailTable.saveFeedbackDetail(sent);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // the receiver asks for replies to the sent feedback and announces the one found
        context.sendBroadcast(new Intent("com.netease.newsreader.feedback.FEEDBACK_RECEIVED"));
        // Waits for exactly one notification.
        Await.until(() -> shadowOf(nm).size() == 1);
        // The reply/list request must name the stored id in its fids parameter.
        assertTrue(server.received("app.example", "/uc/feedback/api/explore/reply/list").get(0).toString()
                .contains("fids=1001"));
        // The notification's PendingIntent must open FeedBackDetailList for that fid.
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(FeedBackDetailList.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("fid"));

        // the feedback list takes the notification away and marks the answered thread
        FeedBackList list = Robolectric.buildActivity(FeedBackList.class).setup().get();
        // Opening the list clears the notification at once, before any wait.
        assertEquals(0, shadowOf(nm).size());
        ListView threads = (ListView) list.findViewById(android.R.id.list);
        Await.until(() -> threads.getAdapter().getCount() == 1);
        View row = threads.getAdapter().getView(0, null, threads);
        // R.id.t3 visible on the row is the mark of an answered thread.
        assertEquals(View.VISIBLE, row.findViewById(R.id.t3).getVisibility());
        // Clicking the row starts the thread activity with the same fid, and the next activity is
        // built from that very intent.
        threads.performItemClick(row, 0, 0);
        Intent thread = shadowOf(list).getNextStartedActivity();
        assertEquals("1001", thread.getStringExtra("fid"));

        // the thread shows the feedback and its reply, oldest first
        FeedBackDetailList page = Robolectric.buildActivity(FeedBackDetailList.class, thread).setup().get();
        ListView messages = (ListView) page.findViewById(android.R.id.list);
        Await.until(() -> messages.getAdapter().getCount() >= 2);
        // Exactly two rows: the stored feedback, then the reply at index 1.
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("Thanks for telling us: the fix is in the next version.", ((TextView) messages.getAdapter()
                .getView(1, null, messages).findViewById(R.id.sl)).getText().toString());
    }
}
