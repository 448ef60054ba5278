/*
 * Binds one upcoming live room in the preview list: a start-time label, a themed background and a
 * LiveAlertButton carrying the room's details. The holder registers itself as the button's state
 * listener. On a state change it forwards event 2012 to the primary pager, which is the code the
 * preview list fragment handles in onItemClick by redrawing that item.
 */
package com.netease.newsreader.newarch.news.list.live.biz.preview;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomBannerInfo;
import com.netease.newsreader.newarch.live.studio.widget.LiveAlertButton;
import com.netease.newsreader.newarch.news.list.live.holder.LiveRoomHolder;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;
import com.netease.util.common.DateUtils2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class LivePreviewItemHolder extends LiveRoomHolder implements LiveAlertButton.AlertStateListener{

    public LivePreviewItemHolder(GlideRequestManager requestManager, ViewGroup parent) {
        super(requestManager, parent, R.layout.au);
    }

    @Override
    public void bindData(LiveItemBean data) {
        super.bindData(data);
        // Null data skips every binding below.
        if(data != null) {
            bindRoomName(data);
            bindCover(data);
            ThemeManager.getInstance().applyBackground(findCachedView(R.id.g5), R.color.hp);
        }
    }

    private void bindRoomName(LiveItemBean data) {
        TextView mTxtRoomName = findCachedView(R.id.g6);
        // DateUtils2 formats the start time, and the result fills the single format argument of
        // the k3 string resource.
        String date = DateUtils2.formatLiveTime(getContext(), data.getStartTime());
        mTxtRoomName.setText(getContext().getResources().getString(R.string.k3, date));
        ThemeManager.getInstance().applyTextColor(mTxtRoomName, R.color.hq);
        ThemeManager.getInstance().applyCompoundDrawablesWithPadding(mTxtRoomName, 18, R.drawable.dy, 0, R.drawable.dy, 0);
    }

    private void bindCover(LiveItemBean data) {
        // The alert button is set up only when the room id is present. Its RoomBannerInfo takes
        // the room id as title, the description as image URL, the name as subtitle and the start
        // time as link URL.
        if (LiveValueUtils.isNotNull(data) && LiveValueUtils.isNotNull(data.getRoomId())) {
            LiveAlertButton mAlertBtn = findCachedView(R.id.g7);
            RoomBannerInfo bannerData = new RoomBannerInfo();
            bannerData.setTitle(String.valueOf(data.getRoomId()));
            bannerData.setImageUrl(data.getRoomDes());
            bannerData.setSubtitle(data.getRoomName());
            bannerData.setLinkUrl(data.getStartTime());
            mAlertBtn.setAlertData(bannerData);
            mAlertBtn.setOnAlertStateChangedCallBack(this);
        }
    }

    @Override
    public void onStateChanged() {
        // Without a primary pager the state change is dropped.
        if(getPrimaryPager() != null) {
            getPrimaryPager().onItemBind(this, 2012);
        }
    }
}
