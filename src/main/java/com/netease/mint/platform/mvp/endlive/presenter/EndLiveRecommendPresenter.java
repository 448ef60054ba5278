/*
 * Requests the recommended rooms for a finished live room and passes the answer to one registered
 * EndLiveRecommendCallback. The listener is read when the answer arrives, not when the request is
 * sent, so register must come before the answer lands, and an answer that arrives after unregister
 * is dropped.
 */
package com.netease.mint.platform.mvp.endlive.presenter;

import com.netease.mint.platform.data.bean.bussiness.LiveEndRecommend;
import com.netease.mint.platform.mvp.endlive.contract.EndLiveContract.EndLiveRecommendCallback;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;

/**
 * 向服务器要直播结束后推荐的房间，结果交给注册的回调；注销后到达的结果丢弃
 */
public class EndLiveRecommendPresenter {
    private EndLiveRecommendCallback callback;

    public void register(EndLiveRecommendCallback callback) {
        this.callback = callback;
    }

    public void unregister(EndLiveRecommendCallback callback) {
        // Clears only when the same instance is passed, so an older listener unregistering late
        // cannot remove one registered after it.
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    public void loadRecommend(long roomId) {
        NetworkApi.getLiveEndRecommend(roomId, new ResponseCallback<LiveEndRecommend>() {
            @Override
            public void onSuccess(LiveEndRecommend data) {
                if (callback == null) {
                    return;
                }
                // Any code other than 200 counts as failure, and a null answer gives onLoadFailed
                // a null message.
                if (data == null || data.getCode() != 200) {
                    callback.onLoadFailed(data == null ? null : data.getMsg());
                } else {
                    callback.onRecommendLoaded(data);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                if (callback != null) {
                    callback.onLoadFailed(message);
                }
            }
        });
    }
}
