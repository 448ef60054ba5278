/*
 * Tracks how long each list item stays at the current position and reports clicks with that
 * exposure data. The host supplies items through ImpressionSource. onPositionChanged walks every
 * item and keys it with getItemKey. It creates or restarts an ExposureRecord for the item at the
 * given position, and tells each other already recorded item to accumulate its duration, all in
 * the shared headers map. reportClick later looks up the clicked item's record by the same key and
 * reports it with a city chosen from the home column. Items whose key is null or empty are never
 * recorded.
 */
package com.netease.newsreader.newarch.base.exposure;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsHeaderFillerItemBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.BeanVideo;
import com.netease.nr.biz.city.CityManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 曝光统计器
 */
public class ImpressionTracker {

    /**
     * 曝光跟踪源
     */
    public interface ImpressionSource {
        /**
         * 是否有数据源
         */
        public boolean hasData();

        /**
         * 列表项数目
         */
        public int getCount();

        /**
         * 根据位置获取对象
         */
        public IListBean getItem(int position);
    }

    /**
     * May be null, in which case onPositionChanged does nothing and no records are ever made.
     */
    ImpressionTracker.ImpressionSource source;

    public ImpressionTracker(ImpressionSource impressionSource) {
        source = impressionSource;
    }

    /**
     * Returns the live map itself, so callers see later updates and any change they make affects
     * tracking.
     */
    public Map<String, ExposureRecord> getRecords() {
        return headers;
    }

    /**
     * Set only when the item at the current position has a non-empty key; otherwise it keeps the
     * previous value.
     */
    String currentKey;

    /**
     * A ConcurrentHashMap rejects null keys, so the TextUtils.isEmpty checks before each put also
     * keep out a null returned by getItemKey.
     */
    Map<String, ExposureRecord> headers = new ConcurrentHashMap<>();


    public String getKey() {
        return currentKey;
    }

    /**
     * 跟当前位置的状态，刷新对应位置可见状态
     */
    public void onPositionChanged(int currentKeyPos) {
        // Every call scans the whole list. For example, with items A, B, C and currentKeyPos 1, B
        // gets a new record or startTiming(true) and becomes currentKey. Records that already
        // exist for A and C accumulate their durations, and A and C get no record if they have
        // none.
        if (source != null && source.hasData()) {
            int count = source.getCount();
            for (int i = 0; i < count; i++) {
                String key;
                IListBean data = source.getItem(i);
                key = getItemKey(data);
                if (!TextUtils.isEmpty(key)) {
                    ExposureRecord head = headers.get(key);
                    if (currentKeyPos == i) {
                        // A record is created only the first time an item becomes current; later
                        // visits restart timing on that same record.
                        if (null == head) {
                            head = createHead(currentKeyPos, data, key);
                        } else {
                            head.startTiming(true);
                        }

                        currentKey = key;
                        headers.put(key, head);

                    } else {
                        if (head != null) {
                            // Only items that were current at least once accumulate; items never
                            // current stay untracked.
                            head.accumulateDuration();
                            headers.put(key, head);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the record for an item that becomes current for the first time, deriving its id, type
     * label and interest from the concrete bean type.
     */
    @NonNull
    private ExposureRecord createHead(int pos, IListBean data, String key) {
        String refreashId = null;
        String bizType;
        String skipType = "";
        String interest = "";
        String adId = null;

        // News items take their skip type as bizType (empty if unset), ads use "ad", header
        // fillers use their tag, and any other type gets "".
        if (data instanceof NewsItemBean) {
            NewsItemBean newsItemBean = (NewsItemBean) data;
            refreashId = newsItemBean.getRefreshId();

            if (!TextUtils.isEmpty(newsItemBean.getSkipType())) {
                skipType = newsItemBean.getSkipType();
            }
            bizType = skipType;

            if (!TextUtils.isEmpty(newsItemBean.getInterest())) {
                interest = newsItemBean.getInterest();
            }


        } else if (data instanceof AdItemBean) {
            AdItemBean adBean = (AdItemBean) data;
            adId = adBean.getRefreshId();
            bizType = "ad";
        } else if (data instanceof NewsHeaderFillerItemBean) {
            NewsHeaderFillerItemBean nifiBean = (NewsHeaderFillerItemBean) data;
            bizType = nifiBean.getTag();
        } else {
            bizType = "";
        }

        // Turns a null tag from a header filler into "" so the type label never contains "null".
        bizType = !TextUtils.isEmpty(bizType) ? bizType : "";

        // For example an ad gives "head|ad" and a news item without skip type gives "head|".
        String headType = "head" + "|" + bizType;

        // When the bean gives no id, the current time in milliseconds is used as the id instead.
        if (TextUtils.isEmpty(refreashId)) {
            refreashId = String.valueOf(System.currentTimeMillis());
        }
        if (TextUtils.isEmpty(adId)) {
            adId = String.valueOf(System.currentTimeMillis());
        }

        // Ads pass adId, everything else refreashId. The position is negated, so position 3
        // becomes -3 and position 0 stays 0.
        return new ExposureRecord("ad".equals(bizType) ? adId : refreashId, key, headType, -pos, interest);
    }

    /**
     * Clicks on items that never became current have no record and are dropped without reporting.
     */
    public void reportClick(IListBean bean) {
        String key = getItemKey(bean);

        if (!TextUtils.isEmpty(key) &&
                !CollectionUtils.isEmpty(headers) && headers.get(key) != null) {
            GalaxyEventReporter.reportNewsListItemClick(headers.get(key), resolveCity());
        }

    }

    /**
     * 获取当前封面城市或地址
     */
    @Nullable
    private String resolveCity() {
        // Chooses the city source by comparing the home column id with three fixed ids; any other
        // column returns "".
        String type = NewsColumnModel.getHomeColumnId();
        String city = "";
        if ("T1351840906470".equals(type)) {
            city = extractCity(ConfigDefault.getLocalCity(""));
        } else if ("T1348654085632".equals(type)) {
            city = extractCity(ConfigDefault.getHouseCity(""));
        } else if ("T1348654060988".equals(type)) {
            city = CityManager.getCurrentCityName(BaseApplication.getInstance(), "全国");
        }
        return city;
    }

    @Nullable
    private String extractCity(String city) {
        if (!TextUtils.isEmpty(city)) {
            String[] parts = city.split("\\|");
            if (parts.length > 1) {
                city = parts[1];
            }
            if (TextUtils.isEmpty(city)) {
                city = "全国";
            }
        }
        return city;
    }

    /**
     * Key used by the records map: news items use skip id and fall back to doc id, and the other
     * known types use their own id field. Unknown types get "", so they are skipped everywhere.
     * Two beans with the same key share one record.
     */
    public String getItemKey(IListBean bean) {
        String key;

        if (bean instanceof NewsItemBean) {
            key = TextUtils.isEmpty(((NewsItemBean) bean).getSkipID()) ? ((NewsItemBean) bean).getDocid() : ((NewsItemBean) bean).getSkipID();
        } else if (bean instanceof AdItemBean) {
            key = ((AdItemBean) bean).getAdId();
        } else if (bean instanceof NewsHeaderFillerItemBean) {
            key = ((NewsHeaderFillerItemBean) bean).getUrl();
        } else if (bean instanceof LiveItemBean) {
            key = String.valueOf(((LiveItemBean) bean).getRoomId());
        } else if (bean instanceof BeanVideo) {
            key = ((BeanVideo) bean).getVid();
        } else {
            key = "";
        }

        return key;
    }


}
