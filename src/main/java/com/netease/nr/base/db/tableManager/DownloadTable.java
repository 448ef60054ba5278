/*
 * Stores download records as DLBean rows keyed by download URL, holding file path, byte counts,
 * status, type, a hash string and an extra field. Callers insert a record, look it up by one URL,
 * by a list of URLs or by type, and delete by a list of URLs. The private toContentValues and
 * fromCursor are the only mapping between bean and row. fromCursor reads positions that follow the
 * columns array, which every query here passes as its projection.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.DownloadTableContract;
import com.netease.nr.biz.downloader.DLBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载
 *
 */
public class DownloadTable {
    public static final String className = DownloadTable.class.getName();

    /**
     * Projection for all queries. Its order sets the indices used in fromCursor.
     */
    final static String[] columns = {"_id",
            "download_url",
            "download_file_path",
            "download_size",
            "download_total_size",
            "download_status",
            "download_type",
            "download_hashcode",
            "download_extra"
    };

    /**
     * Any failure while inserting is swallowed, so callers get no signal that the row was not
     * stored. The bean is read and stored under one lock, so that a writer holding an older
     * reading of the same bean cannot store it over a newer one.
     */
    public static void insertDownload(DLBean download) {
        if (download != null) {
            try {
                synchronized (DownloadTable.class) {
                    ContentValues values = toContentValues(download);
                    BaseApplication.getInstance().getContentResolver().insert(DownloadTableContract.downloadTableUri, values);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null for a null or empty list, otherwise a list that may be empty. One placeholder
     * is appended per URL and the trailing comma is removed, so three URLs give download_url in
     * (?,?,?) with three arguments; duplicate URLs just repeat an argument.
     */
    public static List<DLBean> loadDownloadsByUrls(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return null;
        }
        List<DLBean> downloads = new ArrayList<DLBean>();
        StringBuilder sb = new StringBuilder();
        List<String> whereArgs = new ArrayList<String>();
        Iterator<String> iter = urls.iterator();
        while ((iter.hasNext())) {
            String str = iter.next();
            sb.append("?");
            sb.append(",");
            whereArgs.add(String.valueOf(str));
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String where = "download_url in  (" + sb.toString()
                + ") ";
        Cursor c = BaseApplication.getInstance().getContentResolver().query(DownloadTableContract.downloadTableUri,
                columns, where, whereArgs.toArray(new String[0]), null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    DLBean download = fromCursor(c);
                    downloads.add(download);
                } while (c.moveToNext());
            }
        }
        if (c != null) {
            c.close();
        }
        return downloads;
    }

    public static List<DLBean> loadDownloadsByType(int type) {
        List<DLBean> downloads = new ArrayList<DLBean>();
        // The type is written into the clause as a quoted literal, so type 3 gives download_type =
        // '3'. The list is empty when nothing matches.
        String where = "download_type = '" + type
                + "'";
        Cursor c = BaseApplication.getInstance().getContentResolver().query(DownloadTableContract.downloadTableUri,
                columns, where, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    DLBean download = fromCursor(c);
                    downloads.add(download);
                } while (c.moveToNext());
            }
        }
        if (c != null) {
            c.close();
        }
        return downloads;
    }

    /**
     * 根据下载地址获取下载实体
     */
    public static DLBean loadDownloadByUrl(String url) {
        // Only the first matching row is returned. The result is null when no row has this URL or
        // the query gives no cursor.
        DLBean download = null;
        String where = "download_url = ?";
        String[] whereArgs = new String[]{String.valueOf(url)};
        Cursor c = BaseApplication.getInstance().getContentResolver().query(DownloadTableContract.downloadTableUri,
                columns, where, whereArgs, null);
        if (c != null) {
            if (c.moveToFirst()) {
                download = fromCursor(c);
            }
        }
        if (c != null) {
            c.close();
        }
        return download;
    }

    /**
     * Does nothing for a null or empty list.
     */
    public static void deleteDownloadsByUrls(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        String[] whereArgs = new String[urls.size()];
        for (int i = 0; i < urls.size(); i++) {
            String str = urls.get(i);
            whereArgs[i] = String.valueOf(str);
            // Placeholders are joined with " , " and the last one has no separator, so two URLs
            // give download_url in (? , ?), matching the two arguments.
            if (i == urls.size() - 1) {
                sb.append("?");
            } else {
                sb.append("? , ");
            }
        }
        String where = "download_url in (" + sb.toString() + ")";
        BaseApplication.getInstance().getContentResolver().delete(DownloadTableContract.downloadTableUri, where, whereArgs);
    }

    /**
     * Returns null for a null or closed cursor, and reads the current row without moving it. _id
     * at index 0 is not read, and the stored path column is handed to setFilePath.
     */
    private static DLBean fromCursor(Cursor cursor) {
        DLBean download = null;
        if (cursor != null && !cursor.isClosed()) {
            download = new DLBean();
            download.setRealUrl(cursor.getString(1));
            download.setCurrentBytes(cursor.getInt(3));
            download.setTotalBytes(cursor.getInt(4));
            download.setStatus(cursor.getInt(5));
            download.setFilePath(cursor.getString(2));
            download.setType(cursor.getInt(6));
            download.setHashCode(cursor.getString(7));
            download.setExtra(cursor.getString(8));
        }
        return download;
    }

    /**
     * Reads the bean's fields directly; the path column is filled from dirPath. A null bean yields
     * empty values.
     */
    private static ContentValues toContentValues(DLBean download) {
        ContentValues values = new ContentValues();
        if (download != null) {
            values.put("download_url", download.realUrl);
            values.put("download_file_path", download.dirPath);
            values.put("download_size", download.currentBytes);
            values.put("download_total_size", download.totalBytes);
            values.put("download_status", download.status);
            values.put("download_type", download.type);
            values.put("download_hashcode", download.hashCode);
            values.put("download_extra", download.extra);
        }
        return values;
    }
}
