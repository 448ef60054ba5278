/*
 * Times exposure of header items, live rooms and ads, read from an ImpressionSource, keeping one
 * record per item id in the inherited headers map. On each position change the item at
 * firstPosition has its timing started or resumed, and is given a new record the first time it is
 * shown; every other item that already has a record has its running interval closed. currentKey is
 * set to the shown item's id. Items never shown at firstPosition get no record.
 */
package com.netease.newsreader.newarch.base.exposure;

import android.text.TextUtils;

import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;

public class HeadExposureTracker extends ImpressionTracker {
    public HeadExposureTracker(ImpressionTracker.ImpressionSource source) {
        super(source);
    }

    @Override
    public void onPositionChanged(int firstPosition) {
        if (source != null && source.hasData()) {
            // These values are declared outside the loop and carry over from one item to the next.
            String id = null;
            String tag;
            String liveRefreshId = null;
            String newsRefreshId = null;
            String extra = "";
            ExposureRecord record;

            for (int i = 0; i < source.getCount(); i++) {
                IListBean bean = source.getItem(i);

                if (bean instanceof LiveItemBean) {
                    id = String.valueOf(((LiveItemBean) bean).getRoomId());
                    // The live refresh id is taken from the first live item that has one and then
                    // kept, while the ad refresh id is replaced by each ad item.
                    liveRefreshId = TextUtils.isEmpty(liveRefreshId) ? ((LiveItemBean) bean).getRefreshId() : liveRefreshId;
                    extra = "live";
                } else if (bean instanceof AdItemBean) {
                    id = ((AdItemBean) bean).getAdId();
                    newsRefreshId = ((AdItemBean) bean).getRefreshId();
                    extra = "ad";
                }

                // Produces "head|live" or "head|ad".
                tag = "head|" + (TextUtils.isEmpty(extra) ? "" : extra);

                // headers is the shared map held by ImpressionTracker, so reads and writes happen
                // under its lock.
                synchronized (headers) {
                    if (!TextUtils.isEmpty(id)) {
                        if (headers.containsKey(id)) {
                            record = headers.get(id);
                        } else {
                            record = null;
                        }

                        // Example: items [live room 7, ad "x"] with firstPosition 1: room 7's
                        // record, if any, has its timing closed; the record for "x" resumes its
                        // count, or is created with position -1.
                        if (firstPosition == i) {
                            if (record != null) {
                                record.startTiming(true);
                            } else {
                                if (TextUtils.isEmpty(liveRefreshId)) {
                                    // When no bean supplied a refresh id, the current time in
                                    // milliseconds is used as one.
                                    liveRefreshId = String.valueOf(System.currentTimeMillis());
                                }

                                if (TextUtils.isEmpty(newsRefreshId)) {
                                    newsRefreshId = String.valueOf(System.currentTimeMillis());
                                }

                                // The position is stored negated, and ads use the news refresh id
                                // while live rooms use the live one.
                                record = new ExposureRecord("ad".equals(extra) ? newsRefreshId : liveRefreshId, id, tag, -firstPosition, "");
                            }

                            currentKey = id;
                        } else if (record != null) {
                            // Closes the running interval but keeps the total, so a later
                            // startTiming(true) continues the count.
                            record.accumulateDuration();
                        }

                        if (record != null) {
                            headers.put(id, record);
                        }
                    }
                }
            }
        }
    }
}
