/*
 * OkHttp interceptor with three paths. Requests that can't be cached go straight through. A url
 * whose cache file exists is answered from disk without the network. Otherwise the network answer
 * comes back with its body wrapped, so that reading it fills the cache. The media type is kept
 * beside the body in a file with the .type suffix, and files are named by the md5 of the full url.
 */
package com.netease.newsreader.newarch.net;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.codec.TextCodec;
import com.netease.nr.base.activity.BaseApplication;

import java.io.File;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Keeps whole answers of plain GET requests in a named folder of the app's cache and answers the
 * same url from there later. The file is written while the answer is read, and kept only when it
 * was read to the end; requests for a range always go to the network.
 */
public class CacheInterceptor implements Interceptor {

    private static final String TAG = "CacheInterceptor";
    private static final String TYPE_SUFFIX = ".type";

    private final String name;

    public CacheInterceptor(String name) {
        this.name = name;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // An existing file is served as is; its age is never checked.
        File file = cacheFile(request);
        if (file == null) {
            return chain.proceed(request);
        }
        if (file.isFile()) {
            return cachedResponse(request, file);
        }
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        // Non-200 answers and answers without a body pass through untouched, so an error page is
        // not stored.
        if (response.code() != 200 || body == null) {
            return response;
        }
        // The type file is written before any body bytes. If the body is later abandoned, only the
        // type file is left, and the next request goes to the network again.
        writeType(file, body.contentType());
        return response.newBuilder()
                .body(ResponseBody.create(body.contentType(), body.contentLength(), Okio.buffer(new TeeSource(body.source(), file))))
                .build();
    }

    private File cacheFile(Request request) {
        // Returns null, which means no caching, for non-GET methods, range requests, or when there
        // is no application instance. A folder that can't be created also disables caching.
        if (!"GET".equals(request.method()) || request.header("Range") != null || BaseApplication.getInstance() == null) {
            return null;
        }
        File dir = new File(BaseApplication.getInstance().getCacheDir(), name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, TextCodec.md5(request.url().toString()));
    }

    private static Response cachedResponse(Request request, File file) throws IOException {
        MediaType type = readType(file);
        // Builds a 200 answer with HTTP/1.1 and a Content-Length equal to the file size. The type
        // is null when the type file is missing or unreadable.
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .header("Content-Length", String.valueOf(file.length()))
                .body(ResponseBody.create(type, file.length(), Okio.buffer(Okio.source(file))))
                .build();
    }

    private static void writeType(File file, MediaType type) {
        File typeFile = new File(file.getPath() + TYPE_SUFFIX);
        // A null type deletes any stale type file, so a later disk answer doesn't report an old
        // type.
        if (type == null) {
            typeFile.delete();
            return;
        }
        try {
            BufferedSink sink = Okio.buffer(Okio.sink(typeFile));
            sink.writeUtf8(type.toString());
            sink.close();
        } catch (IOException e) {
            Logger.error(TAG, e);
        }
    }

    private static MediaType readType(File file) {
        File typeFile = new File(file.getPath() + TYPE_SUFFIX);
        if (!typeFile.isFile()) {
            return null;
        }
        try {
            okio.BufferedSource source = Okio.buffer(Okio.source(typeFile));
            String type = source.readUtf8();
            source.close();
            return MediaType.parse(type);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies what is read into a temporary file, which becomes the cache file at the end of the
     * answer and is dropped when the answer fails or is closed early.
     */
    private static class TeeSource extends ForwardingSource {

        private final File file;
        private final File tmp;
        private BufferedSink sink;
        private boolean done;

        TeeSource(Source delegate, File file) throws IOException {
            super(delegate);
            this.file = file;
            this.tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
            this.sink = Okio.buffer(Okio.sink(tmp));
        }

        @Override
        public long read(Buffer buffer, long byteCount) throws IOException {
            long read;
            try {
                read = super.read(buffer, byteCount);
            } catch (IOException e) {
                abort();
                throw e;
            }
            // End of stream is the only path to finish, so the cache file appears only after the
            // whole body has been read.
            if (read == -1) {
                finish();
                return -1;
            }
            if (!done) {
                // The bytes just read sit at the end of the buffer, so the copy starts at size −
                // read. For example, if the buffer holds 100 bytes after a read of 40, copying
                // starts at 60.
                buffer.copyTo(sink.buffer(), buffer.size() - read, read);
                sink.emitCompleteSegments();
            }
            return read;
        }

        @Override
        public void close() throws IOException {
            // Closing after finish does nothing extra, because abort returns once done is set.
            // Closing before the end deletes the partial temp file.
            abort();
            super.close();
        }

        private void finish() throws IOException {
            if (done) {
                return;
            }
            done = true;
            sink.close();
            // A failed rename drops the temp file; the answer already returned is not affected.
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        }

        private void abort() {
            if (done) {
                return;
            }
            done = true;
            try {
                sink.close();
            } catch (IOException ignored) {
            }
            tmp.delete();
        }
    }
}
