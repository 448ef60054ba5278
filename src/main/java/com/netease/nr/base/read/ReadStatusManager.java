/*
 * Answers read and vote questions for articles by doc id from the list held by ReadStatusCache,
 * and records new reads and votes. Each write builds a partial ReadStatusBean, persists it on a
 * ThreadPool task through ReadStatusDb (update when a row exists, insert otherwise), and applies
 * the same change to the cached list while holding that list's lock. Lookups therefore see the
 * change before the database write finishes. initAsync loads the cache on a pool thread; a lookup
 * that comes first loads it synchronously. Status flags are strings in which "1" means set.
 */
package com.netease.nr.base.read;

import android.text.TextUtils;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.nr.base.read.bean.ReadStatusBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 管理ArticleReadStatus表
 */
public class ReadStatusManager {
    /**
     * True only when a cached row has read status "1"; a null datetime skips the time check.
     */
    public static boolean isRead(String docid) {
        return isReadSince(docid, null);
    }

    /**
     * 是否在给定时间后阅读
     */
    public static boolean isReadSince(String docid, String datetime) {
        boolean result = false;
        ReadStatusBean bean = findInCache(docid);
        if (bean != null) {
            result = "1".equals(bean.getReadStatus());

            // With a non-empty datetime, a read row passes only if its stored read date is not
            // earlier.
            if (result && !TextUtils.isEmpty(datetime)) {
                boolean empty = TextUtils.isEmpty(datetime);
                boolean beanEmpty = TextUtils.isEmpty(bean.getReadDate());
                if (empty && beanEmpty) {
                    result = true;
                } else if (empty) {
                    result = true;
                } else if (beanEmpty) {
                    // A read row with no stored date cannot show it was read after datetime, so it
                    // counts as unread.
                    result = false;
                } else {
                    // For dates in the "yyyy-MM-dd HH:mm:ss" form that markRead writes, string
                    // order is time order. A row read in the same second as datetime still passes,
                    // because the comparison is <= 0.
                    result = datetime.compareTo(bean.getReadDate()) <= 0;
                }
            }
        }

        return result;
    }

    public static boolean isUpVoted(String docid) {
        ReadStatusBean bean = findInCache(docid);
        return bean != null && "1".equals(bean.getUpStatus());
    }

    /**
     * Returns the raw stored string, or null when no cached row exists. Unlike isUpVoted, this can
     * also return "0".
     */
    public static String getUpStatus(String docid) {
        ReadStatusBean bean = findInCache(docid);
        return bean != null ? bean.getUpStatus() : null;
    }

    public static boolean isDownVoted(String docid) {
        ReadStatusBean bean = findInCache(docid);
        return bean != null && "1".equals(bean.getDownStatus());
    }

    public static String getDownStatus(String docid) {
        ReadStatusBean bean = findInCache(docid);
        return bean != null ? bean.getDownStatus() : null;
    }

    public static boolean isBoringVoted(String docid) {
        ReadStatusBean bean = findInCache(docid);
        return bean != null && "1".equals(bean.getBoringVoteStatus());
    }

    public static boolean isLaughVoted(String docid) {
        ReadStatusBean bean = findInCache(docid);
        return bean != null && "1".equals(bean.getLaughVoteStatus());
    }

    public static boolean isLikeVoted(String docid) {
        ReadStatusBean bean = findInCache(docid);
        return bean != null && "1".equals(bean.getLikeVoteStatus());
    }

