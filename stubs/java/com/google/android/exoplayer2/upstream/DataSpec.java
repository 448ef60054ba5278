/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: what to load.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    /**
     * Only the URI: no position, length or key, unlike ExoPlayer.
     */
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
