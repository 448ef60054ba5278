/*
 * Covers the pop-ups and guide bubbles of the main activity; each test starts main activities
 * through startMain so that tearDown can close them all. Pop-ups are launched as
 * PopupDialogActivity starts whose intent names the fragment to show; nextPopup reads them off the
 * application's started-activity queue, and the test builds the window itself to tap its close
 * view. Pop-up state is kept by PopupManager across starts, so the three starts of the first test
 * see card, then server pop-up, then nothing once it was closed. The second test posts EventCenter
 * events and runs an AudioService to drive the bubble and wave views.
 */
package com.netease.nr.phone.main;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.nr.base.config.popup.PopupManager;
import com.netease.nr.base.config.serverconfig.item.custom.CollectCardCfgItem;
import com.netease.nr.base.config.serverconfig.item.custom.PopupCfgItem;
import com.netease.nr.biz.audio.AudioService;
import com.netease.nr.biz.collect.CollectCardManager;
import com.netease.nr.biz.loginguide.FirstLoginDialogFragment;
import com.netease.nr.phone.main.guide.PopupDialogActivity;
import com.netease.nr.phone.main.guide.PopupGuideDialogFragment;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;
import com.nt.topline.testing.RealTabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's pop-ups and guides: the first-login card on the first start, the server's pop-up on later
 * starts until it is closed, the guide bubbles when their events and config ask, the audio wave while audio plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MainPopupsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    // Every controller startMain made, in start order, so tearDown can pause, stop and destroy
    // each one.
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> main : started) {
            main.pause().stop().destroy();
        }
    }

    /** Each main screen is closed after the test, so its listeners don't answer another test's events. */
    private MainActivity startMain() {
        started.add(Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup());
        return started.get(started.size() - 1).get();
    }

    /** The pop-up window the app started, or null. */
    private Intent nextPopup() {
        Intent started;
        // Activities started before the pop-up are taken off the queue and dropped; null means the
        // queue ran out with no pop-up.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (PopupDialogActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartShowsTheLoginCardAndLaterStartsTheServerPopupUntilItIsClosed() {
        startMain();
        Intent card = nextPopup();
        // The fragment to show travels as a class name in the KEY_FRAGMENT_NAME extra.
        assertEquals(FirstLoginDialogFragment.class.getName(), card.getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME));
        PopupDialogActivity cardWindow = Robolectric.buildActivity(PopupDialogActivity.class, card).setup().get();
        cardWindow.findViewById(R.id.ti).performClick();
        assertTrue(cardWindow.isFinishing());

        // the server config asks for a pop-up shown once, until it is closed
        PopupManager.savePopupEntity(new Gson().fromJson("{\"version\":7,\"min_version\":\"1.0\",\"start\":\"2000-01-01 00:00:00\","
                + "\"end\":\"2099-12-31 23:59:59\",\"style\":3,\"content\":\"Coins for reading\",\"entryText\":\"Collect\","
                + "\"eachpopup\":0}", PopupCfgItem.PopupEntity.class));
        startMain();
        Intent popup = nextPopup();
        assertEquals(PopupGuideDialogFragment.class.getName(), popup.getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME));
        PopupDialogActivity window = Robolectric.buildActivity(PopupDialogActivity.class, popup).setup().get();
        assertEquals("Coins for reading", text(window.getWindow().getDecorView(), R.id.a7_));
        assertEquals("Collect", text(window.getWindow().getDecorView(), R.id.a79));
        window.findViewById(R.id.ti).performClick();
        assertTrue(window.isFinishing());

        startMain();
        // The third start shows no pop-up, and PopupManager holds no pop-up config any more.
        assertNull(nextPopup());
        assertNull(PopupManager.getPopupConfig());
    }

    @Test
    public void guideBubblesAndTheAudioWaveShowWhenAsked() {
        MainActivity main = startMain();

        // the subscription guide points at the personal centre; a tap on it opens that tab
        EventCenter.getInstance().post("key_subscribe_bubble", null);
        View bubble = main.findViewById(R.id.anr);
        assertTrue(bubble.isShown());
        assertEquals(main.getString(R.string.kl), text(bubble, R.id.qv));
        // A single ACTION_DOWN at (1, 1), down time 0, is enough: the bubble acts on the down
        // event without an up following it.
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("navi_pc", main.getCurrentTabTag());
        assertFalse(bubble.isShown());

        // the collect-card guide shows after the card's animation when the config turns it on, once a day
        CollectCardManager.saveCollectCardConfig(new Gson().fromJson("{\"id\":5,\"online\":true}",
                CollectCardCfgItem.CollectCardBean.class));
        EventCenter.getInstance().post("key_collect_card_anim_end", null);
        assertTrue(bubble.isShown());
        assertEquals(main.getString(R.string.kk), text(bubble, R.id.qv));
        // The bubble is hidden by hand so the second event shows whether the guide would come
        // back; it stays hidden because it already showed today.
        main.hideBubbleIfShown();
        EventCenter.getInstance().post("key_collect_card_anim_end", null);
        assertFalse(bubble.isShown());

        // the audio wave shows while audio news plays and goes when it pauses
        String src = "http://media.example/audio/p07_news.mp3";
        // The shadow media player gets info for this source: 60000 ms long, with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        // Extras pass the command code, the play key and the source registered above; this is
        // start id 1 and the pause below is start id 2.
        service.onStartCommand(new Intent().putExtra("param_commend", 4).putExtra("param_play_key", "DOC0000001_0")
                .putExtra("param_play_source", src), 0, 1);
        // Runs the main looper's pending tasks so the play state reaches the main screen before
        // the wave is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View wave = main.findViewById(R.id.anu);
        assertTrue(wave.isShown());
        // The pause is a separate start with the pause action, and the wave is checked right after
        // it without idling the looper.
        service.onStartCommand(new Intent("com.netease.newsreader.AUDIO_PAUSE"), 0, 2);
        assertFalse(wave.isShown());
    }
}
