/*
 * Mirrors the user's score tasks in a local table behind the score-task URI. Lists of TasksBean
 * are bulk-inserted through toContentValues and read back through queryTasks or the single-row
 * lookups via fromCursor. recordCompletion updates one task's count and status in place.
 * fromCursor reads by column position, so each query here passes the columns projection to keep
 * positions 0 to 17 aligned, and rows are matched by task_id rather than _id.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.ScoreTaskContract;
import com.netease.nr.biz.pc.main.bean.BeanProfile.TasksBean;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class TaskTable {
    /**
     * fromCursor reads these positions. task_desc at 3 and task_version at 13 are written as empty
     * strings and never read back.
     */
    static final String[] columns = new String[]{"_id", "task_id", "task_accomplish", "task_desc", "task_priority", "task_name", "task_addpoint", "task_type", "task_addcoin", "task_update_time", "task_point_desc", "task_coin_desc", "task_msg", "task_version", "task_count", "task_maxcount", "task_status", "task_icon"};

    public static void saveTasks(List<TasksBean> tasks) {
        // A null or empty list inserts nothing. Otherwise all rows go in one bulkInsert call, and
        // existing rows are not cleared first.
        if (tasks != null && !tasks.isEmpty()) {
            ContentValues[] cvArr = new ContentValues[tasks.size()];
            for (int i = 0; i < tasks.size(); i++) {
                TasksBean task = tasks.get(i);
                ContentValues cv = toContentValues(task);
                cvArr[i] = cv;
            }
            BaseApplication.getInstance().getContentResolver().bulkInsert(ScoreTaskContract.scoreTaskUri, cvArr);
        }
    }

    public static void recordCompletion(TasksBean bean) {
        if (bean == null) return;
        String where = "task_id = ?";
        ContentValues cv = new ContentValues();
        cv.put("task_update_time", System.currentTimeMillis());
        // The count rises by one but is capped at the maximum: count 2 with max 5 gives 3, count 5
        // with max 5 gives 5, and count 7 with max 5 also gives 5. The bean's values are used, not
        // the stored row.
        int newCount = bean.getCount() >= bean.getMaxCount() ? bean.getMaxCount() : bean.getCount() + 1;
        cv.put("task_count", newCount);
        // task_accomplish is stored as the text "true", and fromCursor reads it back with
        // getString.
        cv.put("task_accomplish", "true");
        cv.put("task_status", BaseApplication.getInstance().getString(R.string.task_status_done));
        // The row is found by the bean's task id; if no row matches, nothing changes.
        BaseApplication.getInstance().getContentResolver().update(ScoreTaskContract.scoreTaskUri, cv, where, new String[]{String.valueOf(bean.getId())});
    }

    public static void deleteAll() {
        BaseApplication.getInstance().getContentResolver().delete(ScoreTaskContract.scoreTaskUri, null, null);
    }

    public static List<TasksBean> loadAll() {
        return queryTasks(null);
    }

    public static List<TasksBean> loadExcluding(String taskId) {
        String where;
        where = "task_id not in ('task_propaganda' ,'task_open','task_jfq','task_vote', ? ) and task_count > 0";
        return queryTasks(where, new String[]{String.valueOf(taskId)});
    }

    /**
     * Returns the first row with the given task id, or null when none matches. The cursor is
     * closed either way.
     */
    public static TasksBean loadById(String id) {
        TasksBean bean = null;
        String where = "task_id = ?";
        Cursor cur = BaseApplication.getInstance().getContentResolver().query(ScoreTaskContract.scoreTaskUri, columns, where, new String[]{String.valueOf(id)}, null);
        if (cur != null && cur.moveToFirst()) {
            bean = fromCursor(cur);
        }
        if (cur != null) {
            cur.close();
        }
        return bean;
    }

    /**
     * Runs the same query and gives the same result as loadById.
     */
    public static TasksBean findById(String id) {
        TasksBean bean = null;
        String where = "task_id = ?";
        Cursor cur = BaseApplication.getInstance().getContentResolver().query(ScoreTaskContract.scoreTaskUri, columns, where, new String[]{String.valueOf(id)}, null);
        if (cur != null && cur.moveToFirst()) {
            bean = fromCursor(cur);
        }
        if (cur != null) {
            cur.close();
        }
        return bean;
    }

    @NonNull
    protected static List<TasksBean> queryTasks(String where) {
        return queryTasks(where, null);
    }

    @NonNull
    private static List<TasksBean> queryTasks(String where, String[] selectionArgs) {
        final List<TasksBean> tasks = new ArrayList<>();
        Cursor cur = BaseApplication.getInstance().getContentResolver().query(ScoreTaskContract.scoreTaskUri, columns, where, selectionArgs, null);
        // moveToFirst guards the do-while, so an empty result gives an empty list. This method
        // never returns null.
        if (cur != null && cur.moveToFirst()) {
            do {
                TasksBean bean = fromCursor(cur);
                tasks.add(bean);
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return tasks;
    }

    public static ContentValues toContentValues(TasksBean bean) {
        ContentValues values = new ContentValues();
        // A null bean yields empty ContentValues rather than null, so saveTasks still inserts a
        // row for it.
        if (bean == null) return values;
        values.put("task_id", bean.getId());
        values.put("task_accomplish", bean.isAccomplish());
        values.put("task_desc", "");
        values.put("task_priority", bean.getPriority());
        values.put("task_name", bean.getName());
        values.put("task_addpoint", bean.getAddpoint());
        values.put("task_type", bean.getType());
        values.put("task_addcoin", bean.getAddcoin());
        values.put("task_update_time", bean.getUpdateTime());
        values.put("task_point_desc", bean.getPointDesc());
        values.put("task_coin_desc", bean.getCoinDesc());
        values.put("task_msg", bean.getMsg());
        values.put("task_version", "");
        values.put("task_count", bean.getCount());
        values.put("task_maxcount", bean.getMaxCount());
        values.put("task_status", bean.getStatus());
        values.put("task_icon", bean.getIcon());
        return values;
    }

    public static TasksBean fromCursor(Cursor cur) {
        // A bean is always returned. For a null or closed cursor it keeps its default field
        // values.
        TasksBean bean = new TasksBean();
        if (cur != null && !cur.isClosed()) {
            bean.setDbId(cur.getLong(0));
            bean.setId(cur.getString(1));
            bean.setAccomplish(cur.getString(2));
            bean.setPriority(cur.getInt(4));
            bean.setName(cur.getString(5));
            bean.setAddpoint(cur.getInt(6));
            bean.setType(cur.getString(7));
            bean.setAddcoin(cur.getInt(8));
            bean.setUpdateTime(cur.getString(9));
            bean.setPointDesc(cur.getString(10));
            bean.setCoinDesc(cur.getString(11));
            bean.setMsg(cur.getString(12));
            bean.setCount(cur.getInt(14));
            bean.setMaxCount(cur.getInt(15));
            bean.setStatus(cur.getString(16));
            bean.setIcon(cur.getString(17));
        }
        return bean;
    }
}
