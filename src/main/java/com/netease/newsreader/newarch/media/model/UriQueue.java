/*
 * Ordered list of URIs for playback attempts, with a cursor and a retry counter. getCurrentUri
 * reads at the cursor, and advance moves on to the next attempt, resetting once all attempts are
 * used. getPreviousUri looks one step back with wraparound. Repeat and shuffle flags are stored
 * alongside the list.
 */
package com.netease.newsreader.newarch.media.model;

import android.net.Uri;

public class UriQueue {

    /**
     * Number of extra attempts for a single-URI queue; lists of two or more ignore it and try each
     * entry once.
     */
    private static final int MAX_RETIES = 2;

    private int retryCount;

    private int index;

    private boolean repeatEnabled = true;

    /**
     * Defaults to true; this class has no setter for it.
     */
    private boolean shuffleEnabled = true;

    private Uri[] uris;

    public UriQueue(Uri... uris) {
        // The array is stored as given, so setCurrentUri writes into the caller's array when one
        // was passed directly.
        this.uris = uris;
        this.index = 0;
    }

    public Uri getCurrentUri() {
        // Needs at least one URI; an empty array makes this throw ArrayIndexOutOfBoundsException.
        return uris[index];
    }

    public boolean advance() {
        boolean multipleUrls = uris.length > 1;

        // Short-circuit order matters here: with one URI only retryCount is bumped, and with
        // several only index is bumped. With three URIs, two calls move index from 0 to 1 to 2 and
        // return true; the third fails the check, leaves index at 3, and reset returns it to 0.
        // With one URI, the first two calls return true and the third resets.
        boolean gotoNext =
            !(!multipleUrls && retryCount++ < MAX_RETIES || multipleUrls && index++ < uris.length - 1);

        // True means another attempt is ready at getCurrentUri; false means the list is exhausted
        // and the cursor is back at the start.
        if (gotoNext) {
            reset();
            return false;
        }
        return true;
    }

    private void reset() {
        retryCount = 0;
        index = 0;
    }

    public void setCurrentUri(Uri uri) {
        // Replaces the entry at the cursor without moving it, so the next advance proceeds from
        // the same position.
        uris[index] = uri;
    }

    public Uri getPreviousUri() {
        Uri uri = null;
        // Returns null only for an empty list; with a single URI, the previous URI is that same
        // URI.
        if (uris.length > 0) {
            int previousIndex;
            // Wraps around: with three URIs and index 0, the result is uris[2].
            if (index == 0) {
                previousIndex = uris.length - 1;
            } else {
                previousIndex = index - 1;
            }
            uri = previousIndex >= 0 && previousIndex < uris.length ? uris[previousIndex] : null;
        }
        return uri;
    }

    public UriQueue setRepeatEnabled(boolean enabled) {
        this.repeatEnabled = enabled;
        // Returns this for chaining, but typed as UriQueue, so a VideoConfig chain can continue
        // only with UriQueue methods after this call.
        return this;
    }

    public boolean isRepeatEnabled() {
        return repeatEnabled;
    }

    public boolean isShuffleEnabled() {
        return shuffleEnabled;
    }
}
