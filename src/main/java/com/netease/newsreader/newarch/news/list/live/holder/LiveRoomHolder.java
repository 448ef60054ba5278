/*
 * Binds a single live room row from a LiveItemBean, with the layout chosen by the caller. bindData
 * fills the room name, the cover, the status block and the source block in that order, and does
 * nothing for a null item. The status block shows the raw participant count, the status tag and
 * the panorama label as LiveMatchHolder does. The source block follows the same steps as
 * LiveDoubleHolder but reads its views from the holder's view cache.
 */
package com.netease.newsreader.newarch.news.list.live.holder;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;
import com.netease.newsreader.newarch.news.list.live.widget.LiveStatusTagView;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class LiveRoomHolder extends BaseHolder<LiveItemBean> {

    /**
     * The bind steps look up ids cl, ch, g2, aou, fq, fr, fh, fn, fo and fp, so the layout passed
     * here is expected to contain them.
     */
    public LiveRoomHolder(GlideRequestManager glideRequests, ViewGroup parent, @LayoutRes int layoutRes) {
        super(glideRequests, parent, layoutRes);
    }

    @Override
    public void bindData(LiveItemBean liveItemBean) {
        super.bindData(liveItemBean);
        if (liveItemBean != null) {
            bindRoomName(liveItemBean);
            bindCover(liveItemBean);
            bindLiveStatus(liveItemBean);
            bindSourceInfo(liveItemBean);
        }
    }

    private void bindRoomName(LiveItemBean liveItemBean) {
        TextView roomName = findCachedView(R.id.cl);
        ThemeManager.getInstance().applyTextColor(roomName, R.color.hl);
        if (roomName != null) {
            String text = liveItemBean.getRoomName();
            // A null room name becomes empty text, so a reused row does not keep the previous
            // room's name.
            if (text == null) {
                text = "";
            }
            roomName.setText(text);
        }
    }

    private void bindCover(LiveItemBean liveItemBean) {
        NTESImageView2 coverImage = findCachedView(R.id.ch);
        if (coverImage != null) {
            String url = liveItemBean.getImage();
            if (!TextUtils.isEmpty(url))
                coverImage.loadImage(getGlideRequests(), url);
            // The g2 background color is applied only when the cover view exists, whether or not
            // an image URL is present.
            ThemeManager.getInstance().applyBackgroundColor(findCachedView(R.id.g2), R.color.hj);
        }

    }

    private void bindLiveStatus(LiveItemBean liveItemBean) {
        TextView userCount = findCachedView(R.id.aou);
        if (userCount != null) {
            // The raw count is joined to a fixed suffix, so 0 shows as "0" plus the suffix, and
            // the view is forced visible each time.
            userCount.setText(liveItemBean.getUserCount() + "参与");
            ThemeManager.getInstance().applyTextColor(userCount, R.color.ho);
            ThemeManager.getInstance().applyBackground(userCount, R.drawable.dz);
            userCount.setVisibility(View.VISIBLE);
        }
        LiveStatusTagView statusTagView = findCachedView(R.id.fq);
        if (statusTagView != null) {
            statusTagView.setLiveItem(liveItemBean);
        }

        NTESImageView2 panoramaLabelImage = findCachedView(R.id.fr);
        if (panoramaLabelImage != null) {
            panoramaLabelImage.setNightType(-1);
            // Visibility is set in both branches, so a reused row never keeps a stale panorama
            // label.
            if (liveItemBean.isPano()) {
                panoramaLabelImage.setVisibility(View.VISIBLE);
                panoramaLabelImage.loadImageRes(R.drawable.x0);
            } else {
                panoramaLabelImage.setVisibility(View.GONE);
            }
        }
        // fh is found through the item view directly rather than the view cache.
        ThemeManager.getInstance().applyBackground(getItemView().findViewById(R.id.fh), R.drawable.jk);
    }

    private void bindSourceInfo(LiveItemBean liveItemBean) {
        final ViewGroup sourceView = findCachedView(R.id.fn);
        // Without source info, the source block is hidden and its logo and name keep their old
        // content.
        if (liveItemBean.getSourceInfo() == null) {
            sourceView.setVisibility(View.GONE);
        } else {
            sourceView.setVisibility(View.VISIBLE);
            final String timg = liveItemBean.getSourceInfo().getTimg();
            final String tname = liveItemBean.getSourceInfo().getTname();
            final String tid = liveItemBean.getSourceInfo().getTid();
            // The listener captures tid and, on each tap, passes it with the tab "live" to
            // NewsRouter.openSubsSourceWithTab; every bind replaces the earlier listener.
            sourceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsRouter.openSubsSourceWithTab(getContext(), tid, "live");
                }
            });
            NTESImageView2 logoImg = findCachedView(R.id.fo);
            if (logoImg != null && !TextUtils.isEmpty(timg)) {
                logoImg.loadImage(getGlideRequests(), timg);
            }
            TextView tnameText = findCachedView(R.id.fp);
            if (tnameText != null && !TextUtils.isEmpty(tname)) {
                // Long source names are cut to 10 characters.
                if (tname.length() > 10) {
                    // For example, a 15-character name shows its first 10 characters plus "...",
                    // 13 characters in all.
                    tnameText.setText(tname.substring(0, 10) + "...");
                } else {
                    tnameText.setText(tname);
                }
            }
            ThemeManager.getInstance().applyTextColor(tnameText, R.color.hl);
            ThemeManager.getInstance().applyBackground(sourceView, R.drawable.et);
        }
    }


}
