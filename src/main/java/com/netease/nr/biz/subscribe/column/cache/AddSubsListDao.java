/*
 * Caches the add-subscription list in the content-provider table at
 * MediaColumnsContract.mediaColumnsUri and reads it back as AddSubsListBean objects. Writes go
 * through toContentValues and reads go through readBean, which map the same eleven columns in both
 * directions, so a column added to one must also be added to the other. Rows are grouped by pid
 * for listing and deletion, and addressed one at a time by tid for lookup and update. Every call
 * gets the ContentResolver from BaseApplication.getInstance(), so the application instance must
 * exist first.
 */
package com.netease.nr.biz.subscribe.column.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.MediaColumnsContract;
import com.netease.nr.base.db.tableManager.CursorUtil;
import com.netease.nr.biz.subscribe.add.bean.AddSubsListBean;

import java.util.ArrayList;
import java.util.List;

public class AddSubsListDao {

    /**
     * 将列表信息存入本地数据库
     *
     * @param dataList 列表信息
     */
    public static void insertList(List<AddSubsListBean> dataList) {
        // Null or empty input returns before any provider call. Rows are appended without removing
        // earlier ones, so caching a pid again without calling deleteByPid first leaves both
        // copies.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        List<ContentValues> valuesList = new ArrayList<>();
        for (AddSubsListBean bean : dataList) {
            ContentValues values = toContentValues(bean);
            if (values != null) {
                valuesList.add(values);
            }
        }
        // The provider call is skipped when every bean mapped to null; toContentValues does that
        // only for a null bean, so a list made entirely of nulls stops here.
        if (!valuesList.isEmpty()) {
            BaseApplication.getInstance().getContentResolver().bulkInsert(MediaColumnsContract.mediaColumnsUri, CollectionUtils.toArray(valuesList, ContentValues.class));
        }
    }

    /**
     * pid 查询列表信息
     */
    public static List<AddSubsListBean> queryByPid(String pid) {
        List<AddSubsListBean> ret = new ArrayList<>();

        // 准备 sql 查询语句
        String[] selectionArgs = {String.valueOf(pid)};
        // String.valueOf turns a null pid into the text "null", so a null argument matches only
        // rows whose pid holds that text instead of throwing.
        String selection = "pid = ?";

        // 执行查询
        Cursor c = BaseApplication.getInstance().getContentResolver().query(MediaColumnsContract.mediaColumnsUri, null, selection, selectionArgs, null);
        // moveToFirst is false on an empty result, which yields an empty list, never null; the
        // cursor is closed afterwards in both cases.
        if (c != null && c.moveToFirst()) {
            do {
                AddSubsListBean info = readBean(c);
                if (info != null) {
                    ret.add(info);
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return ret;
    }

    /**
     * tid 更新列表信息
     *
     * @param bean 更新后的信息
     * @param tid  tid
     */
    public static void updateByTid(AddSubsListBean bean, String tid) {
        if (bean == null || TextUtils.isEmpty(tid)) {
            return;
        }
        // All eleven columns are rewritten from the bean, tid included, so if bean.getTid()
        // differs from the tid argument, the matched rows take the bean's tid and a later
        // getByTid(tid) no longer finds them.
        ContentValues values = toContentValues(bean);

        if (values != null) {
            String selection = "tid = ?";
            BaseApplication.getInstance().getContentResolver().update(MediaColumnsContract.mediaColumnsUri, values, selection, new String[]{tid});
        }
    }


    /**
     * tid查询列表信息
     */
    public static AddSubsListBean getByTid(String tid) {
        AddSubsListBean info = null;
        if (!TextUtils.isEmpty(tid)) {
            String selection = "tid = ?";
            Cursor c = BaseApplication.getInstance().getContentResolver().query(MediaColumnsContract.mediaColumnsUri, null, selection, new String[]{tid}, null);
            // Only the first matching row is read; with duplicate tids the other rows are ignored,
            // and no match gives null.
            if (c != null && c.moveToFirst()) {
                info = readBean(c);
            }
            if (c != null) {
                c.close();
            }
        }
        return info;
    }

    /**
     * 根据关键字 删除列表信息
     *
     * @param pid 频道 id
     */
    public static void deleteByPid(String pid) {
        String selection = "pid = ?";
        BaseApplication.getInstance().getContentResolver().delete(MediaColumnsContract.mediaColumnsUri, selection, new String[]{String.valueOf(pid)});
    }

    /**
     * Trans cursor to Info
     */
    private static AddSubsListBean readBean(Cursor c) {
        if (c == null || c.isClosed()) {
            return null;
        }
        AddSubsListBean info = new AddSubsListBean();

        info.setPid(CursorUtil.getStringColumn(c, "pid"));
        info.setCid(CursorUtil.getStringColumn(c, "cid"));
        info.setcKey(CursorUtil.getStringColumn(c, "ckey"));
        info.setCname(CursorUtil.getStringColumn(c, "cname"));
        info.setTid(CursorUtil.getStringColumn(c, "tid"));
        info.setTname(CursorUtil.getStringColumn(c, "tname"));
        info.setEname(CursorUtil.getStringColumn(c, "ename"));
        info.setIcon(CursorUtil.getStringColumn(c, "topic_icons"));
        info.setUserCount(CursorUtil.getStringColumn(c, "num"));
        // hasIcon is stored as text; anything other than exactly "true", including a missing
        // value, reads back as false.
        info.setHasIcon("true".equals(CursorUtil.getStringColumn(c, "hasIcon")));
        info.setPageIndex(CursorUtil.getIntColumn(c, "pageIndex"));
        return info;
    }

    /**
     * 将 列表信息 bean 转型为 ContentValues
     *
     * @param bean 要转型的列表信息
     */
    private static ContentValues toContentValues(AddSubsListBean bean) {
        if (bean == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("pid", bean.getPid());
        values.put("cid", bean.getCid());
        values.put("ckey", bean.getcKey());
        values.put("cname", bean.getCname());
        values.put("tid", bean.getTid());
        values.put("tname", bean.getTname());
        values.put("ename", bean.getEname());
        values.put("topic_icons", bean.getIcon());
        values.put("num", bean.getUserCount());
        // The boolean is kept as the strings "true" and "false" to match the comparison in
        // readBean.
        values.put("hasIcon", bean.isHasIcon() ? "true" : "false");
        values.put("pageIndex", bean.getPageIndex());
        return values;
    }
}
