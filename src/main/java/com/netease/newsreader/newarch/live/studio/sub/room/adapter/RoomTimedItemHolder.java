/*
 * Extends the basic room row with a time header, section label, sports score line, team tag and
 * footer. bindContent runs the RoomItemHolder binding first, then shows or hides each of these
 * from flags on the data. hideTime, fixed at construction, forces the time header off. At the end,
 * bindClickListeners reports a pending unread mark to the primary pager once and clears it.
 */
package com.netease.newsreader.newarch.live.studio.sub.room.adapter;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveTextUtils;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class RoomTimedItemHolder extends RoomItemHolder {
    private boolean hideTime;

    public RoomTimedItemHolder(GlideRequestManager glideRequests, ViewGroup parent, boolean hideTime) {
        super(glideRequests, parent, R.layout.o_);
        this.hideTime = hideTime;
    }

    @Override
    public void bindContent(@NonNull RoomItemData data) {
        super.bindContent(data);
        // The apw icon is cleared in the other case so a recycled row does not keep the image from
        // a previous item.
        if (data.isLiveData() && LiveValueUtils.isNotNull(data.getQuote())) {
            ((NTESImageView2) findCachedView(R.id.apw)).loadImageRes(R.drawable.uf);
        } else {
            ((NTESImageView2) findCachedView(R.id.apw)).setImageDrawable(null);
        }
        if (!hideTime) {
            final String timeText = LiveTextUtils.formatTimeAgo(data.getTimeMs());
            // aqn and aqr are shown opposite each other: aqn when the item wants a time and
            // formatTimeAgo gave text, aqr otherwise.
            final boolean hasTime = data.isShowTime() && LiveValueUtils.hasText(timeText);
            LiveViewUtils.setGone(findCachedView(R.id.aqn), !hasTime);
            LiveViewUtils.setGone(findCachedView(R.id.aqr), hasTime);
            if (hasTime) {
                LiveViewUtils.setText((TextView) findCachedView(R.id.aqq), timeText);
                LiveViewUtils.setInvisible(findCachedView(R.id.aqo), data.isShowGroup() || data.isHead());
            }
        }else{
            LiveViewUtils.setGone(findCachedView(R.id.aqr), false);
            LiveViewUtils.setGone(findCachedView(R.id.aqn), true);
        }

        final TextView sectionText = (TextView) findCachedView(R.id.aqv);
        LiveViewUtils.setText(sectionText, data.getSection());
        LiveViewUtils.setGone(sectionText, !data.isShowGroup());
        bindSports(data.getSports());
        setTeamTag(data.getPkTag());
        LiveViewUtils.setGone(findCachedView(R.id.aoa), !data.isFoot());
        bindClickListeners();
    }

    private void setTeamTag(String pkTag){
        TextView teamView = (TextView)findCachedView(R.id.apu);
        boolean tageViewIsHide = true;
        // The two tags differ, so at most one branch flips the flag. For example, 蓝方 makes the
        // view visible in color ck on sf, while null or any other text leaves it gone.
        if("红方".equals(pkTag)){
            tageViewIsHide = !tageViewIsHide;
            ThemeManager.getInstance().applyTextColor(teamView,R.color.cl);
            ThemeManager.getInstance().applyBackground(teamView,R.drawable.sg);
        }
        if("蓝方".equals(pkTag)){
            tageViewIsHide = !tageViewIsHide;
            ThemeManager.getInstance().applyTextColor(teamView,R.color.ck);
            ThemeManager.getInstance().applyBackground(teamView,R.drawable.sf);
        }
        LiveViewUtils.setGone(teamView,tageViewIsHide);
        LiveViewUtils.setText(teamView,pkTag);
    }

    private void bindSports(RoomItemData.Sports sports) {
        final boolean hasSports = LiveValueUtils.isNotNull(sports);
        TextView sportsTextView = (TextView) findCachedView(R.id.apv);
        LiveViewUtils.setGone(sportsTextView, !hasSports);
        if (hasSports) {
            // For example, home A, scores 2 and 1 and away B give "A  2 - 1  B", with two spaces
            // on each side of the score.
            LiveViewUtils.setText(sportsTextView, LiveValueUtils.getStringOrEmpty(sports.getHomeTeamName()) + "  " + LiveValueUtils.getStringOrEmpty(sports.getHomeTeamScore()) + " - " + LiveValueUtils.getStringOrEmpty(sports.getAwayTeamScore()) + "  " + LiveValueUtils.getStringOrEmpty(sports.getAwayTeamName()));
            ThemeManager.getInstance().applyTextColor(sportsTextView, R.color.h_);
        }
    }

    private void bindClickListeners() {
        if (getData().isSetUnread()) {
            // The flag is cleared before notifying, so later rebinds of the same data do not call
            // onItemBind again.
            getData().setSetUnread(false);
            getPrimaryPager().onItemBind(this, 2015);
        }
    }

    @Override
    protected void bindExtra() {
        // Runs the base theme colors first, then those of the time and section views that this
        // layout adds.
        super.bindExtra();
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.aqq), R.color.xn);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.aqp), R.drawable.u2);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.aqv), R.color.xu);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.aqv), R.color.xt);
    }

}
