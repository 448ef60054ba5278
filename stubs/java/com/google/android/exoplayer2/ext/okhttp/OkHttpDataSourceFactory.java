/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served (its OkHttp
 * extension): reads http(s) URIs through the given OkHttp client.
 */
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A response that is not successful raises a plain IOException carrying only the code here, unlike
 * ExoPlayer, which raises HttpDataSource.InvalidResponseCodeException with the code and headers.
 */
public final class OkHttpDataSourceFactory implements DataSource.Factory {
    private final Call.Factory callFactory;
    private final String userAgent;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new OkHttpDataSource();
    }

    private final class OkHttpDataSource implements DataSource {
        private Response response;
        private InputStream stream;

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            Request.Builder builder = new Request.Builder().url(dataSpec.uri.toString());
            if (userAgent != null) {
                builder.header("User-Agent", userAgent);
            }
            response = callFactory.newCall(builder.build()).execute();
            if (!response.isSuccessful()) {
                int code = response.code();
                response.close();
                response = null;
                throw new IOException("Response code: " + code);
            }
            stream = response.body().byteStream();
            return response.body().contentLength();
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            return stream.read(buffer, offset, length);
        }

        @Override
        public void close() {
            if (response != null) {
                response.close();
                response = null;
                stream = null;
            }
        }
    }
}
