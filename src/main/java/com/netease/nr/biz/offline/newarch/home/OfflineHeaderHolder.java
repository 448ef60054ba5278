/*
 * Row holder for a column header on the offline home list. It shows the column title and how long
 * ago the column's first listed item was updated, then applies theme colors. The elapsed text is
 * computed when the row is bound, so it reflects that moment.
 */
package com.netease.nr.biz.offline.newarch.home;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class OfflineHeaderHolder extends BaseHolder<OfflineHeaderBean> {

    public OfflineHeaderHolder(GlideRequestManager requestManager, ViewGroup parent) {
        super(requestManager, parent, R.layout.ot);
    }


    @Override
    public void bindData(OfflineHeaderBean data) {
        super.bindData(data);
        // Null data or null info leaves the row unbound, theme colors included.
        if (data != null) {
            OfflineHeaderBean.HeaderInfo info = data.getHeaderInfo();
            if (info != null) {
                String title = info.getTitle();
                // An empty title skips setText, so the view keeps its earlier text.
                if (!TextUtils.isEmpty(title)) {
                    ((TextView) findCachedView(R.id.ju)).setText(title);
                }

                //离当前时间的间隔
                String time = formatElapsedTime(info.getUpdateTime());
                // formatElapsedTime returns null when the time is not in the past, and the time
                // view is then left untouched.
                if (!TextUtils.isEmpty(time)) {
                    ((TextView) findCachedView(R.id.as4)).setText(time);
                }

                ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.ju), R.color.lg);
                ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.as4), R.color.lg);
                ThemeManager.getInstance().applyBackground(itemView, R.color.lf);
            }
        }
    }


    /**
     * 时间间隔
     *
     * @param updateTime 新闻更新的时间戳
     * @return 时间间隔
     */
    private String formatElapsedTime(long updateTime) {
        // Stays null when updateTime is now or in the future.
        String timeFormat = null;
        long elapsedTime = System.currentTimeMillis() - updateTime;
        // Only the largest unit is shown. For example, 90,061,000 ms gives 90,061 s and 1 day, so
        // the day string is used. 3,725,000 ms gives 3,725 s, 0 days, 1 hour and 2 minutes, so the
        // hour string is used. Under 60 s the string without a number is used.
        if (elapsedTime > 0) {
            long seconds = elapsedTime / 1000;
            long days = seconds / 86400;
            long hours = seconds % 86400 / 3600;
            // Minutes come from the remainder within the current hour, so 125 s yields 2.
            long minutes = seconds % 3600 / 60;

            if (days >= 1) {
                timeFormat = BaseApplication.getInstance().getString(R.string.qj, days);
            } else if (hours > 0) {
                timeFormat = BaseApplication.getInstance().getString(R.string.qk, hours);
            } else if (minutes > 0) {
                timeFormat = BaseApplication.getInstance().getString(R.string.qm, minutes);
            } else {
                timeFormat = BaseApplication.getInstance().getString(R.string.ql);
            }

        }

        return timeFormat;
    }
}
