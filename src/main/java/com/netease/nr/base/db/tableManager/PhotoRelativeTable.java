/*
 * Caches the related photo sets shown for a photo set, through the content resolver. loadRelatives
 * reads every row whose photo_primary_setid matches. saveRelatives replaces rows in a fixed order:
 * it first looks up the _ids of existing rows with the same photo_column and set ids, then
 * bulk-inserts the new rows, then deletes only the looked-up _ids. The new rows match the same
 * column and set-id conditions, but they survive because their _ids were not in that list.
 * cursorToRelative reads columns by position in relativeColumns order.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.PhotoRelativeListContract;

import java.util.ArrayList;
import java.util.List;

public class PhotoRelativeTable {

    final  static String []  relativeColumns = {"_id", "photo_column", "photo_setid"
            , "photo_clientcover", "photo_clientcover_new", "photo_setname", "photo_imgsum"
            , "photo_date", "photo_replynum", "news_is_load_more", "photo_primary_setid"};
    //读取与该图集关联的相关图集
    public static  List<BeanphotoRelative> loadRelatives(String primarySetId) {
        // An empty primarySetId returns the empty list without a query, so callers always get a
        // list.
        List<BeanphotoRelative> relativeList = new ArrayList<BeanphotoRelative>();

        if (TextUtils.isEmpty(primarySetId)) {
            return relativeList;
        }
        Cursor cursor;
        String selection = "photo_primary_setid" + " = " + DatabaseUtils.sqlEscapeString(primarySetId) + " ";

        cursor = BaseApplication.getInstance().getContentResolver().query(PhotoRelativeListContract.photoRelativeListUri, relativeColumns, selection, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                relativeList.add(cursorToRelative(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return relativeList;
    }

    public static  void saveRelatives(String docId, List<BeanphotoRelative> relatives) {
        // Nothing is written unless docId is not empty and the list has at least one entry.
        if (relatives == null || relatives.isEmpty() || TextUtils.isEmpty(docId)) {
            return;
        }
        ContentValues[] ca = new ContentValues[relatives.size()];
        List<String> relativeIds = new ArrayList<>();
        for (int i = 0; i < relatives.size(); i++) {
            BeanphotoRelative relative = relatives.get(i);
            // The lookup matches stored photo_column against docId, while relativeValues writes
            // getColumn. A later save finds and deletes these rows only when the two agree.
            relativeIds.add(relative.getSetID());
            ca[i] = relativeValues(relative);
        }

        // This must run before bulkInsert. Querying afterwards would also return the new rows'
        // _ids, and the delete would then remove the rows just saved.
        List<Long> ids = loadRelativeIds(docId, relativeIds);

        //先插入新数据，再删除之前查到的旧数据
        BaseApplication.getInstance().getContentResolver().bulkInsert(PhotoRelativeListContract.photoRelativeListUri, ca);

        deleteRelatives(docId, relativeIds, ids);
    }

    /**
     * Builds an IN list of escaped set ids, so ids a and b give 'a','b'. Returns the _ids of rows
     * under docId whose set id is in that list, or an empty list when an argument is empty.
     */
    public static List<Long> loadRelativeIds(String docId, List<String> relativeIds) {
        List<Long> ids = new ArrayList<Long>();
        if (TextUtils.isEmpty(docId) || relativeIds == null || relativeIds.isEmpty()) {
            return ids;
        }

        StringBuilder idsb = new StringBuilder();
        for (String s : relativeIds) {
            // String.valueOf turns a null id into the text null instead of throwing.
            idsb.append(DatabaseUtils.sqlEscapeString(String.valueOf(s))).append(",");
        }
        // Removes the trailing comma. The list always has an entry here because relativeIds was
        // checked non-empty.
        if (idsb.length() > 0) {
            idsb.deleteCharAt(idsb.length() - 1);
        }
        Cursor cursor;
        String selection = "photo_column" + " = " + DatabaseUtils.sqlEscapeString(docId)
                + " and " + "photo_setid" + " in (" + idsb.toString() + ")";

        cursor = BaseApplication.getInstance().getContentResolver().query(PhotoRelativeListContract.photoRelativeListUri, relativeColumns, selection, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ids.add(cursor.getLong(0));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return ids;
    }
    //删除旧数据
    public static void deleteRelatives(String docId, List<String> relativeIds, List<Long> ids) {
        // The _id list is what limits the delete; the docId and set-id conditions only narrow it
        // further. Empty ids mean nothing existed before the save, so nothing is deleted.
        if (ids == null || ids.isEmpty() || TextUtils.isEmpty(docId) || relativeIds == null || relativeIds.isEmpty()) {
            return;
        }
        StringBuilder idsb = new StringBuilder();
        for (String s : relativeIds) {
            idsb.append(DatabaseUtils.sqlEscapeString(String.valueOf(s))).append(",");
        }
        if (idsb.length() > 0) {
            idsb.deleteCharAt(idsb.length() - 1);
        }
        String sb = "photo_column" + " = " + DatabaseUtils.sqlEscapeString(docId)
                + " and " + "photo_setid" + " in (" + idsb.toString() + ") ";
        StringBuilder sbquee = new StringBuilder();
        for(int i = 0; i < ids.size(); i++){
            sbquee.append(ids.get(i)).append(",");
        }
        if (sbquee.length() > 0) {
            sbquee.deleteCharAt(sbquee.length() - 1);
        }
        // For example, ids [5, 7] append " and _id  in (5,7 )" to the docId and set-id conditions.
        sb += " and " + BaseColumns._ID + "  in (" + sbquee.toString() + " )";
        BaseApplication.getInstance().getContentResolver().delete(PhotoRelativeListContract.photoRelativeListUri, sb, null);
    }

    /**
     * Returns null for a null or closed cursor. Indexes 0 to 9 are read in the order of
     * relativeColumns, so the query must use that projection.
     */
    private static  BeanphotoRelative cursorToRelative(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        BeanphotoRelative relative = new BeanphotoRelative();
        relative.setID(cursor.getLong(0));
        relative.setColumn(cursor.getString(1));
        relative.setSetID(cursor.getString(2));
        relative.setClientCover(cursor.getString(3));
        relative.setClientCoverNew(cursor.getString(4));
        relative.setSetName(cursor.getString(5));
        relative.setImgSum(cursor.getString(6));
        relative.setDate(cursor.getString(7));
        relative.setReplyNum(cursor.getString(8));
        relative.setIsLoadMoreTag(cursor.getString(9));
        relative.setMultiCover(cursor.getString(10));
        return relative;
    }

    /**
     * _id is not written. photo_primary_setid comes from getPrimarySetId, which is the column
     * loadRelatives filters on.
     */
    private static ContentValues relativeValues(BeanphotoRelative relative) {
        ContentValues cv = new ContentValues();
        if (relative != null) {
            cv.put("photo_column", relative.getColumn());
            cv.put("photo_setid", relative.getSetID());
            cv.put("photo_clientcover", relative.getClientCover());
            cv.put("photo_clientcover_new", relative.getClientCoverNew());
            cv.put("photo_setname", relative.getSetName());
            cv.put("photo_imgsum", relative.getImgSum());
            cv.put("photo_date", relative.getDate());
            cv.put("photo_replynum", relative.getReplyNum());
            cv.put("news_is_load_more", relative.getIsLoadMoreTag());
            cv.put("photo_primary_setid", relative.getPrimarySetId());
        }
        return cv;
    }
}
