/*
 * Shows the audio entries of one article and drives playback only by sending commands to
 * AudioPlayer; the fragment never plays audio itself. onCreate reads the arguments. onViewCreated
 * binds the views, registers the fragment as an AudioPlayer callback and calls loadPage, which
 * fetches the page on ThreadPool and passes it to onPageLoaded. onPageLoaded keeps the mp3 entries
 * in items, which the adapter reads, and starts one unless playback should be left alone. The
 * player callbacks then record currentKey and playState, which onClick uses to choose its command.
 * The callback registered in onViewCreated must be removed in onDestroyView.
 */
package com.netease.nr.biz.audio;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.newarch.news.detailpage.bean.AudioBean;
import com.netease.newsreader.newarch.news.detailpage.bean.NewsPageBean;
import com.netease.nr.base.fragment.BaseFragment;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 音频播放页：文章里的音频列表，播放其中一条（由 AudioService 在后台播放），显示进度、暂停、拖动。
 * Arguments: docId (the audio's id, base docid#index), lastModify, newsSource, fromNotification.
 */
public class AudioPlayFragment extends BaseFragment implements AudioPlayer.PlaybackCallback, View.OnClickListener,
        AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

    private String docId;
    private String lastModify;
    private String newsSource;
    private boolean fromNotification;

    /**
     * Final, so the same list is refilled in place. It is handed to AudioListAdapter, and every
     * refill is followed by notifyDataSetChanged.
     */
    private final List<AudioBean.AudioBeanEntity> items = new ArrayList<>();
    private AudioListAdapter adapter;
    private String pageTitle;
    private String sourceName;

    private AudioWaveView waveView;
    private TextView titleView;
    private TextView sourceView;
    private ImageView playButton;
    private TextView positionView;
    private TextView durationView;
    private SeekBar seekBar;
    private TextView emptyView;

    /**
     * currentKey and playState mirror the last onStateChanged call. playState starts at -2, which
     * never equals 4, and currentKey starts null, so a tap before any callback falls through to
     * starting a fresh play.
     */
    private String currentKey;
    private int playState = -2;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so onProgress stops moving the
     * thumb while the user drags it.
     */
    private boolean seeking;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            docId = args.getString("docId");
            lastModify = args.getString("lastModify");
            newsSource = args.getString("newsSource");
            fromNotification = args.getBoolean("fromNotification", false);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p07_audio_play, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        waveView = (AudioWaveView) view.findViewById(R.id.p07_audio_wave);
        titleView = (TextView) view.findViewById(R.id.p07_audio_title);
        sourceView = (TextView) view.findViewById(R.id.p07_audio_source);
        playButton = (ImageView) view.findViewById(R.id.p07_audio_play_button);
        positionView = (TextView) view.findViewById(R.id.p07_audio_position);
        durationView = (TextView) view.findViewById(R.id.p07_audio_duration);
        seekBar = (SeekBar) view.findViewById(R.id.p07_audio_seek);
        emptyView = (TextView) view.findViewById(R.id.p07_audio_empty);
        ListView listView = (ListView) view.findViewById(R.id.p07_audio_list);

        adapter = new AudioListAdapter(getContext(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        sourceView.setText(newsSource);

        // Registered here and removed in onDestroyView, which ties callbacks to the view's
        // lifetime. Each callback still checks getView before touching views.
        AudioPlayer.getInstance().addCallback(this);
        loadPage();
    }

    @Override
    public void onDestroyView() {
        AudioPlayer.getInstance().removeCallback(this);
        waveView.stopAnimation();
        super.onDestroyView();
    }

    private void loadPage() {
        final Context appContext = getContext().getApplicationContext();
        ThreadPool.execute(new ThreadTask() {
            @Override
            public Object doInBackground() {
                return AudioPageUtils.fetchAudioPage(appContext, docId, lastModify);
            }

            @Override
            public void onPostExecute(Object result) {
                // The view may be gone by the time the fetch finishes. Skipping keeps onPageLoaded
                // away from views that were destroyed.
                if (getView() != null) {
                    // A null result passes through the cast as null, and onPageLoaded shows the
                    // empty view for it.
                    onPageLoaded((NewsPageBean) result);
                }
            }
        });
    }

    private void onPageLoaded(NewsPageBean page) {
        // Cleared first, so loading again does not add duplicate entries.
        items.clear();
        if (page != null && page.getVideo() != null) {
            for (AudioBean.AudioBeanEntity entity : page.getVideo()) {
                // Only non-null entries whose url_mp4 passes isMp3Url are kept. For example, a
                // page with three entries, one of them not an mp3, lists two.
                if (entity != null && AudioPageUtils.isMp3Url(entity.getUrl_mp4())) {
                    items.add(entity);
                }
            }
        }
        // This covers a null page, a null video list and a page with no mp3 entries. The title and
        // source keep their earlier text, so the source still shows newsSource from onViewCreated.
        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        pageTitle = page.getTitle();
        String name = AudioPageUtils.getSourceName(page);
        // Falls back to the newsSource argument when the page gives no source name.
        sourceName = TextUtils.isEmpty(name) ? newsSource : name;
        titleView.setText(pageTitle);
        sourceView.setText(sourceName);
        adapter.notifyDataSetChanged();

        // Opened from the notification, or for the audio already playing: show it, do not restart.
        String playingKey = AudioPlayer.fetchPlayingKey(getContext());
        if (fromNotification || TextUtils.equals(playingKey, docId)) {
            return;
        }
        // If docId is not among the kept entries, the first entry plays instead, so an empty docId
        // still starts something.
        AudioBean.AudioBeanEntity entity = findEntity(docId);
        play(entity != null ? entity : items.get(0));
    }

    private AudioBean.AudioBeanEntity findEntity(String key) {
        for (AudioBean.AudioBeanEntity entity : items) {
            if (TextUtils.equals(entity.getDocid(), key)) {
                return entity;
            }
        }
        return null;
    }

    private void play(AudioBean.AudioBeanEntity entity) {
        Bundle args = new Bundle();
        // The entity's docid becomes the play key, which later comes back as key in onStateChanged
        // and marks the matching row. The title falls back to the page title when alt is empty.
        args.putString("param_play_key", entity.getDocid());
        args.putString("param_play_source", entity.getUrl_mp4());
        args.putString("param_play_title", TextUtils.isEmpty(entity.getAlt()) ? pageTitle : entity.getAlt());
        args.putString("param_play_desc", sourceName);
        // Command 4 with a bundle names what to play. onClick sends the same command with no
        // bundle to resume.
        AudioPlayer.sendCommand(getContext(), 4, args);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getEntity may return null, and then the click does nothing.
        AudioBean.AudioBeanEntity entity = adapter.getEntity(position);
        if (entity != null) {
            play(entity);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.p07_audio_play_button) {
            // State 4 is the one onStateChanged treats as playing, so a tap then sends command 1.
            // Otherwise, a known key resumes the player's current item. With no key yet, the tap
            // starts the docId entry or the first one. With no key and no items, it does nothing.
            if (playState == 4) {
                AudioPlayer.sendCommand(getContext(), 1, null);
            } else if (!TextUtils.isEmpty(currentKey)) {
                // No key: the player resumes what it holds.
                AudioPlayer.sendCommand(getContext(), 4, null);
            } else if (!items.isEmpty()) {
                AudioBean.AudioBeanEntity entity = findEntity(docId);
                play(entity != null ? entity : items.get(0));
            }
        }
    }

    @Override
    public void onProgress(String key, int duration, int currentPos, Bundle extra) {
        // Progress updates are dropped while the user drags, so the thumb and the position text
        // follow the finger.
        if (getView() == null || seeking) {
            return;
        }
        // The max is reset on every update, so a change in duration is picked up. Values are in
        // the milliseconds that formatTime expects.
        seekBar.setMax(duration);
        seekBar.setProgress(currentPos);
        positionView.setText(formatTime(currentPos));
        durationView.setText(formatTime(duration));
    }

    @Override
    public void onBufferChanged(String key, int duration, int bufferDuration, Bundle extra) {
        if (getView() == null) {
            return;
        }
        // The buffered amount is drawn as secondary progress against the same max.
        seekBar.setMax(duration);
        seekBar.setSecondaryProgress(bufferDuration);
    }

    @Override
    public void onStateChanged(String key, int state, Bundle extra) {
        if (getView() == null) {
            return;
        }
        // The key is stored even when it matches none of this page's items. In that case no row is
        // marked, but onClick still resumes it.
        currentKey = key;
        playState = state;
        boolean playing = state == 4;
        playButton.setImageResource(playing ? R.drawable.p07_audio_pause : R.drawable.p07_audio_play);
        if (playing) {
            waveView.startAnimation();
        } else {
            waveView.stopAnimation();
        }
        adapter.setCurrentDocid(key);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only drags update the text here. Programmatic updates from onProgress already set it.
        if (fromUser) {
            positionView.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // seeking is cleared before the command is sent, so later progress callbacks move the
        // thumb again. The thumb's position is sent as the seek target.
        seeking = false;
        Bundle args = new Bundle();
        args.putInt("param_seekto_progress", bar.getProgress());
        AudioPlayer.sendCommand(getContext(), 2, args);
    }

    /**
     * Negative input is clamped to 0. For example, 125000 ms is 125 s, giving "02:05". Minutes are
     * not capped at 59, so 3600000 gives "60:00". Locale.US keeps the digits ASCII.
     */
    private static String formatTime(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