    /**
     * An empty doc id does nothing: no write, no cache change, no event.
     */
    public static void markRead(final String docid) {
        if (!TextUtils.isEmpty(docid)) {
            final ReadStatusBean statusBean = new ReadStatusBean();
            statusBean.setDocid(docid);
            statusBean.setReadStatus("1");
            // The read date is the current time in the pattern that deleteExpired and isReadSince
            // compare against.
            statusBean.setReadDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Insert versus update depends on a row already existing; update touches only
                    // non-empty fields, keeping earlier vote columns.
                    if (ReadStatusDb.exists(docid)) {
                        ReadStatusDb.update(statusBean);
                    } else {
                        ReadStatusDb.insert(statusBean);
                    }
                }
            });

            // indexOf finds an existing entry only through ReadStatusBean's equals. When found,
            // only the read status and read date are copied onto it, so its vote fields stay as
            // they were; otherwise the new bean is appended.
            List<ReadStatusBean> list = ReadStatusCache.getInstance().getStatusList();
            synchronized (list) {
                int index = list.indexOf(statusBean);
                if (index != -1) {
                    ReadStatusBean bean = list.get(index);
                    bean.setReadStatus(statusBean.getReadStatus());
                    bean.setReadDate(statusBean.getReadDate());
                } else {
                    list.add(statusBean);
                }
            }

            // The event is sent after the cache update, so listeners calling isRead for this doc
            // id already get true.
            EventCenter.getInstance().dispatch("key_read_action", statusBean);
        }
    }

    /**
     * Up and down votes are exclusive: recording an up vote turns a stored down "1" into "0", both
     * in the database row and in the cached entry.
     */
    public static void voteUp(final String docid) {
        if (!TextUtils.isEmpty(docid)) {
            final ReadStatusBean statusBean = new ReadStatusBean();
            statusBean.setDocid(docid);
            statusBean.setUpStatus("1");

            ThreadPool.execute(new Runnable() {
                public void run() {
                    ReadStatusBean bean = ReadStatusDb.queryByDocid(docid);
                    if (bean != null) {
                        // Example: a stored row with down "1" makes the update write up "1" and
                        // down "0". A row with down "0" or empty leaves down unset on statusBean,
                        // so toContentValues omits that column.
                        if ("1".equals(bean.getDownStatus())) {
                            statusBean.setDownStatus("0");
                        }
                        ReadStatusDb.update(statusBean);
                    } else {
                        ReadStatusDb.insert(statusBean);
                    }
                }
            });

            List<ReadStatusBean> list = ReadStatusCache.getInstance().getStatusList();
            synchronized (list) {
                int index = list.indexOf(statusBean);
                if (index != -1) {
                    ReadStatusBean bean = list.get(index);
                    bean.setUpStatus(statusBean.getUpStatus());
                    if ("1".equals(bean.getDownStatus())) {
                        bean.setDownStatus("0");
                    }
                } else {
                    list.add(statusBean);
                }
            }
        }
    }

    /**
     * Mirror of voteUp: records down "1" and turns an existing up "1" into "0".
     */
    public static void voteDown(final String docid) {
        if (!TextUtils.isEmpty(docid)) {
            final ReadStatusBean statusBean = new ReadStatusBean();
            statusBean.setDocid(docid);
            statusBean.setDownStatus("1");

            ThreadPool.execute(new Runnable() {
                public void run() {
                    ReadStatusBean bean = ReadStatusDb.queryByDocid(docid);
                    if (bean != null) {
                        if ("1".equals(bean.getUpStatus())) {
                            statusBean.setUpStatus("0");
                        }
                        ReadStatusDb.update(statusBean);
                    } else {
                        ReadStatusDb.insert(statusBean);
                    }
                }
            });

            List<ReadStatusBean> list = ReadStatusCache.getInstance().getStatusList();
            synchronized (list) {
                int index = list.indexOf(statusBean);
                if (index != -1) {
                    ReadStatusBean bean = list.get(index);
                    bean.setDownStatus(statusBean.getDownStatus());
                    if ("1".equals(bean.getUpStatus())) {
                        bean.setUpStatus("0");
                    }
                } else {
                    list.add(statusBean);
                }
            }
        }
    }

    /**
     * Type 3 sets the boring vote, 1 sets laugh, and 2 sets like, each to "1" for true and "0" for
     * false. Any other type sets no vote field, so the database write carries only the doc id.
     */
    public static void voteSegment(final String docid, final boolean result, final int segmentVoteType) {
        if (!TextUtils.isEmpty(docid)) {
            final ReadStatusBean statusBean = new ReadStatusBean();
            statusBean.setDocid(docid);
            if (segmentVoteType == 3) {
                statusBean.setBoringVoteStatus(result ? "1" : "0");
            } else if (segmentVoteType == 1) {
                statusBean.setLaughVoteStatus(result ? "1" : "0");
            } else if (segmentVoteType == 2) {
                statusBean.setLikeVoteStatus(result ? "1" : "0");
            }

            ThreadPool.execute(new Runnable() {
                public void run() {
                    // The lookup here only decides between update and insert. Segment votes,
                    // unlike up and down, do not reset one another.
                    ReadStatusBean bean = ReadStatusDb.queryByDocid(docid);
                    if (bean != null) {
                        ReadStatusDb.update(statusBean);
                    } else {
                        ReadStatusDb.insert(statusBean);
                    }
                }
            });

            List<ReadStatusBean> list = ReadStatusCache.getInstance().getStatusList();
            synchronized (list) {
                int index = list.indexOf(statusBean);
                if (index != -1) {
                    ReadStatusBean bean = list.get(index);
                    if (segmentVoteType == 3) {
                        bean.setBoringVoteStatus(statusBean.getBoringVoteStatus());
                    } else if (segmentVoteType == 1) {
                        bean.setLaughVoteStatus(statusBean.getLaughVoteStatus());
                    } else if (segmentVoteType == 2) {
                        bean.setLikeVoteStatus(statusBean.getLikeVoteStatus());
                    }
                } else {
                    list.add(statusBean);
                }
            }
        }
    }

    /**
     * Loads the cache on a pool thread so that later lookups can be served from memory. A lookup
     * made before this finishes loads the cache itself through getStatusList.
     */
    public static void initAsync() {
        ThreadPool.execute(new Runnable() {
            public void run() {
                ReadStatusCache.getInstance().initDataFromDB();
            }
        });
    }

    /**
     * Iterates over a copy of the cached list rather than the list itself, returning the first
     * entry whose doc id equals docid. An empty docid or no match gives null. The returned object
     * is the cached entry, so later changes made by markRead or the vote methods show up on it.
     */
    private static ReadStatusBean findInCache(String docid) {
        if (!TextUtils.isEmpty(docid)) {
            List<ReadStatusBean> list = ReadStatusCache.getInstance().getStatusList();
            List<ReadStatusBean> clone = new ArrayList<ReadStatusBean>(list);
            for (ReadStatusBean bean : clone) {
                if (bean != null && docid.equals(bean.getDocid())) {
                    return bean;
                }
            }
        }
        return null;
    }
}
