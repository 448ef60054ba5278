/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: reads the bytes
 * of a URI.
 */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /** Opens the data; returns its length, or -1 when it is not known. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to length bytes; returns -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /**
     * ExoPlayer's DataSource also declares getUri, missing here.
     */
    void close() throws IOException;
}
