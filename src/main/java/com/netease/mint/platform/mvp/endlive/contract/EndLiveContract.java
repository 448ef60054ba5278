/*
 * Declares the callback through which the end-of-live recommendation request reports its loaded
 * data or its failure message.
 */
package com.netease.mint.platform.mvp.endlive.contract;

import com.netease.mint.platform.data.bean.bussiness.LiveEndRecommend;

/**
 * 直播结束页的推荐
 */
public class EndLiveContract {

    public interface EndLiveRecommendCallback {
        void onRecommendLoaded(LiveEndRecommend data);

        void onLoadFailed(String errorMsg);
    }
}
