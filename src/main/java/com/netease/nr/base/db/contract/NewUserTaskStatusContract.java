/*
 * Stores and reads a status string for each new-user task and account in new_user_task_status
 * through the app's ContentResolver. Both paths build the same key, taskType + "_" + the main
 * account, and match it against task_type_and_account. saveTaskStatus queries first and then
 * either updates or inserts. isTaskFinished reads the status back and counts only "1" as finished.
 */
package com.netease.nr.base.db.contract;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.pc.account.AccountModel;

public class NewUserTaskStatusContract implements BaseColumns {

    public static final Uri newUserTaskStatusUri = Uri.parse("content://com.nt.topline/new_user_task_status");
    public static final Uri newUserTaskStatusUriNoNotify = Uri.parse("content://com.nt.topline/new_user_task_status?notify=false");

    /**
     * The column order matters, because isTaskFinished reads task_status by index 2.
     */
    static final String []projection = {
            _ID,
            "task_type_and_account",
            "task_status",
    };

    /**
     * 将任务状态保存到数据库中
     */
    public static void saveTaskStatus(String taskType, String taskStatus) {
        ContentValues contentValues = new ContentValues();
        // The account is joined by string conversion, so type "share" with account "abc" gives the
        // key "share_abc", and a null account gives "share_null".
        String typeAndAccount = taskType + "_" + AccountModel.getMainAccount();
        String where = "task_type_and_account" + " = ?";
        String[] whereArgs = {typeAndAccount};
        contentValues.put("task_type_and_account", typeAndAccount);
        contentValues.put("task_status", taskStatus);

        if (BaseApplication.getInstance().getContentResolver() != null) {
            Cursor cursor = BaseApplication.getInstance().getContentResolver().query(NewUserTaskStatusContract.newUserTaskStatusUri, NewUserTaskStatusContract.projection, where
                    , whereArgs, null);
            // A matching row leads to an update; a null cursor or no match leads to an insert,
            // which is why contentValues also carries the key column.
            if (cursor != null && cursor.getCount() > 0) {
                BaseApplication.getInstance().getContentResolver().update(NewUserTaskStatusContract.newUserTaskStatusUri, contentValues, where, whereArgs);
            } else {
                BaseApplication.getInstance().getContentResolver().insert(NewUserTaskStatusContract.newUserTaskStatusUri, contentValues);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 判断新手任务是否已完成 默认认为该新手任务已经完成
     */
    public static boolean isTaskFinished(String taskType) {
        return isTaskFinished(taskType, true);
    }

    /**
     * 判断新手任务是否已完成
     */
    public static boolean isTaskFinished(String taskType,boolean defaultValue) {
        String typeAndAccount = taskType + "_" + AccountModel.getMainAccount();
        String where = "task_type_and_account" + " = ?";
        String[] whereArgs = {typeAndAccount};

        if (BaseApplication.getInstance().getContentResolver() != null) {
            Cursor cursor = BaseApplication.getInstance().getContentResolver().query(NewUserTaskStatusContract.newUserTaskStatusUri, NewUserTaskStatusContract.projection, where
                    , whereArgs, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String taskStatus = cursor.getString(2);
                        // Only the first matching row is read; "1" gives true, and any other
                        // value, null included, gives false rather than defaultValue.
                        return "1".equals(taskStatus);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Reached when the resolver or the cursor is null, or when no row matches the key.
        return defaultValue;
    }
}
