/*
 * Caches coin-reward tasks in a content-provider table, with one set of rows per account.
 * saveCoinTasks replaces the main account's rows with a fresh list. loadCoinTasksByAccount and
 * loadCoinTask read the rows back, and updateCoinTask rewrites the row matched by account and task
 * id. toContentValues and fromCursor convert between CoinTask and a row; fromCursor reads by
 * position, so it expects cursors queried with the columns array. Only saveCoinTasks is
 * synchronized on the class, so concurrent saves run one after another, while reads and updates do
 * not wait for them.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.explorerconfig.ExploreConfigData.CoinTask;
import com.netease.nr.base.db.contract.ExploreScoreTaskContract;
import com.netease.nr.base.db.contract.NewUserTaskStatusContract;
import com.netease.nr.biz.pc.account.AccountModel;

import java.util.ArrayList;
import java.util.List;

public class CoinTaskTable {
    /**
     * Projection used by both queries. Its order fixes the indices fromCursor reads (index 0 is
     * _id, 10 is task_account), so a column added or moved here must be matched there.
     */
    final static String[] columns = {
            "_id",
            "task_id",
            "task_coin",
            "task_title",
            "task_progress",
            "task_duration",
            "task_time",
            "task_show",
            "task_has_show_time",
            "task_accomplish",
            "task_account"
    };

    /**
     * Replaces rather than merges. A null or empty list returns at once and leaves the stored
     * tasks as they were. All values are built before anything is deleted.
     */
    public synchronized static void saveCoinTasks(List<CoinTask> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        int size = tasks.size();
        ContentValues[] contentValues = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            contentValues[i] = CoinTaskTable.toContentValues(tasks.get(i));
        }


        // The existing rows are loaded only to learn whether any exist; when the main account has
        // none, the delete is skipped. The delete targets the main account, while each inserted
        // row carries its own task's getUserid().
        List<CoinTask> cacheCoinTask = loadCoinTasksByAccount(AccountModel.getMainAccount());
        if (cacheCoinTask != null && cacheCoinTask.size() > 0) {
            String where = "task_account = ?";
            String[] whereArgs = new String[]{String.valueOf(AccountModel.getMainAccount())};
            BaseApplication.getInstance().getContentResolver().delete(ExploreScoreTaskContract.exploreScoreTaskUri, where, whereArgs);
        }


        // All rows go in with one bulkInsert. _id is not among the values, so the provider assigns
        // it.
        BaseApplication.getInstance().getContentResolver().bulkInsert(ExploreScoreTaskContract.exploreScoreTaskUri, contentValues);
    }

    /**
     * Returns every row stored for the account as a new list. The list is empty when nothing
     * matches or the query gives no cursor, and the cursor is closed before returning.
     */
    public static List<CoinTask> loadCoinTasksByAccount(String account) {
        String where = "task_account = ?";
        String[] whereArgs = new String[]{String.valueOf(account)};
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(ExploreScoreTaskContract.exploreScoreTaskUri,
                columns, where, whereArgs, null);
        List<CoinTask> coinTasks = new ArrayList<CoinTask>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    CoinTask tmp = fromCursor(cursor);
                    coinTasks.add(tmp);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return coinTasks;
    }

    /**
     * Looks up one task by account and task id. Returns null when no row matches or the query
     * yields no cursor.
     */
    public static CoinTask loadCoinTask(String account, String type) {
        CoinTask coinTask = null;
        String where = "task_account = ? and task_id = ?";
        String[] whereArgs = new String[]{String.valueOf(account), String.valueOf(type)};
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(ExploreScoreTaskContract.exploreScoreTaskUri, columns, where, whereArgs, null);
        if (cursor != null && cursor.getCount() > 0) {
            // Only the article task may have several rows for one account, and which one is
            // returned depends on whether the new-user article task is finished. Example: rows
            // with coins 5, 20 and 10 give 20 when finished and 5 otherwise.
            if ("article".equals(type)) {
                List<CoinTask> articles = new ArrayList<>();
                // A freshly queried cursor sits before the first row, so moveToNext alone walks
                // every row.
                while (cursor.moveToNext()) {
                    articles.add(CoinTaskTable.fromCursor(cursor));
                }

                if (articles.size() == 1) {
                    coinTask = articles.get(0);
                } else if (articles.size() > 1) {
                    CoinTask maxTask = articles.get(0);
                    CoinTask minTask = articles.get(0);

                    // The comparisons are strict, so on equal coin values the earliest row in
                    // cursor order wins.
                    for (CoinTask item : articles) {
                        if (item.getIntCoin() > maxTask.getIntCoin()) {
                            maxTask = item;
                        }
                        if (item.getIntCoin() < minTask.getIntCoin()) {
                            minTask = item;
                        }
                    }
                    if (NewUserTaskStatusContract.isTaskFinished(type, false)) {
                        coinTask = maxTask;
                    } else {
                        coinTask = minTask;
                    }

                } else {
                    coinTask = null;
                }
            } else {
                // For any other task id, only the first matching row is used.
                cursor.moveToFirst();
                coinTask = CoinTaskTable.fromCursor(cursor);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return coinTask;
    }

    /**
     * Returns -1 for a null task, otherwise the number of rows the provider reports updated. Rows
     * are matched on the task's own user id and type, and every value column is rewritten,
     * including those two.
     */
    public static int updateCoinTask(CoinTask task) {
        if (task == null) {
            return -1;
        }
        String where = "task_account = ? and task_id = ?";
        String[] whereArgs = new String[]{String.valueOf(task.getUserid()), String.valueOf(task.getType())};
        return BaseApplication.getInstance().getContentResolver().update(ExploreScoreTaskContract.exploreScoreTaskUri,
                CoinTaskTable.toContentValues(task), where, whereArgs);
    }

    /**
     * A null entity yields an empty ContentValues. _id is left out so that inserts get a fresh
     * key.
     */
    public static ContentValues toContentValues(CoinTask entity) {
        ContentValues values = new ContentValues();
        if (entity != null) {
            values.put("task_id", entity.getType());
            values.put("task_coin", entity.getCoin());
            values.put("task_title", entity.getTitle());
            values.put("task_progress", entity.getProgress());
            values.put("task_duration", entity.getDuration());
            values.put("task_time", entity.getTime());
            values.put("task_show", entity.getShow());
            values.put("task_has_show_time", entity.getHasPostTime());
            values.put("task_accomplish", entity.getHasFinished());
            values.put("task_account", entity.getUserid());
        }
        return values;
    }

    /**
     * Reads the row the cursor currently points at without moving it, so callers must position it
     * first. Returns null for a null or closed cursor.
     */
    public static CoinTask fromCursor(Cursor cursor) {
        CoinTask tmp = new CoinTask();
        if (cursor != null && !cursor.isClosed()) {
            tmp.setDbId(cursor.getLong(0));
            tmp.setType(cursor.getString(1));
            tmp.setCoin(cursor.getString(2));
            tmp.setTitle(cursor.getString(3));
            tmp.setProgress(cursor.getString(4));
            tmp.setDuration(cursor.getString(5));
            tmp.setTime(cursor.getString(6));
            tmp.setShow(cursor.getString(7));
            tmp.setHasPostTime(cursor.getInt(8));
            tmp.setHasFinished(cursor.getInt(9));
            tmp.setUserid(cursor.getString(10));
        } else {
            tmp = null;
        }
        return tmp;
    }
}
