/*
 * Reads and deletes saved collect entries by their integer type. getCollectsByType drops rows
 * flagged as deleted, keeps one row per group for some types and returns the rest with the newest
 * create_at first. cursorToCollect maps each row by the positions in collectColumns.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentResolver;
import android.database.Cursor;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.CollectTableContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏数据表
 */
public class CollectTable {
    static String TAG=CollectTable.class.getName();
    /**
     * These positions are the ones cursorToCollect reads, from 0 (_id) to 16 (comment_postid). The
     * blank line in the literal does not shift them.
     */
    final static String[] collectColumns = new String[]{
            "_id",
            "collect_path",
            "image_loacl",
            "image_channel",
            "image_set",
            "image_pic_num",
            "collect_icon_url",

            "collect_id",
            "collect_title",
            "collect_summary",
            "collect_comment_num",
            "collect_type",
            "create_at",
            "ischecked",
            "is_delete",
            "comment_boardid",
            "comment_postid"
    };
    /**
     * Deletes every row of the type, flagged as deleted or not. The int goes into the text
     * unquoted.
     */
    public static void deleteCollectsByType(int type) {
        ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
        StringBuffer whereSb = new StringBuffer();
        whereSb.append("collect_type").append(" = ").append(type);
        resolver.delete(CollectTableContract.collectTableUri, whereSb.toString(), null);
    }
    /**
     * 按type查询未删除的收藏项目，部分类型按字段分组去重
     */
    public static List<BeanCollect> getCollectsByType(int type) {
        // The type is compared as a quoted string such as '2'. A NULL is_delete also fails != in
        // SQL, so rows with a null flag are dropped as well as those holding 'true'.
        StringBuilder where = new StringBuilder();
        where.append("collect_type").append("='").append(type).append("'").append(" and ").append("is_delete").append("!='true'");
        // Types 1 and 5 keep one row per collect_id, type 2 one per image_channel and image_set
        // pair, and type 3 one per collect_path; other types are not grouped. The appended text
        // closes a parenthesis and opens a GROUP BY. It forms valid SQL only when the layer
        // building the final query wraps the selection in parentheses.
        switch (type) {
            case 1:
            case 5:
             where.append(") group by (").append("collect_id");
                break;
            case 2:
             where.append(") group by (").append("image_channel").
                        append("),(").append("image_set");
                break;
            case 3:
                where.append(") group by (").append("collect_path");
                break;
        }
        ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
        Cursor cursor = resolver.query(CollectTableContract.collectTableUri, collectColumns, where.toString(), null, "create_at DESC ");
        List<BeanCollect> collects = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                collects.add(cursorToCollect(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return collects;
    }

    /**
     * Returns null for a null or closed cursor. Otherwise it reads fixed positions, so any cursor
     * passed in must follow the collectColumns order.
     */
    public static BeanCollect cursorToCollect(Cursor cursor) {
        BeanCollect collect = null;
        if (cursor != null && !cursor.isClosed()) {
            collect = new BeanCollect();
            collect.setId(cursor.getLong(0));
            collect.setPath(cursor.getString(1));
            collect.setImageLocal(cursor.getString(2));
            collect.setImageChannel(cursor.getString(3));
            collect.setImageSet(cursor.getString(4));
            collect.setImagePicNum(cursor.getString(5));
            collect.setIconUrl(cursor.getString(6));
            collect.setOBJID(cursor.getString(7));
            collect.setTitle(cursor.getString(8));
            collect.setSummary(cursor.getString(9));
            collect.setCommentNum(cursor.getInt(10));
            collect.setType(cursor.getInt(11));
            collect.setCreateAt(cursor.getString(12));
            collect.setIsChecked(cursor.getString(13));
            collect.setIsDelete(cursor.getString(14));
            collect.setCommentBoardId(cursor.getString(15));
            collect.setCommentPostId(cursor.getString(16));
        }
        return collect;
    }
}
