/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: local files are
 * read from disk, everything else through the given factory.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory baseDataSourceFactory;

    /**
     * The context is ignored here, while ExoPlayer's factory uses it for asset and content URIs.
     */
    public DefaultDataSourceFactory(Context context, DataSource.Factory baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource(baseDataSourceFactory.createDataSource());
    }

    private static final class DefaultDataSource implements DataSource {
        private final DataSource baseDataSource;
        private InputStream fileStream;

        DefaultDataSource(DataSource baseDataSource) {
            this.baseDataSource = baseDataSource;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            Uri uri = dataSpec.uri;
            String scheme = uri.getScheme();
            // Any scheme other than file or none goes to the base source, so asset and content
            // URIs get no reader of their own, unlike in ExoPlayer.
            if (TextUtils.isEmpty(scheme) || "file".equals(scheme)) {
                java.io.File file = new java.io.File(uri.getPath());
                fileStream = new FileInputStream(file);
                return file.length();
            }
            return baseDataSource.open(dataSpec);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            return fileStream != null ? fileStream.read(buffer, offset, length) : baseDataSource.read(buffer, offset, length);
        }

        @Override
        public void close() throws IOException {
            if (fileStream != null) {
                fileStream.close();
                fileStream = null;
            } else {
                baseDataSource.close();
            }
        }
    }
}
