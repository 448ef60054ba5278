/*
 * Each entry file starts with an expiry time and a format byte, followed either by Java-serialized
 * bytes or by a class name and JSON text. put writes the whole file and then trims the folder; get
 * reads the header, deletes an expired file and decodes the rest by its format. Keys become file
 * names through TextCodec.md5, so the key itself is not stored. The methods lock only this
 * instance, so two DiskCache objects opened on the same folder do not block each other.
 */
package com.netease.newsreader.framework.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.codec.TextCodec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Objects kept on disk by key, one file per key in a folder of the app's cache dir. A
 * Serializable object is kept as it is; any other object, or one that fails to serialize, as JSON
 * with its class name. Past the size limit the least recently written files go first.
 */
public class DiskCache {

    private static final String TAG = "DiskCache";
    /**
     * Written after the expiry time; get reads any byte other than this one as JSON.
     */
    private static final byte FORMAT_SERIALIZED = 'S';
    private static final byte FORMAT_JSON = 'J';
    private static final Gson GSON = new Gson();

    private final File dir;
    /**
     * The limit in bytes for the sum of all file lengths; zero or less turns trimming off.
     */
    private final long maxSize;

    private DiskCache(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
    }

    public static DiskCache open(Context context, String name, long maxSize) throws IOException {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create cache dir " + dir);
        }
        return new DiskCache(dir, maxSize);
    }

    /**
     * @param expireMillis how long the value stays valid; 0 keeps it until it is removed
     * @return the file that holds the value, or null when it could not be written
     */
    public synchronized File put(String key, Object value, long expireMillis) {
        if (key == null || value == null) {
            return null;
        }
        File file = fileOf(key);
        // For example, expireMillis 60000 at time T stores T+60000; zero or a negative value
        // stores 0, which get reads as never expiring.
        long expiresAt = expireMillis > 0 ? System.currentTimeMillis() + expireMillis : 0;
        // Serialized before the file is opened, so a value that cannot be serialized only switches
        // the format and never leaves a half-written file.
        byte[] body = serialize(value);
        DataOutputStream out = null;
        try {
            // FileOutputStream truncates any earlier entry for the key, so a put replaces both the
            // old value and its expiry.
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeLong(expiresAt);
            if (body != null) {
                out.writeByte(FORMAT_SERIALIZED);
                out.write(body);
            } else {
                out.writeByte(FORMAT_JSON);
                // The class name lets get rebuild the value without a type argument; writeUTF
                // limits it to 65535 encoded bytes.
                out.writeUTF(value.getClass().getName());
                out.write(GSON.toJson(value).getBytes("UTF-8"));
            }
        } catch (Exception e) {
            Logger.error(TAG, "put " + key + " failed: " + e);
            // Closed before deleting so the handle is released; a partial file left behind would
            // later be read as a broken entry.
            close(out);
            file.delete();
            return null;
        }
        close(out);
        // Runs after the close so the new file's full length is counted; as the newest file, it is
        // deleted only if removing all the others is not enough.
        trimToSize();
        return file;
    }

    public Object get(String key) {
        return get(key, null);
    }

    /**
     * The value kept under the key, or null when there is none, it expired, or it does not fit
     * the type.
     */
    public synchronized <T> T get(String key, Class<T> clazz) {
        if (key == null) {
            return null;
        }
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            long expiresAt = in.readLong();
            // Expired entries are deleted only when they are read, so until then an expired file
            // still counts towards maxSize.
            if (expiresAt != 0 && expiresAt < System.currentTimeMillis()) {
                // Closed before deleting; the finally closes it again, which has no further
                // effect.
                close(in);
                file.delete();
                return null;
            }
            Object value;
            byte format = in.readByte();
            if (format == FORMAT_SERIALIZED) {
                // The ObjectInputStream wraps the same stream and reads on from just after the
                // format byte.
                value = new ObjectInputStream(in).readObject();
            } else {
                String className = in.readUTF();
                // A given clazz overrides the stored class name, so JSON can be read as another
                // type; without one, the stored class must still load.
                Class<?> type = clazz != null ? clazz : Class.forName(className);
                value = GSON.fromJson(new String(readAll(in), "UTF-8"), type);
            }
            // This rejects a serialized value of another type; a JSON value read with a clazz
            // already has that type.
            if (clazz != null && value != null && !clazz.isInstance(value)) {
                return null;
            }
            @SuppressWarnings("unchecked")
            T result = (T) value;
            return result;
        } catch (Exception e) {
            Logger.error(TAG, "get " + key + " failed: " + e);
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized void remove(String key) {
        if (key != null) {
            fileOf(key).delete();
        }
    }

    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileOf(String key) {
        return new File(dir, TextCodec.md5(key));
    }

    private void trimToSize() {
        File[] files = dir.listFiles();
        // Nothing is trimmed when maxSize is not positive or the folder cannot be listed.
        if (files == null || maxSize <= 0) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= maxSize) {
            return;
        }
        // Oldest lastModified first: with maxSize 100 and files of 60, 50 and 40 bytes written in
        // that order, the 60-byte file goes and 90 bytes remain.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // lastModified changes only on a write, so reading an entry does not keep it from
                // being trimmed.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (total <= maxSize) {
                break;
            }
            total -= file.length();
            file.delete();
        }
    }

    private static byte[] serialize(Object value) {
        // Values that are not Serializable go straight to JSON.
        if (!(value instanceof Serializable)) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffer into bytes before they are taken.
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            // Something inside is not Serializable; the value goes to JSON instead.
            return null;
        }
    }

    private static byte[] readAll(DataInputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads the JSON text up to the end of the file, since its length is not stored.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
