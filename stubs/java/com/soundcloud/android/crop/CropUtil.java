/*
 * Stand-in for the image crop library's CropUtil (com.soundcloud.android.crop), whose CropUtil the served builds
 * don't expose. Only the call the app makes: resolving a picked image's URI to its local file.
 */
package com.soundcloud.android.crop;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class CropUtil {

    /**
     * The local file of a file:// URI, or of a content:// URI whose provider tells its path; else null.
     */
    public static File getFromMediaUri(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    String path = index >= 0 ? cursor.getString(index) : null;
                    if (!TextUtils.isEmpty(path)) {
                        return new File(path);
                    }
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
