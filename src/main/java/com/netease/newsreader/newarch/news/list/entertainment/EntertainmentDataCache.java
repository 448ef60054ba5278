/*
 * Persists the entertainment channel's header data through ConfigDefault so it can be read back
 * later. Header ads and live rooms are stored as one JSON list of LiveAdItemBean, and mint live
 * entrances are stored as a separate JSON string. cacheEntertainmentData writes both, and
 * getCachedHeadAds deserializes the first. In the stored list, the channel ad item (type 1) comes
 * first when its text is present, followed by one type 0 item for each live room.
 */
package com.netease.newsreader.newarch.news.list.entertainment;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.bean.EntertainEntranceBean;
import com.netease.newsreader.newarch.bean.MintLiveEntranceBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;
import com.netease.nr.base.config.ConfigDefault;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 娱乐频道头部数据缓存
 */

public class EntertainmentDataCache {

    // 缓存头部广告与薄荷直播数据

    public static void cacheEntertainmentData(NewsItemBean headInfo) {
        saveHeadAds(headInfo);
        saveMintLive(headInfo);
    }

    /**
     * 缓存头部广告与直播间入口数据
     */
    public static void saveHeadAds(NewsItemBean headInfo) {
        if (headInfo != null) {
            // A null headInfo changes nothing. Non-null headInfo without headads removes the
            // cached ad list instead of overwriting it.
            EntertainEntranceBean headads = headInfo.getHeadads();
            if (headads == null) {
                ConfigDefault.removeEntertainmentOtherData();
                return;
            }

            boolean emptyRoomList = true;

            List<LiveAdItemBean> cachedAds = new ArrayList<>();
            // The channel ad is kept only when its text is non-empty; type 1 marks it as a
            // collection entry.
            if (!TextUtils.isEmpty(headads.getChannelAdvText())) {
                LiveAdItemBean adItemBean = new LiveAdItemBean(headads.getChannelAdvImage1(),
                        headads.getChannelAdvText(),
                        headads.getCollectionId(),
                        headads.getCollectionName(),
                        1);
                cachedAds.add(adItemBean);
            }

            List<LiveItemBean> roomList = headads.getRoomList();
            if (roomList != null && !roomList.isEmpty()) {
                emptyRoomList = false;
            }

            if (!emptyRoomList) {
                for (LiveItemBean itemBean : roomList) {
                    // Each room item reuses the header's channel ad image and is tagged type 0.
                    LiveAdItemBean adItemBean = new LiveAdItemBean(headads.getChannelAdvImage1(),
                            itemBean.getLiveStatus(),
                            itemBean.getLiveType(),
                            itemBean.getRoomId(),
                            itemBean.getRoomName(),
                            0);
                    cachedAds.add(adItemBean);
                }
            }

            // An empty list is still serialized and stored, replacing any older cache. For
            // example, headads with blank text and no rooms stores an empty list.
            String json = JsonUtils.toJsonWithType(cachedAds, new TypeToken<List<LiveAdItemBean>>() {
            });
            ConfigDefault.setEntertainmentOtherData(json);
        }
    }

    public static List<LiveAdItemBean> getCachedHeadAds() {
        List<LiveAdItemBean> entertainmentHeadAds = null;
        // Returns null when nothing is stored or the stored string is empty; otherwise returns
        // whatever JsonUtils.fromJson produces.
        String entertainmentOtherData = ConfigDefault.getEntertainmentOtherData("");
        if (!TextUtils.isEmpty(entertainmentOtherData)) {
            entertainmentHeadAds = JsonUtils.fromJson(entertainmentOtherData, new TypeToken<List<LiveAdItemBean>>() {
            });
        }
        return entertainmentHeadAds;
    }

    /**
     * 缓存娱乐薄荷结构数据
     */
    public static void saveMintLive(NewsItemBean headInfo) {
        // Like saveHeadAds, a null headInfo leaves the stored data untouched; a missing
        // or empty list stores "".
        if (headInfo == null) {
            return;
        }
        List<MintLiveEntranceBean> mintLive = headInfo.getMintLive();
        if (mintLive != null && mintLive.size() > 0) {
            String json = JsonUtils.toJson(mintLive);
            ConfigDefault.setEntertainmentMintLiveData(json);
        } else {
            ConfigDefault.setEntertainmentMintLiveData("");
        }
    }
}
