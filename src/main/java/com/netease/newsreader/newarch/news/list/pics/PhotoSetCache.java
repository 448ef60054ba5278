/*
 * Stores photo-set lists in the photo_list content-provider table, one row per PhotoSetBean tagged
 * with its column id. savePhotoSets replaces a column's rows on a ThreadPool worker, and
 * loadPhotoSets reads them back on the caller's thread. toContentValues and fromCursor convert
 * between beans and rows, keeping the picture list as one comma-joined string. Because the write
 * is asynchronous, a load issued right after a save may still see the previous rows.
 */
package com.netease.newsreader.newarch.news.list.pics;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.bean.PhotoSetBean;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.util.db.SqlWhereBuilder;

import java.util.ArrayList;
import java.util.List;

public class PhotoSetCache {
    /**
     * Used for query and delete; inserts go through a separate URI built in savePhotoSets.
     */
    private static final Uri contentUri = BaseContentProvider.toUriWithoutNotify("photo_list");

    /**
     * Returns null for a null bean, and savePhotoSets leaves such entries out of the insert.
     */
    private static ContentValues toContentValues(String columnId, PhotoSetBean bean) {
        if (bean == null) {
            return null;
        }

        ContentValues contentValues = new ContentValues();

        contentValues.put("photo_column", columnId);

        contentValues.put("photo_clientcover", bean.getClientcover());

        contentValues.put("photo_clientcover_new", bean.getClientcover1());

        contentValues.put("photo_setid", bean.getSetid());

        contentValues.put("photo_imgsum", bean.getImgsum());

        contentValues.put("photo_setname", bean.getSetname());

        contentValues.put("photo_date", bean.getDatetime());

        contentValues.put("photo_replynum", bean.getReplynum());

        List<String> pics = bean.getPics();
        if (pics != null && !pics.isEmpty()) {
            // Non-empty entries are joined, each followed by a comma, so ["a", "", "b"] gives
            // "a,b,". If every entry is empty, photo_multicover is not written.
            String picStr = "";
            for (int i = 0; i < pics.size(); i++) {
                String pic = pics.get(i);
                if (!TextUtils.isEmpty(pic)) {
                    picStr += pic + ",";
                }
            }
            if (!TextUtils.isEmpty(picStr)) {
                contentValues.put("photo_multicover", picStr);
            }
        }

        contentValues.put("photo_refreshid", bean.getRefreshId());

        return contentValues;
    }

    /**
     * Reads columns by name from the cursor's current row without moving it, so the cursor must
     * contain every column read here.
     */
    private static PhotoSetBean fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        PhotoSetBean bean = new PhotoSetBean();

        bean.setClientcover(cursor.getString(cursor.getColumnIndex("photo_clientcover")));

        bean.setClientcover1(cursor.getString(cursor.getColumnIndex("photo_clientcover_new")));

        bean.setSetid(cursor.getString(cursor.getColumnIndex("photo_setid")));

        bean.setImgsum(cursor.getString(cursor.getColumnIndex("photo_imgsum")));

        bean.setSetname(cursor.getString(cursor.getColumnIndex("photo_setname")));

        bean.setDatetime(cursor.getString(cursor.getColumnIndex("photo_date")));

        bean.setReplynum(cursor.getString(cursor.getColumnIndex("photo_replynum")));

        String multicover = cursor.getString(cursor.getColumnIndex("photo_multicover"));
        // String.split drops trailing empty strings, so "a,b," becomes ["a", "b"], matching what
        // toContentValues wrote.
        if (!TextUtils.isEmpty(multicover)) {
            bean.setPics(CollectionUtils.asList(multicover.split(",")));
        }
        String refreshId = cursor.getString(cursor.getColumnIndex("photo_refreshid"));
        // An empty stored refresh id leaves the bean's refresh id unset.
        if (!TextUtils.isEmpty(refreshId)) {
            bean.setRefreshId(refreshId);
        }

        return bean;
    }


    /**
     * Always returns a list, empty when the query gives no cursor or no rows; no sort order is
     * passed, so rows come back in the provider's order.
     */
    public static List<PhotoSetBean> loadPhotoSets(final String columnId) {
        List<PhotoSetBean> data = new ArrayList<>();

        SqlWhereBuilder builder = new SqlWhereBuilder();
        builder.appendEquals("photo_column");

        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(contentUri,
                null, builder.toString(), new String[]{columnId}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                data.add(fromCursor(cursor));
            }
            cursor.close();
        }
        return data;
    }


    /**
     * Returns at once, and the delete and insert run later on a worker thread. An empty column id
     * or a null or empty list is ignored, so an empty response never wipes a stored list.
     */
    public static void savePhotoSets(final String columnId, final List<PhotoSetBean> data) {

        if (TextUtils.isEmpty(columnId) || data == null || data.isEmpty()) {
            return;
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                SqlWhereBuilder builder = new SqlWhereBuilder();
                builder.appendEquals("photo_column");
                // All existing rows for the column are deleted first, so each call replaces the
                // stored list instead of appending to it.
                BaseApplication.getInstance().getContentResolver().delete(contentUri, builder.toString(), new String[]{columnId});

                // Every bean in this save shares one timestamp. It is written onto the passed
                // beans themselves, so callers holding the same list see the new refresh id.
                String refreshId = String.valueOf(System.currentTimeMillis());
                List<ContentValues> contentValuesList = new ArrayList<>();
                for (PhotoSetBean bean : data) {
                    bean.setRefreshId(refreshId);
                    ContentValues contentValues = toContentValues(columnId, bean);
                    if (contentValues != null) {
                        contentValuesList.add(contentValues);
                    }
                }
                if (contentValuesList.size() > 0) {
                    // The insert URI is the table URI with the column id appended as a path
                    // segment, wrapped by withNotifyUri.
                    Uri uri = BaseContentProvider.withNotifyUri(contentUri, BaseContentProvider.toTableUri("photo_list").buildUpon().appendPath(columnId).toString());
                    BaseApplication.getInstance().getContentResolver().bulkInsert(uri,
                            CollectionUtils.toArray(contentValuesList, ContentValues.class));
                }
            }
        });

    }
}
