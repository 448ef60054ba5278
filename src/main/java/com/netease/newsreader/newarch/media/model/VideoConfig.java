/*
 * Playback settings for one video, layered on UriQueue so the same object carries the URI list and
 * its retry cursor. Most setters return this, so a config can be built in one chained expression.
 * An optional AdVideoSource holds a separate ad queue. Fields start at false, zero or null until
 * set.
 */
package com.netease.newsreader.newarch.media.model;

import android.net.Uri;
import android.widget.ImageView;

public class VideoConfig extends UriQueue {

    private boolean autoPlay;

    private boolean muted;

    private long size;

    private boolean loopEnabled;

    private String title;

    /**
     * Null until set, so readers need their own default.
     */
    private ImageView.ScaleType scaleType;

    private boolean fullscreen;

    private boolean controlsVisible;

    private boolean fullDisplay;

    /**
     * A separate queue with its own cursor and retry count, so advancing the ad never moves the
     * main video's index.
     */
    private AdVideoSource adItem;

    private String coverUrl;

    private String posterUrl;

    private boolean backgroundPlay;

    public VideoConfig(Uri... uris) {
        // With several URIs, the inherited advance tries each once; with one URI, it retries that
        // URI twice.
        super(uris);
    }

    public AdVideoSource getAdItem() {
        return adItem;
    }

    public VideoConfig setAdItem(AdVideoSource adItem) {
        this.adItem = adItem;
        return this;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public VideoConfig setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public boolean isMuted() {
        return muted;
    }

    public VideoConfig setMuted(boolean muted) {
        this.muted = muted;
        return this;
    }

    public long getSize() {
        return size;
    }

    public VideoConfig setSize(long size) {
        this.size = size;
        return this;
    }

    /**
     * Stored in loopEnabled; the setter name drops the Enabled suffix.
     */
    public VideoConfig setLoop(boolean loop) {
        this.loopEnabled = loop;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public VideoConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public VideoConfig setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public VideoConfig setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        return this;
    }

    /**
     * No caller sets this, so the display is always chosen by orientation.
     */
    public boolean isFullDisplay() {
        return fullDisplay;
    }

    public boolean isControlsVisible() {
        return controlsVisible;
    }

    /**
     * These setters return void, so they cannot be chained like the others.
     */
    public void setControlsVisible(boolean controlsVisible) {
        this.controlsVisible = controlsVisible;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    /**
     * Whether playback may go on in the background; only written here.
     */
    public void setBackgroundPlay(boolean backgroundPlay) {
        this.backgroundPlay = backgroundPlay;
    }

}
