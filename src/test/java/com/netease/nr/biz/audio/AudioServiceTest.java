/*
 * Covers audio news in two steps. First, NewsRouter.openAudioPlay must start AudioPlayActivity for
 * the article. Second, AudioService, built by Robolectric, must turn command intents into
 * AudioPlayer state changes. AudioPlayer.sendCommand only records a started-service intent, so the
 * test passes each intent to onStartCommand itself, then reads AudioPlayer's singleton state and
 * the recorded audio focus request.
 */
package com.netease.nr.biz.audio;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.util.fragment.FragmentIntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Audio news: AudioService takes the play, pause and stop commands and AudioPlayer plays the article's audio,
 * pausing while another app holds the audio focus.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    /**
     * The same source is registered with ShadowMediaPlayer and then sent as the play source, so
     * the player can prepare it.
     */
    private static final String SRC = "http://media.example/audio/p07_news.mp3";

    @Test
    public void openAudioPlayOpensTheAudioScreenForTheArticle() {
        Application context = RuntimeEnvironment.getApplication();
        NewsRouter.openAudioPlay(context, "DOC0000001", "2026-12-14 08:00:00", "Radio", false);

        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(AudioPlayActivity.class.getName(), opened.getComponent().getClassName());
        // The article id travels in the fragment arguments bundle under docId.
        assertEquals("DOC0000001", opened.getBundleExtra(FragmentIntentFactory.KEY_FRAGMENT_ARGS).getString("docId"));
    }

    @Test
    public void theServicePlaysPausesAndStopsTheArticleAudio() {
        // Registers a 60000 ms clip with no preparation delay, so the shadow player knows the
        // clip's length and prepares it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SRC), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application context = RuntimeEnvironment.getApplication();
        AudioService service = Robolectric.buildService(AudioService.class).create().get();

        Bundle args = new Bundle();
        args.putString("param_play_key", "DOC0000001_0");
        args.putString("param_play_source", SRC);
        args.putString("param_play_title", "Morning news");
        AudioPlayer.sendCommand(context, 4, args);
        // Under Robolectric this start is only recorded, and the intent is then handed to
        // onStartCommand below.
        Intent play = shadowOf(context).getNextStartedService();
        assertEquals(AudioService.class.getName(), play.getComponent().getClassName());
        service.onStartCommand(play, 0, 1);
        // Idling the main looper runs what the play command queued, after which the state reads 4.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, AudioPlayer.getInstance().getState());
        // AudioPlayer reports as playing the same key the command carried.
        assertEquals("DOC0000001_0", AudioPlayer.fetchPlayingKey(context));

        // Bare action intents with no extras move the state to 5 on pause and back to 4 on play.
        service.onStartCommand(new Intent("com.netease.newsreader.AUDIO_PAUSE"), 0, 2);
        assertEquals(5, AudioPlayer.getInstance().getState());
        service.onStartCommand(new Intent("com.netease.newsreader.AUDIO_PLAY"), 0, 3);
        assertEquals(4, AudioPlayer.getInstance().getState());
        // the same actions carrying other extras
        service.onStartCommand(new Intent("com.netease.newsreader.AUDIO_PAUSE").putExtra("from", "notification"), 0, 2);
        assertEquals(5, AudioPlayer.getInstance().getState());
        service.onStartCommand(new Intent("com.netease.newsreader.AUDIO_PLAY").putExtra("from", "notification"), 0, 3);
        assertEquals(4, AudioPlayer.getInstance().getState());

        // a call takes the audio focus for a while: the news pauses
        ShadowAudioManager.AudioFocusRequest focus = shadowOf(
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest();
        // Starting playback left an audio focus request, and the test can call its listener
        // directly.
        assertNotNull(focus);
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(5, AudioPlayer.getInstance().getState());

        service.onStartCommand(new Intent("com.netease.newsreader.AUDIO_STOP"), 0, 4);
        // The stop action ends the service through stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
