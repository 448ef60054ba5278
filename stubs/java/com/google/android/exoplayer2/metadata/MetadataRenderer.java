/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: only the output
 * that metadata goes to.
 */
package com.google.android.exoplayer2.metadata;

public final class MetadataRenderer {
    public interface Output {
        void onMetadata(Metadata metadata);
    }

    /**
     * Private here, unlike ExoPlayer's public renderer constructor.
     */
    private MetadataRenderer() {
    }
}
