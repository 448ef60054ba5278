/*
 * Relays news list state to a NewsListCallback. It pushes three string resources as item actions,
 * keeps a refresh count per filter rule in RefreshTimer, merges fetched pages into a list, and
 * turns read state, error text and the end of loading into callback calls. A typical sequence is
 * syncReadState, then mergeData, then updateStatus with the count that syncReadState returned.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.misc.RefreshTimer;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalizedController<T> {

    private NewsListCallback<T> showPersonalizedTips;

    public PersonalizedController(NewsListCallback<T> showPersonalized) {
        // A null callback is rejected here, so every later method calls it without a check.
        if (null == showPersonalized) {
            throw new IllegalArgumentException("PersonalizedController Constructor argument can not be null!");
        }
        this.showPersonalizedTips = showPersonalized;
    }

    public void showDefaultActions() {
        String outsideRead = BaseApplication.getInstance().getResources().getString(R.string.eu);
        String login = BaseApplication.getInstance().getResources().getString(R.string.ew);
        String register = BaseApplication.getInstance().getResources().getString(R.string.ev);

        showPersonalizedTips.onItemAction(outsideRead, login, register);
    }

    /**
     * 重置或累加刷新次数，并返回当前的刷新次数
     */
    public int syncReadState(boolean readState, boolean isUpOrDownRefresh, String dataFilterRule) {
        int refreshCount;
        // Read state wins: when true the count resets even during a refresh. When it is false and
        // this is not a refresh, the count is only read. Example: readState false with a refresh
        // turns a count of 2 into 3 and returns 3.
        if (readState) {
            RefreshTimer.resetRefreshCount(dataFilterRule);
        } else if (isUpOrDownRefresh) {
            RefreshTimer.incrementRefreshCount(dataFilterRule);
        }

        refreshCount = RefreshTimer.getRefreshCount(dataFilterRule);
        return refreshCount;
    }

    /**
     * 合并数据
     */
    public void mergeData(List<T> targetData, List<T> realData, boolean isDownRefresh, boolean isReset) {
        if (null == targetData) {
            targetData = new ArrayList<>();
        }

        // Reset happens before the empty check, so a reset with no new data still leaves the
        // target empty.
        if (isReset) {
            targetData.clear();
        }

        if (null == realData || realData.isEmpty()) {
            return;
        }

        // A down-refresh inserts the new items at the front in their own order; any other load
        // appends them at the end.
        if (isDownRefresh) {
            targetData.addAll(0, realData);
        } else {
            targetData.addAll(realData);
        }
    }

    public void updateStatus(boolean readState, int refreshCount) {
        // In the read state, -1 is sent in place of a refresh count.
        if (readState) {
            showPersonalizedTips.onPositionChanged(-1);
        } else {
            showPersonalizedTips.onPositionChanged(refreshCount);
        }
    }

    public void showError(String errorMsg) {
        // Null or empty text falls back to a string resource.
        if (TextUtils.isEmpty(errorMsg)) {
            showPersonalizedTips.onTagChanged(BaseApplication.getInstance().getString(R.string.si));
        } else {
            showPersonalizedTips.onTagChanged(errorMsg);
        }
    }

    public void hideLoading() {
        showPersonalizedTips.settleRefreshPrompt();
    }
}
