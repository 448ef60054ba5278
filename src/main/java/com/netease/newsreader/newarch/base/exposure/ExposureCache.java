/*
 * Gathers exposure records from the visible children of a RecyclerView, keeps the ones that stayed
 * on screen long enough, grouped by refresh id, and reports each group when flushed.
 * collectExposures reads records either from a list holder's presenter map or from view tags, and
 * returns them without changing their timing. addRecord closes a record's running interval and
 * keeps it only if the total duration passes a threshold. flush empties the buffer and sends one
 * report per refresh id to GalaxyEventReporter, while stopRecords restarts timing from zero for
 * records that stay visible.
 */
package com.netease.newsreader.newarch.base.exposure;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.base.holder.BaseListHolder;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.live.holder.LiveDoubleHolder;
import com.netease.newsreader.newarch.news.list.live.holder.LiveMatchHolder;
import com.netease.newsreader.newarch.news.list.live.holder.LiveRoomHolder;
import com.netease.nr.biz.plugin.searchnews.newsearch.holder.HotWordHolder;
import com.netease.nr.biz.plugin.searchnews.newsearch.holder.TopicListHolder;
import com.netease.nr.biz.plugin.searchnews.newsearch.holder.TopicSubscribeHolder;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存的曝光数据和item
 */
public class ExposureCache {
    /**
     * Buffered records keyed by refresh id; the lists are plain ArrayLists, written only inside
     * the synchronized addRecord and handed off inside the synchronized flush.
     */
    private Map<String, List<ExposureRecord>> pendingRecords = new ConcurrentHashMap<>();

    /**
     * id is the first view-tag key checked on plain item views; collectField true keeps only the
     * record stored under the presenter's current key; collectHolders false skips BaseListHolder
     * children entirely. A null RecyclerView gives an empty list, never null.
     */
    public static List<ExposureRecord> collectExposures(RecyclerView recyclerView, int id,
                                                        boolean collectField, boolean collectHolders) {
        List<ExposureRecord> records = new ArrayList<>();

        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);

                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);

                    if (holder != null) {
                        if (holder instanceof BaseListHolder) {
                            if (collectHolders) {
                                Map<String, ExposureRecord> exposures = ((BaseListHolder) holder).getPresenter().getRecords();

                                if (exposures != null) {
                                    for (String key : exposures.keySet()) {
                                        if (!TextUtils.isEmpty(key)) {
                                            ExposureRecord record = exposures.get(key);

                                            // Example: a presenter holding records under "a" and
                                            // "b" with current key "b" contributes only "b" when
                                            // collectField is true, and both when it is false.
                                            if (record != null && (!collectField || key.equals(((BaseListHolder) holder).getPresenter().getKey()))) {
                                                records.add(record);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (holder instanceof BaseItemHolder
                                || holder instanceof LiveRoomHolder || holder instanceof LiveMatchHolder
                                || holder instanceof TopicSubscribeHolder || holder instanceof TopicListHolder
                                || holder instanceof HotWordHolder || holder instanceof LiveDoubleHolder) {
                            // Other holder types carry records as view tags under four keys, the
                            // caller's id and three fixed ids, so one child view can contribute up
                            // to four records.
                            Object object = view.getTag(id);

                            if (object != null && object instanceof ExposureRecord) {
                                records.add((ExposureRecord) object);
                            }

                            object = view.getTag(R.id.vb);

                            if (object != null && object instanceof ExposureRecord) {
                                records.add((ExposureRecord) object);
                            }

                            object = view.getTag(R.id.g3);

                            if (object != null && object instanceof ExposureRecord) {
                                records.add((ExposureRecord) object);
                            }

                            object = view.getTag(R.id.g4);

                            if (object != null && object instanceof ExposureRecord) {
                                records.add((ExposureRecord) object);
                            }
                        }
                    }
                }
            }
        }

        return records;
    }

    public synchronized void addRecord(ExposureRecord record) {
        if (record != null) {
            String refreshId = record.getRefreshId();

            if (!TextUtils.isEmpty(refreshId)) {
                // accumulateDuration adds the running interval and zeroes startTime, so adding the
                // same object again without restarting its timing adds no more time.
                record.accumulateDuration();

                // Durations come from System.currentTimeMillis, so anything on screen under 300 ms
                // is dropped; e.g. timing started at 1000 and closed at 1250 gives 250 and is not
                // kept.
                if (record.getDuration() >= 300) {
                    List<ExposureRecord> entry = pendingRecords.get(refreshId);

                    if (entry == null) {
                        entry = new ArrayList<>();
                        pendingRecords.put(refreshId, entry);
                    }

                    entry.add(record);
                }
            }
        }
    }

    /**
     * Each addRecord call takes the lock on its own, so another thread's flush can run between two
     * records of this list.
     */
    public void addRecords(List<ExposureRecord> records) {
        if (!CollectionUtils.isEmpty(records)) {
            for (ExposureRecord record : records) {
                addRecord(record);
            }
        }
    }

    public synchronized void flush(String subTabId, String tabId) {
        if (pendingRecords != null && !pendingRecords.isEmpty()) {
            // The buffer is copied and cleared under the lock, so records added after this point
            // start a new batch and the report loop works on a snapshot.
            Map<String, List<ExposureRecord>> copied = new ConcurrentHashMap<>();

            copied.putAll(pendingRecords);
            pendingRecords.clear();

            Set<Map.Entry<String, List<ExposureRecord>>> entries = copied.entrySet();

            for (Map.Entry<String, List<ExposureRecord>> entry : entries) {
                if (entry != null) {
                    // One report per refresh id, passing the caller's sub tab and tab ids together
                    // with that id's records.
                    GalaxyEventReporter.reportNewsListItemShow(subTabId, tabId, entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * 将记录重新开始计时，并清零已累计的时长
     */
    void stopRecords(List<ExposureRecord> records) {
        if (!CollectionUtils.isEmpty(records)) {
            for (ExposureRecord record : records) {
                if (record != null) {
                    // false clears the accumulated duration, so only time from now on is counted.
                    record.startTiming(false);
                }
            }
        }
    }
}
