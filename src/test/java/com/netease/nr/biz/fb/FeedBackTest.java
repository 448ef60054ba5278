package com.netease.nr.biz.fb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new feedback: an empty text is refused on the spot; a written one sends the current log first and then the
 * feedback with its text.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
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
    public void aWrittenFeedbackIsSentWithTheLogAndAnEmptyOneIsRefused() {
        CreateNewFeedBack activity = Robolectric.buildActivity(CreateNewFeedBack.class).setup().get();
        EditText content = (EditText) activity.findViewById(R.id.sm);

        content.setText("  ");
        activity.findViewById(R.id.su).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.a2i),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertTrue(server.received("app.example", "/uc/feedback/api/explore/add").isEmpty());

        content.setText("The video page hangs on start");
        activity.findViewById(R.id.su).performClick();
        Await.until(() -> !server.received("app.example", "/uc/feedback/api/explore/add").isEmpty());
        assertEquals(1, server.received("app.example", "/uc/feedback/api/explore/log/add").size());
        assertTrue(server.received("app.example", "/uc/feedback/api/explore/add").get(0).body
                .contains("\"content\":\"The video page hangs on start\""));
    }
}
