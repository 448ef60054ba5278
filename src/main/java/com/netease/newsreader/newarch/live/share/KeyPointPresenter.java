/*
 * Fetches key-point time ranges for each URL id of a media selection and uses them to drive
 * playback from one key point to the next. start sends one tagged request per id. The response
 * transformer sorts the points by start time, and onSuccess turns them into a StreamStats list
 * stored under that id: first an entry for the whole selection, then one entry per key point,
 * whose byteCount and totalBytes hold its start and end times multiplied by 1000. showKeyPoints
 * plays the first key point and turns on auto-advance mode. After that, calls to updatePosition
 * find the current range and move on to the next one as it nears its end.
 */
package com.netease.newsreader.newarch.live.share;

import android.support.annotation.NonNull;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.share.LiveMediaContract.LiveMediaLifecycle;
import com.netease.newsreader.newarch.live.share.LiveMediaContract.LiveMediaView;
import com.netease.newsreader.newarch.live.share.LiveMediaContract.MediaSelection;
import com.netease.newsreader.newarch.live.studio.data.bean.KeyPointsResponse;
import com.netease.newsreader.newarch.media.model.StreamStats;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class KeyPointPresenter implements LiveMediaLifecycle {

    /**
     * Keyed by the id given to requestKeyPoints. Each stored list has at least two entries,
     * because onSuccess stores a list only when the response has key points, and index 0 is always
     * the synthetic start entry.
     */
    private HashMap<String, List<StreamStats>> pointsByKey;

    private LiveMediaView view;

    private MediaSelection data;

    /**
     * Position of the key point being played. showKeyPoints sets it to 1, the first key point's
     * slot in the stored list. updatePosition sets it to the pair number found by findIndex (0 for
     * the first key point), or to -1 when no valid range is found. showNextKeyPoint reads it as
     * that pair number.
     */
    private int keyPointIndex;

    public KeyPointPresenter(LiveMediaView view, @NonNull MediaSelection data) {
        this.view = view;
        this.data = data;
        pointsByKey = new HashMap<>();
    }

    /**
     * Requests complete asynchronously and fill pointsByKey one id at a time. Until an id's list
     * arrives, showKeyPoints passes null to showMediaList and updatePosition ignores that id.
     */
    @Override
    public void start() {
        for (String id : data.getUrls()) {
            VolleyManager.add(requestKeyPoints(id));
        }
    }

    @Override
    public void stop() {
        // Cancels every request tagged with this presenter, because requestKeyPoints sets this as
        // the cancel tag.
        VolleyManager.cancel(this);
    }

    /**
     * Index 1 is the first key point, because index 0 holds the start entry, and every stored list
     * has that element. Mode 2 enables auto-advance in updatePosition.
     */
    public void showKeyPoints(String key) {
        List<StreamStats> stats = pointsByKey.get(key);
        view.showMediaList(stats);
        if (LiveValueUtils.hasItems(stats)) {
            keyPointIndex = 1;
            view.controlSoftKeyBoard(false);
            view.showMediaItem(LiveValueUtils.getItemAt(stats, keyPointIndex), true);
            setMode(2);
        }
    }

    /**
     * Expects current in the same scaled units as the stored times. The position is located by a
     * binary search over flat start/end pairs, and the pair's array index is turned into a key
     * point number.
     */
    public void updatePosition(String key, long current) {
        Logger.debug("PluginKeyPointPresenter", "current position ------------- " + current);
        Logger.debug("PluginKeyPointPresenter", "current mode -----------" + mode);
        List<StreamStats> stats = pointsByKey.get(key);
        if (LiveValueUtils.hasItems(stats)) {
            long[] array = buildTimestamps(stats);
            int index = findIndex(array, current);
            long start = LiveValueUtils.getLongAt(array, index);
            long end   = LiveValueUtils.getLongAt(array, index + 1);
            //-9223372036854775807L 表示无效时间
            if (start != -9223372036854775807L && end != -9223372036854775807L) {
                // index is even (the start of a pair), so halving it gives the zero-based key
                // point number; for example, array position 2 becomes key point 1.
                keyPointIndex = index / 2;
                // Because of Math.abs, a position within 2000 of the range end on either side
                // triggers the advance.
                if (mode == 2 && Math.abs(current - end) < 2000) {
                    showNextKeyPoint(stats);
                }
                Logger.debug("PluginKeyPointPresenter", "Current Key Point Index --------------- " + keyPointIndex);
            } else {
                keyPointIndex = -1;
                Logger.debug("PluginKeyPointPresenter", "Current Key Point Index --------------- " + keyPointIndex);
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    //为2时，节选快结束时自动切到下一个
    private int mode;

    /**
     * The key point numbered keyPointIndex sits at keyPointIndex + 1 in stats, so keyPointIndex +
     * 2 is the one after it. When that item is missing, the start entry at index 0 is shown and
     * mode drops to 1, so updatePosition stops advancing.
     */
    private void showNextKeyPoint(List<StreamStats> stats) {
        StreamStats item = LiveValueUtils.getItemAt(stats, keyPointIndex + 2);
        if (LiveValueUtils.isNotNull(item)) {
            //显示下一次节选
            view.showMediaItem(item, true);
        } else {
            //自动播放最后一个节选，恢复模式未手动播放
            view.showMediaItem(LiveValueUtils.getItemAt(stats, 0), true);
            setMode(1);
        }
    }

    /**
     * Binary search over the pairs laid out by buildTimestamps. It returns the even index of the
     * pair whose closed range holds current, or -1 when hasElements fails or no range holds it.
     * par stays even: start only moves to par + 2, and the midpoint offset is rounded down to an
     * even number. Example: [10000, 20000, 30000, 45000] with current 35000 first tries par 0;
     * since 35000 > 20000, start becomes 2, then par 2 contains it, so the result is 2. This
     * depends on the pairs ascending by start.
     */
    private int findIndex(long[] times, long current) {
        if (!LiveValueUtils.hasElements(times)) {
            return -1;
        } else {
            int len = times.length;
            int start = 0;
            int end   = len - 1;
            int par   = -1;
            while (start <= end) {
                par = isOdd((end - start) / 2) ? (end - start) / 2 - 1 + start : (end - start) / 2 + start;
                long prev = times[par];
                long next = times[par + 1];
                if (current < prev) {
                    end = par - 2;
                } else if (current > next) {
                    start = par + 2;
                } else {
                    return par;
                }
            }
        }
        return -1;
    }

    /**
     * Flattens the key points into [start1, end1, start2, end2, ...], skipping the start entry, so
     * n items give 2(n - 1) values. Even slots read byteCount of stats[start]; odd slots read
     * totalBytes and then advance start. Returns null when the list has no items.
     */
    private long[] buildTimestamps(List<StreamStats> stats) {
        if (!LiveValueUtils.hasItems(stats)) {
            return null;
        } else {
            int size = stats.size();
            long[] array = new long[(size - 1) * 2];
            for (int i = 0, start = 1; i < array.length && start < size; i++) {
                array[i] = isOdd(i) ?
                        stats.get(start++).getTotalBytes() : stats.get(start).getByteCount();
            }
            return array;
        }
    }

    private boolean isOdd(int i) {
        return i % 2 != 0;
    }

    /**
     * The id is both the request parameter and the key that KeyPointListener stores the result
     * under.
     */
    private ApiRequest<KeyPointsResponse> requestKeyPoints(String id) {
        RequestInfo request = RequestFactory2.createKeyPointRequest(id);
        ApiRequest<KeyPointsResponse> request2 = new ApiRequest<>(request, new ObjectParser<>(KeyPointsResponse.class));
        KeyPointListener listener = new KeyPointListener(id);
        request2.setTransformer(listener);
        request2.setResponseListener(listener);
        request2.setCancelTag(this);
        return request2;
    }

    private final class KeyPointListener implements BaseRequest.Transformer<KeyPointsResponse>,
            ResponseListener<KeyPointsResponse> {

        private String key;

        public KeyPointListener(String key) {
            this.key = key;
        }

        /**
         * Sorts the key points in place by ascending start time, so the ranges that onSuccess
         * stores increase, as findIndex needs. A null response or a null result gives null.
         */
        @Override
        public KeyPointsResponse transform(KeyPointsResponse response) {
            if (response == null || response.getResult() == null) {
                return null;
            } else if (response.getResult().getKeyPoints() != null) {
                Collections.sort(response.getResult().getKeyPoints(), new Comparator<KeyPointsResponse.KeyPoint>() {
                    @Override
                    public int compare(KeyPointsResponse.KeyPoint o1, KeyPointsResponse.KeyPoint o2) {
                        return (int) (LiveValueUtils.toLong(o1.getStartTime()) - LiveValueUtils.toInt(o2.getStartTime()));
                    }
                });
            }
            return response;
        }

        /**
         * A response without key points stores nothing and leaves any earlier list for the key in
         * place; a later successful response replaces it.
         */
        @Override
        public void onSuccess(int code, KeyPointsResponse response) {
            if (LiveValueUtils.isNotNull(response)) {
                if (LiveValueUtils.isNotNull(response.getResult())) {
                    List<KeyPointsResponse.KeyPoint> keys = response.getResult().getKeyPoints();
                    if (LiveValueUtils.hasItems(keys)) {
                        List<StreamStats> stats = new ArrayList<>();
                        stats.add(createStartItem());
                        for (KeyPointsResponse.KeyPoint keyPoint : keys) {
                            stats.add(createItem(keyPoint));
                        }
                        if (pointsByKey != null) {
                            pointsByKey.put(key, stats);
                            Logger.info("PluginKeyPointPresenter", "onResponse notify------ " + pointsByKey.size());
                        }
                    }
                }
            }
        }

        @Override
        public void onError(int code, VolleyError err) {

        }

        /**
         * Synthetic first entry labelled with the selection name. Its zero times are never read,
         * because buildTimestamps starts at index 1.
         */
        private StreamStats createStartItem() {
            StreamStats stats = new StreamStats();
            stats.setStatus(Integer.MAX_VALUE);
            stats.setLabel(data.getName());
            stats.setByteCount(0);
            stats.setTotalBytes(0);
            return stats;
        }

        /**
         * Status carries the key point id, and the times are multiplied by 1000; for example,
         * start 12 and end 30 become byteCount 12000 and totalBytes 30000.
         */
        private StreamStats createItem(KeyPointsResponse.KeyPoint keyPoint) {
            StreamStats stats = new StreamStats();
            stats.setStatus(keyPoint.getId());
            stats.setLabel(keyPoint.getTitle());
            stats.setByteCount(LiveValueUtils.toLong(keyPoint.getStartTime()) * 1000);
            stats.setTotalBytes(LiveValueUtils.toLong(keyPoint.getEndTime()) * 1000);
            return stats;
        }
    }

}
