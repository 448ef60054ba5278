/*
 * Static helpers for the segment list's up and down votes and its per-item counters. A vote
 * adjusts the counters in a SegmentExtraData and saves them on a pool thread. It then records the
 * vote locally, sending a network vote only when no status was stored for that document and
 * direction. Finally it broadcasts an UpDownStatusChangeData under the segments action key. Other
 * helpers copy counters between a NewsItemBean and its SegmentExtraData, split and parse
 * asterisk-separated strings, and map a few column ids to display names.
 */
package com.netease.newsreader.newarch.news.list.segment;

import android.text.TextUtils;

import com.android.volley.Request;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.request.VoteRequest;
import com.netease.newsreader.newarch.news.list.base.NewsListDao;
import com.netease.newsreader.newarch.news.list.segment.bean.SegmentExtraData;
import com.netease.newsreader.newarch.news.list.segment.bean.UpDownStatusChangeData;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.read.ReadStatusManager;

public class SegmentUtils
{
    /**
     * This overload loads the stored counters for the column and document, then delegates to the
     * three-argument vote.
     */
    public static boolean voteUp(String columnId, String docId)
    {
        if (TextUtils.isEmpty(docId))
        {
            return false;
        }
        SegmentExtraData data = NewsListDao.querySegmentExtraData(columnId, docId);
        return voteUp(columnId, docId, data);
    }

    public static boolean voteUp(String columnId, String docId, SegmentExtraData data)
    {
        // An empty doc id or a repeat up vote returns false, and nothing is saved, sent or
        // broadcast.
        if (TextUtils.isEmpty(docId) || ReadStatusManager.isUpVoted(docId))
        {
            return false;
        }
        if (data != null)
        {
            //更新数据
            data.setUpTimes(data.getUpTimes() + 1);
            // Switching from down to up moves one count across, with the down count clamped at
            // zero. For example, up 5 and down 3 with a prior down vote becomes up 6 and down 2.
            if (ReadStatusManager.isDownVoted(docId))
            {
                data.setDownTimes(data.getDownTimes() > 0 ? data.getDownTimes() - 1 : 0);
            }
        }
        // This also runs when data is null, in which case null goes to the DAO and into the event.
        persistVoteAsync(data, columnId, docId);
        recordVote(docId, true);
        // 发出通知
        EventCenter.getInstance().dispatch("key_segments_action", new UpDownStatusChangeData(columnId, docId, true, false, data));
        return true;
    }

    /**
     * 在线程池中保存到数据库
     */
    private static void persistVoteAsync(final SegmentExtraData data, final String columnId, final String docId)
    {
        ThreadPool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on a pool thread, so the write may finish after the caller has already
                // returned and broadcast the event.
                NewsListDao.updateSegmentExtraData(data, columnId, docId);
            }
        });
    }

    public static boolean voteDown(String columnId, String docId)
    {
        if (TextUtils.isEmpty(docId))
        {
            return false;
        }
        SegmentExtraData data = NewsListDao.querySegmentExtraData(columnId, docId);
        return voteDown(columnId, docId, data);
    }

    public static boolean voteDown(String columnId, String docId, SegmentExtraData data)
    {
        if (TextUtils.isEmpty(docId) || ReadStatusManager.isDownVoted(docId))
        {
            return false;
        }
        if (data != null)
        {
            // Mirror of the up-vote counting: down 3 and up 5 with a prior up vote becomes down 4
            // and up 4.
            data.setDownTimes(data.getDownTimes() + 1);
            if (ReadStatusManager.isUpVoted(docId))
            {
                data.setUpTimes(data.getUpTimes() > 0 ? data.getUpTimes() - 1 : 0);
            }
        }
        persistVoteAsync(data, columnId, docId);
        recordVote(docId, false);
        EventCenter.getInstance().dispatch("key_segments_action", new UpDownStatusChangeData(columnId, docId, false, true, data));
        return true;
    }

    public static boolean recordVote(String docId, boolean tickUp)
    {
        // Returns false only for an empty doc id, and true whether or not a request was sent.
        if (TextUtils.isEmpty(docId)) return false;
        String votes = null;
        if (tickUp)
        {
            votes = ReadStatusManager.getUpStatus(docId);
        } else
        {
            votes = ReadStatusManager.getDownStatus(docId);
        }
        // The request goes out only when no local status string exists for this direction, so it
        // is not sent again for a document already recorded.
        if (TextUtils.isEmpty(votes))
        {
            sendVoteRequest(docId, tickUp);
        }
        if (tickUp)
        {
            ReadStatusManager.voteUp(docId);
        } else
        {
            ReadStatusManager.voteDown(docId);
        }
        return true;
    }

    private static void sendVoteRequest(String docId, boolean up)
    {
        // With no network connection, the vote is only recorded locally; nothing here retries it.
        if (NetworkUtils.isNetworkAvailable(BaseApplication.getInstance()) && !TextUtils.isEmpty(docId))
        {
            VoteRequest request = new VoteRequest(up, docId);
            VolleyManager.addRequest((Request) request);
        }
    }

    public static void fillSegmentExtra(NewsItemBean bean)
    {
        if (null != bean)
        {
            // A new object is built on each call and replaces any extra data the bean already had.
            SegmentExtraData data = new SegmentExtraData();
            data.setPixel(bean.getPixel());
            data.setUpTimes(bean.getUpTimes());
            data.setDownTimes(bean.getDownTimes());
            data.setLaughNum(bean.getLaugh());
            data.setEnjoyNum(bean.getEnjoy());
            data.setBoredNum(bean.getBored());
            bean.setSegmentExtraData(data);
        }
    }

    public static void restoreFromSegment(NewsItemBean bean)
    {
        if (null != bean)
        {
            // The inverse of fillSegmentExtra; it does nothing when the bean has no extra data.
            SegmentExtraData data = bean.getSegmentExtraData();
            if (null != data)
            {
                bean.setPixel(data.getPixel());
                bean.setUpTimes(data.getUpTimes());
                bean.setDownTimes(data.getDownTimes());
                bean.setLaugh(data.getLaughNum());
                bean.setEnjoy(data.getEnjoyNum());
                bean.setBored(data.getBoredNum());
            }
        }
    }

    public static String[] splitExtra(String extra)
    {
        String[] extraArr = null;
        if (!TextUtils.isEmpty(extra))
        {
            // Splits on a literal asterisk. A null or empty input gives null, not an empty array.
            extraArr = extra.split("\\*");
        }
        return extraArr;
    }

    public static int parseFirstInt(String[] arr)
    {
        // Gives 0 when the array is null, too short, or holds a non-integer. For example, "12*34"
        // gives 12 here and 34 from parseSecondInt.
        int ret = 0;
        try
        {
            if (arr != null && arr.length > 0)
            {
                ret = Integer.valueOf(arr[0]);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return ret;
    }

    public static int parseSecondInt(String[] arr)
    {
        int ret = 0;
        try
        {
            if (arr != null && arr.length > 1)
            {
                ret = Integer.valueOf(arr[1]);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return ret;
    }

    public static String mapColumnName(String columnId)
    {
        // Three fixed column ids get display names; any other id, including null, is returned as
        // is.
        if ("DUANZI00000000".equals(columnId))
        {
            return "段子";
        } else if ("T1456112189138".equals(columnId))
        {
            return "美女";
        } else if ("T1456112438822".equals(columnId))
        {
            return "萌宠";
        }
        return columnId;
    }
}
