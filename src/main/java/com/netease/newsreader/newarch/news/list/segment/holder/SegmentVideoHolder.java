/*
 * Shows a segment item with a video cover, title and duration on top of the shared SegmentHolder
 * binding, and reroutes some clicks. Reply and comment taps send event 1039 instead of the base
 * reply event. A tap on the cover sends 1027 and then also passes through the base click handling.
 * The video parts are not bound when the item has no video info.
 */
package com.netease.newsreader.newarch.news.list.segment.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.biz.video.VideoUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class SegmentVideoHolder extends SegmentHolder implements View.OnClickListener {

    public SegmentVideoHolder(GlideRequestManager glideRequestManager, ViewGroup parent, ItemDataProvider<NewsItemBean> provider) {
        super(glideRequestManager, parent, provider);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.j5;
    }

    @Override
    public void onClick(View view) {
        // Reply and comment ids stop here with 1039 and never reach the base, so the base 1007
        // event is not sent for them.
        switch (view.getId()){
            case R.id.ed:
            case R.id.aae:
                if (getPrimaryPager() != null) {
                    getPrimaryPager().onItemBind(SegmentVideoHolder.this, 1039);
                }
                break;
            // With no break this case runs on into default, so the base onClick also sees the
            // cover id; the base has no case for it and does nothing more.
            case R.id.hx:
                // 视频封面点击，之后继续交给父类处理
                if (getPrimaryPager() != null) {
                    getPrimaryPager().onItemBind(this, 1027);
                }
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void bindData(NewsItemBean data) {
        // Returns before the base binding, so a null item leaves all views untouched.
        if (data == null) {
            return;
        }
        super.bindData(data);

        NewsItemBean.VideoinfoBean videoinfo = data.getVideoinfo();
        if (videoinfo != null) {
            // The cover view hx is both the click target and the thumbnail that receives the cover
            // image.
            View container = findCachedView(R.id.hx);
            container.setOnClickListener(this);

            NTESImageView2 videoThumbView = (NTESImageView2) findCachedView(R.id.hx);
            videoThumbView.loadImage(videoinfo.getCover());

            View filterView = findCachedView(R.id.hy);
            TextView titleView = (TextView) findCachedView(R.id.cl);
            // Writes into the same cl view that bindDigest fills, so the video title replaces the
            // digest text; the visibility set there is left as it is.
            bindTitle(titleView, videoinfo);

            ImageView playIcon = (ImageView) findCachedView(R.id.i0);
            TextView lengthText = (TextView) findCachedView(R.id.i1);
            bindLength(lengthText, videoinfo);

            ThemeManager.getInstance().applyBackground(filterView, R.drawable.a6e);
            ThemeManager.getInstance().applyImageDrawable(playIcon, R.drawable.a6l);

        }

    }

    private void bindLength(TextView lengthText, NewsItemBean.VideoinfoBean videoinfo) {
        if (lengthText != null && videoinfo != null) {
            String len = VideoUtils.formatDuration(videoinfo.getLength());
            // An empty formatted duration leaves the view's current text unchanged, though its
            // color is still themed.
            if (!TextUtils.isEmpty(len)) {
                lengthText.setText(len);
            }
            ThemeManager.getInstance().applyTextColor(lengthText, R.color.vk);

        }
    }

    private void bindTitle(TextView titleView, NewsItemBean.VideoinfoBean videoinfo) {
        if (titleView != null && videoinfo != null) {
            titleView.setText(videoinfo.getTitle());
            ThemeManager.getInstance().applyTextColor(titleView, R.color.rg);
        }
    }

    /**
     * Returns the same cover view that bindData loads and makes clickable.
     */
    public View getVideoView() {
        return findCachedView(R.id.hx);
    }

    @Override
    protected int getMaxLines() {
        return 4;
    }
}
