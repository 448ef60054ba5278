/*
 * Downloads offline news for a fixed list of three channels, synchronously on the calling thread.
 * For each channel it fetches up to 50 list items and caches the detail page of each item not yet
 * cached. It then trims stored news so the channel stays at 50 entries, and finally inserts all
 * newly cached items in one batch. Progress goes out as Handler messages: what 2 for each
 * processed item, with the running count and the channel id, and what 1 at the end, with the
 * number inserted. While download runs, this object is registered with OfflineManager, where
 * notifyFinish sets cancelled and stops the loops at the next item or channel.
 */
package com.netease.nr.biz.offline.newarch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.news.detailpage.DetailPageHelper;
import com.netease.newsreader.newarch.news.detailpage.bean.DetailPageBean;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.nr.biz.news.detailpage.NewsPageParams;
import com.netease.nr.biz.offline.newarch.repo.OfflineLocalDataSource;
import com.netease.nr.biz.offline.newarch.repo.OfflineNewsBean;
import com.netease.nr.biz.offline.newarch.repo.OfflineNewsDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线下载器
 */

public class OfflineDownloader implements OfflineManager.OfflineListener {
    /**
     * The list order is the order in which channels are downloaded. Lookups walk it linearly.
     */
    private static List<Pair<String, String>> channelNames = new ArrayList<>();

    static {
        addChannel("T1348648517839", "娱乐");
        addChannel("T1348649079062", "体育");
        addChannel("T1348648141035", "军事");
    }

    private static void addChannel(String id, String name) {
        channelNames.add(new Pair<>(id, name));
    }

    public static String getChannelName(String column) {
        for (Pair<String, String> p : channelNames) {
            if (p.first.equals(column)) {
                return p.second;
            }
        }
        // An unknown or null column matches no entry and gives null.
        return null;
    }

    public static List<String> getChannelIds() {
        List<String> ids = new ArrayList<>();
        for (Pair<String, String> channel : channelNames) {
            ids.add(channel.first);
        }

        return ids;
    }

    public static void openNewsDetail(Context context, String docId, String columnId) {
        Bundle bundle = new Bundle();
        bundle.putString("news_detail_from", "news_detail_offline");

        Intent intent = NewsPageActivity.createIntentWithParams(context, new NewsPageParams.NewsPageParamsBuilder(docId)
                .setTid(columnId)
                .setOtherBundle(bundle)
                .build());
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    private OfflineNewsFetcher newsFetcher = new OfflineNewsFetcher();
    private boolean cancelled;

    public void download(Handler handler) {
        OfflineManager.addOfflineListener(this);

        List<OfflineNewsBean> news = downloadChannels(handler);
        // Items from all channels are inserted together after the loop, so after a cancel, the
        // items already cached are still inserted.
        OfflineNewsDao.insertAll(news);

        OfflineManager.removeOfflineListener(this);
        // what 1 carries the number of inserted items in arg1. OfflineService turns it into
        // notifyProgress.
        handler.obtainMessage(1, news.size(), 0).sendToTarget();
    }

    @NonNull
    private List<OfflineNewsBean> downloadChannels(Handler handler) {
        List<String> channelIds = getChannelIds();
        List<OfflineNewsBean> newsToInsert = new ArrayList<>();
        for (String channelId : channelIds) {
            if (cancelled) {
                break;
            }
            List<OfflineNewsBean> channelNews = fetchChannelNews(channelId);
            // A null list (parse failure) or an empty one skips the channel, and no progress
            // messages are sent for it.
            if (channelNews == null || channelNews.isEmpty()) {
                continue;
            }

            List<OfflineNewsBean> newNews = filterNews(channelNews, channelId, handler);
            trimOverflow(newNews, channelId);
            newsToInsert.addAll(newNews);
        }

        return newsToInsert;
    }

    private List<OfflineNewsBean> fetchChannelNews(String channelId) {
        return newsFetcher.requestNews(channelId, 0, 50);
    }

    private void trimOverflow(@NonNull List<OfflineNewsBean> newNews, String columnId) {
        // Example: 40 stored and 20 new gives 40 + 20 − 50 = 10, so the 10 oldest are removed,
        // leaving 50 after the insert. The count covers only stored rows, because this run's items
        // are inserted at the end.
        int overCount = OfflineNewsDao.countByColumn(columnId) + newNews.size() - 50;
        Logger.debug("NR-----Offline----", "OfflineController--------- startOffline() ---------- overCount ----- : " + overCount);

        if (overCount > 0) {
            // Cached detail pages are removed first, using the ids queryTitles returns for the
            // same column and count, and then the rows themselves are deleted.
            deleteNews(OfflineNewsDao.queryTitles(columnId, overCount));
            OfflineNewsDao.deleteOldest(columnId, overCount);
        }
    }

    private List<OfflineNewsBean> filterNews(@NonNull List<OfflineNewsBean> news, String columnId, Handler handler) {
        List<OfflineNewsBean> newNews = new ArrayList<>();
        int progress = 0;
        for (OfflineNewsBean newsBean : news) {
            if (cancelled) {
                break;
            }
            // Only items whose detail page was missing and has just been fetched are kept. Items
            // already cached are not inserted again.
            if (saveIfMissing(newsBean.getDocId())) {
                newsBean.setColumnId(columnId);
                newsBean.setUpdateTime(System.currentTimeMillis());
                newNews.add(newsBean);
            }

            // Sent for every processed item, kept or not, so arg1 runs 1, 2, … n within each
            // channel.
            handler.obtainMessage(2, ++progress, 0, columnId).sendToTarget();
        }
        return newNews;
    }

    private void deleteNews(List<String> overTitles) {
        if (overTitles != null && !overTitles.isEmpty()) {
            for (String docId : overTitles) {
                OfflineLocalDataSource.getInstance().removeDetailPage(docId);
            }
        }
    }

    private boolean saveIfMissing(String docId) {
        // An empty doc id is never fetched and gives false.
        if (!TextUtils.isEmpty(docId)) {
            DetailPageBean cache = OfflineLocalDataSource.getInstance().getDetailPage(docId);
            if (cache == null) {
                return fetchAndStoreDetail(docId);
            }
        }

        return false;
    }

    private boolean fetchAndStoreDetail(String docId) {
        String pageData = DetailPageHelper.requestPageData(docId, "full");
        boolean saved = false;
        // An empty response caches nothing and returns false, so the item is dropped from this run
        // and fetched again on a later one.
        if (!TextUtils.isEmpty(pageData)) {
            DetailPageBean pageBean = new DetailPageBean();
            pageBean.setPageData(pageData);

            OfflineLocalDataSource.getInstance().cacheDetailPage(docId, pageBean);

            saved = true;
        }
        return saved;
    }

    @Override
    public void onOfflineStart() {
    }

    @Override
    public void onOfflineFinish() {
        cancelled = true;
    }

    @Override
    public void onOfflineProgress(int percent) {
    }
}
