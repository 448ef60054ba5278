/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: only the output
 * that subtitle cues go to.
 */
package com.google.android.exoplayer2.text;

import java.util.List;

public final class TextRenderer {
    public interface Output {
        void onCues(List<Cue> cues);
    }

    /**
     * Private here, unlike ExoPlayer's public renderer constructor.
     */
    private TextRenderer() {
    }
}
