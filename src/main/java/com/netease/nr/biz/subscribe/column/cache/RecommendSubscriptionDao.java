/*
 * Caches recommended subscriptions in the MediaRecommendContract table, grouped by a fromid value.
 * replaceByFromId clears one group and bulk-inserts the new beans, and queryByFromId reads a group
 * back. toContentValues and readBean map the same twelve columns in both directions. Beans without
 * a tid are never written.
 */
package com.netease.nr.biz.subscribe.column.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.MediaRecommendContract;
import com.netease.nr.base.db.tableManager.CursorUtil;
import com.netease.nr.biz.subscribe.recommend.bean.BeanRecommendSubscription;
import com.netease.util.db.SqlWhereBuilder;

import java.util.ArrayList;
import java.util.List;

public class RecommendSubscriptionDao {

    public static List<BeanRecommendSubscription.SubscriptionBean> queryByFromId(String fromId) {
        List<BeanRecommendSubscription.SubscriptionBean> list = new ArrayList<>();

        SqlWhereBuilder where = new SqlWhereBuilder();
        where.appendEquals("fromid");
        // The selection that SqlWhereBuilder builds for fromid is paired with one argument,
        // fromId, so the value is bound rather than spliced into the SQL text.
        String[] selectionArgs = new String[]{
                fromId
        };

        Cursor c = BaseApplication.getInstance().getContentResolver()
                .query(MediaRecommendContract.mediaRecommendUri, null, where.toString(), selectionArgs, null);

        // No match gives an empty list, never null; the cursor is closed on both paths.
        if (c != null && c.moveToFirst()) {
            do {
                BeanRecommendSubscription.SubscriptionBean info = readBean(c);
                if (info != null) {
                    list.add(info);
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    public static void replaceByFromId(List<BeanRecommendSubscription.SubscriptionBean> beans, String fromId) {
        // Null or empty input leaves the existing group untouched instead of clearing it.
        if (beans == null || beans.isEmpty()) {
            return;
        }
        List<ContentValues> valuesList = new ArrayList<>();
        for (BeanRecommendSubscription.SubscriptionBean bean : beans) {
            ContentValues values = toContentValues(bean);
            if (values != null) {
                valuesList.add(values);
            }
        }
        // The old group is deleted only when at least one bean has a tid, so a list of beans that
        // all lack a tid also leaves the cache as it was.
        if (!valuesList.isEmpty()) {
            SqlWhereBuilder where = new SqlWhereBuilder();
            where.appendEquals("fromid");
            String[] selectionArgs = new String[]{
                    fromId
            };
            BaseApplication.getInstance().getContentResolver()
                    .delete(MediaRecommendContract.mediaRecommendUri, where.toString(), selectionArgs);

            // Each row's fromid comes from bean.getFromID(), not from the fromId argument. If the
            // beans carry fromID "A" but fromId is "B", group B is deleted and the new rows land
            // in group A, so queryByFromId("B") then finds none.
            BaseApplication.getInstance().getContentResolver()
                    .bulkInsert(MediaRecommendContract.mediaRecommendUri, CollectionUtils.toArray(valuesList, ContentValues.class));
        }
    }

    private static ContentValues toContentValues(BeanRecommendSubscription.SubscriptionBean bean) {
        ContentValues values = null;
        if (bean != null && !TextUtils.isEmpty(bean.getTid())) {
            values = new ContentValues();

            values.put("tid", bean.getTid());
            values.put("tname", bean.getTname());
            values.put("ename", bean.getEname());
            values.put("subnum", bean.getSubnum());
            values.put("alias", bean.getAlias());
            values.put("docid", bean.getDocid());
            values.put("title", bean.getTitle());
            values.put("imgsrc", bean.getImgsrc());
            values.put("digest", bean.getDigest());
            values.put("banner", bean.getBanner());
            values.put("topic_icons", bean.getTopic_icons());
            // This is the column that queryByFromId filters on.
            values.put("fromid", bean.getFromID());
        }
        return values;
    }

    private static BeanRecommendSubscription.SubscriptionBean readBean(Cursor c) {
        BeanRecommendSubscription.SubscriptionBean info = null;
        // A closed cursor yields null, which queryByFromId skips; every field, subnum included, is
        // read back as a string.
        if (c != null && !c.isClosed()) {
            info = new BeanRecommendSubscription.SubscriptionBean();
            info.setTid(CursorUtil.getStringColumn(c, "tid"));
            info.setTname(CursorUtil.getStringColumn(c, "tname"));
            info.setEname(CursorUtil.getStringColumn(c, "ename"));
            info.setSubnum(CursorUtil.getStringColumn(c, "subnum"));
            info.setAlias(CursorUtil.getStringColumn(c, "alias"));
            info.setDocid(CursorUtil.getStringColumn(c, "docid"));
            info.setTitle(CursorUtil.getStringColumn(c, "title"));
            info.setImgsrc(CursorUtil.getStringColumn(c, "imgsrc"));
            info.setDigest(CursorUtil.getStringColumn(c, "digest"));
            info.setBanner(CursorUtil.getStringColumn(c, "banner"));
            info.setTopic_icons(CursorUtil.getStringColumn(c, "topic_icons"));
            info.setFromID(CursorUtil.getStringColumn(c, "fromid"));
        }
        return info;
    }
}
