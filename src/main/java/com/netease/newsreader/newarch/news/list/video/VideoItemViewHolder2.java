/*
 * Binds one video card in a list: cover, title, duration, topic icon and name, comment count and a
 * pano badge, all restyled through ThemeManager on each bind. Below the card sits an expandable
 * section holding a horizontal list of related videos, inflated from a ViewStub only when first
 * needed. Taps on the card's views and on related rows never act here; they are forwarded to the
 * primary pager as onItemBind calls with integer codes. For a related-row tap, the clicked video
 * is stored first so the pager can read it back through getSelectedVideo. The pager can also ask
 * how many related rows have been bound so far.
 */
package com.netease.newsreader.newarch.news.list.video;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.ExpandableLayout;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.newsreader.newarch.view.RelativeVideoRecyclerView;
import com.netease.nr.base.db.tableManager.BeanVideo;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.nr.biz.video.VideoUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;

public class VideoItemViewHolder2 extends BaseItemHolder<BeanVideo> implements View.OnClickListener {

    /**
     * Set only by the related-row click callback, before code 2011 is reported, so the pager can
     * fetch it with getSelectedVideo; null until the first such click, and bindData does not clear
     * it.
     */
    private BeanVideo selectedVideo;

    /**
     * Only stored and returned by setExpanded/getExpanded; setLayoutExpanded and bindData leave it
     * alone, so it can differ from what isLayoutOpen reports.
     */
    private boolean expanded;


    /**
     * Registers this holder as the click listener for eight views; onClick then tells them apart
     * by comparing identities.
     */
    public VideoItemViewHolder2(GlideRequestManager requestHelper, ViewGroup parent) {
        super(requestHelper, parent, R.layout.bh, null);
        findCachedView(R.id.fe).setOnClickListener(this);
        findCachedView(R.id.i7).setOnClickListener(this);
        findCachedView(R.id.i6).setOnClickListener(this);
        findCachedView(R.id.i3).setOnClickListener(this);
        findCachedView(R.id.i4).setOnClickListener(this);
        findCachedView(R.id.i5).setOnClickListener(this);
        findCachedView(R.id.dy).setOnClickListener(this);
        findCachedView(R.id.hx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no pager attached there is nowhere to report to, so the click is dropped.
        if (getPrimaryPager() == null) {
            return;
        }
        // Each branch compares v by reference with a looked-up view and reports a fixed code; the
        // views i7/i6 share one code and i4/i5 another, so either member of a pair triggers the
        // same action. For example, a tap on i6 calls onItemBind(this, 1024). A view that matches
        // no branch reports nothing.
        if (v == findCachedView(R.id.fe)) {
            getPrimaryPager().onItemBind(this, 1015);
        } else if (v == findCachedView(R.id.i7) || v == findCachedView(R.id.i6)) {
            getPrimaryPager().onItemBind(this, 1024);
        } else if (v == findCachedView(R.id.i4) || v == findCachedView(R.id.i5)) {
            getPrimaryPager().onItemBind(this, 1026);
        } else if (v == findCachedView(R.id.i3)) {
            getPrimaryPager().onItemBind(this, 1025);
        } else if (v == findCachedView(R.id.dy)) {
            getPrimaryPager().onItemBind(this, 1023);
        } else if (v == findCachedView(R.id.hx)) {
            getPrimaryPager().onItemBind(this, 1027);
        }
    }

    @Override
    public void bindData(BeanVideo item) {
        // item must be non-null here even though bindVideo tolerates null, because it is
        // dereferenced on the next line.
        bindVideo(item);
        boolean showRelativeVideo = item.getShowRelativeVideo();//是否要展示相关视频
        // Inflating only when the related section will be shown keeps items that never show it
        // from carrying the extra views.
        if (showRelativeVideo)
            inflateRelativeStub();
        //绑定展开layout
        ExpandableLayout expandableLayout = findCachedView(R.id.ans);
        if (expandableLayout != null) {
            // Both branches run so a recycled holder that was open for an earlier item is closed
            // again; the collapse works even if the stub was never inflated, since the layout is
            // then simply not found.
            if (showRelativeVideo)
                expandableLayout.expand(false);
            else
                expandableLayout.collapse(false);
        }
        //绑定相关视频
        bindRelativeVideos(item);
    }

    /**
     * A ViewStub inflates once and then leaves the hierarchy, so later lookups return null; the
     * null check makes every repeated call a no-op.
     */
    private void inflateRelativeStub() {
        if (itemView != null) {
            ViewStub stub = ((ViewStub) itemView.findViewById(R.id.i8));
            if (stub != null)
                stub.inflate();
        }
    }

    /**
     * Returns early on null, which leaves whatever the recycled views showed before.
     */
    public void bindVideo(BeanVideo video) {
        if (video == null) {
            return;
        }
        super.bindData(video);

        NTESImageView2 imgSingle = findCachedView(R.id.hx);
        imgSingle.loadImage(video.getCover());
        View maskView = findCachedView(R.id.hy);
        bindPanoIcon(findCachedView(R.id.hz), video);
        bindTitle(findCachedView(R.id.cl), video);

         /*----------------------------底图内容之上--------------------------*/
        ImageView videoTypeV = findCachedView(R.id.i0);//type icon
        //底图右下时长
        bindLength(findCachedView(R.id.i1), video);
        bindTopicIcon(findCachedView(R.id.i4), video);
        View topicBg = findCachedView(R.id.i2);
        TextView topicName = findCachedView(R.id.i5);
        BeanVideo.VideoTopicBean topicBean = video.getVideoTopic();
        // Falls back to an empty string so a recycled view never keeps the previous item's topic
        // name.
        String videoTopic = topicBean != null ? topicBean.getTname() : null;
        topicName.setText(TextUtils.isEmpty(videoTopic) ? "" : videoTopic);
        //评论
        TextView commentNumV = findCachedView(R.id.i6);
        // Hidden when the count is empty or exactly "0"; any other string, such as "12", is shown
        // as is.
        if (TextUtils.isEmpty(video.getReplyCount()) || "0".equals(video.getReplyCount())) {
            commentNumV.setVisibility(View.GONE);
        } else {
            commentNumV.setVisibility(View.VISIBLE);
            commentNumV.setText(video.getReplyCount());
        }
        ImageView imgCommentIcon = findCachedView(R.id.i7);
        ImageView imgPlayIcon = findCachedView(R.id.i3);

        // All theme resources are applied after the data, on every bind, so each rebind uses
        // whatever ThemeManager currently resolves.
        ThemeManager.getInstance().applyTextColor(topicName, R.color.vj);
        ThemeManager.getInstance().applyTextColor(commentNumV, R.color.vf);
        ThemeManager.getInstance().applyBackground(maskView, R.drawable.a6e);
        ThemeManager.getInstance().applyBackground(topicBg, R.drawable.a6c);
        ThemeManager.getInstance().applyImageDrawable(videoTypeV, R.drawable.a6l);
        ThemeManager.getInstance().applyImageDrawable(imgCommentIcon, R.drawable.zg);
        ThemeManager.getInstance().applyImageDrawable(imgPlayIcon, R.drawable.xo);
    }

    /**
     * A length that is null or not an integer is logged and treated as 0, which still goes through
     * formatDuration. If the formatted string is empty, the text is left unchanged, so a recycled
     * view keeps its old duration.
     */
    private void bindLength(TextView lengthV, BeanVideo videoBean) {
        if (lengthV != null && videoBean != null) {
            int length = 0;
            try {
                length = Integer.parseInt(videoBean.getLength());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String lengthStr = VideoUtils.formatDuration(length);
            if (!TextUtils.isEmpty(lengthStr)) {
                lengthV.setText(lengthStr);
            }
            ThemeManager.getInstance().applyTextColor(lengthV, R.color.vk);
        }
    }

    private void bindTitle(TextView titleV, BeanVideo videoBean) {
        if (titleV != null && videoBean != null) {
            titleV.setText(videoBean.getTitle());
            ThemeManager.getInstance().applyTextColor(titleV, R.color.vl);
        }
    }

    /**
     * The badge is visible only when VideoUtils.hasAnyText finds text in the m3u8 or mp4 pano URL;
     * otherwise it is GONE.
     */
    private void bindPanoIcon(ImageView panoTypeV, BeanVideo videoBean) {
        if (panoTypeV != null && videoBean != null) {
            if (!VideoUtils.hasAnyText(videoBean.getPano_m3u8_url(), videoBean.getPano_mp4_url())) {
                panoTypeV.setVisibility(View.GONE);
            } else {
                panoTypeV.setVisibility(View.VISIBLE);
                ThemeManager.getInstance().applyImageDrawable(panoTypeV, R.drawable.a6f);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space when there is no topic id.
     */
    private void bindTopicIcon(NTESImageView2 iconV, BeanVideo videoBean) {
        if (iconV != null && videoBean != null) {
            String topicId = null;
            BeanVideo.VideoTopicBean topicBean = videoBean.getVideoTopic();
            if (topicBean != null) {
                topicId = topicBean.getTid();
            }
            if (TextUtils.isEmpty(topicId)) {
                iconV.setVisibility(View.INVISIBLE);
            } else {
                iconV.setVisibility(View.VISIBLE);
                // topicBean cannot be null here, because topicId is only non-empty when it was
                // read from topicBean.
                iconV.loadImage(SubscribeLoader.resolveIconUrl(topicId, topicBean.getTopic_icons()));
            }
        }
    }


    /**
     * The same view whose tap reports code 1027.
     */
    public View getCoverView() {
        return findCachedView(R.id.hx);
    }

    /**
     * Rebinds every related row, for example after highlight flags change. It does nothing before
     * the stub is inflated or once bindRelativeVideos has removed the adapter.
     */
    public void refreshRelativeVideos() {
        RecyclerView relativeRV = findCachedView(R.id.ant);
        if (relativeRV == null || relativeRV.getAdapter() == null) {
            return;
        }
        relativeRV.getAdapter().notifyDataSetChanged();
    }

    private RelativeVideoRecyclerView getRelativeList() {
        return findCachedView(R.id.ant);
    }

    /**
     * Inflates the stub first so the expandable layout exists to toggle. It passes true where
     * bindData passes false, and it does not update the expanded field.
     */
    public void setLayoutExpanded(boolean expanded) {
        inflateRelativeStub();
        ExpandableLayout expandableLayout = findCachedView(R.id.ans);
        if (expandableLayout != null) {
            if (expanded)
                expandableLayout.expand(true);
            else
                expandableLayout.collapse(true);
        }
    }

    /**
     * Requires a non-null videoBean. A new adapter is built on every bind, so its maxBoundPosition
     * starts again from 0.
     */
    public void bindRelativeVideos(BeanVideo videoBean) {
        if (videoBean.hasRelativeVideo() && videoBean.getShowRelativeVideo()) {
            inflateRelativeStub();
            RelativeVideoRecyclerView relativeRV = findCachedView(R.id.ant);
            if (relativeRV == null) {
                return;
            }
            relativeRV.setVisibility(View.VISIBLE);
            relativeRV.setHasFixedSize(true);
            relativeRV.setAdapter(new RelativeVideoAdapter(videoBean.getRelativeVideo(), new RelativeVideoClickListener() {
                @Override
                public void onRelativeVideoClick(BeanVideo video, int position) {
                    // The selection is stored and flagged before onItemBind, because the pager
                    // reads getSelectedVideo in response to code 2011.
                    selectedVideo = video;
                    selectedVideo.clearRelativeVideoHighlight();
                    selectedVideo.setIsHighLightInRelativeVideo(true);//设置相关视频-选中-标识
                    getPrimaryPager().onItemBind(VideoItemViewHolder2.this, 2011);
                }
            }));
            // Restores the list to the item's stored highlight position, so a rebound list reopens
            // at the highlighted row.
            relativeRV.jumpToItemOffset(videoBean.getHighLightItemPos());
        } else {
            // Hiding the list and detaching its adapter makes getRelativeVideoCount and
            // refreshRelativeVideos see no adapter and fall back to 0 and no-op.
            RelativeVideoRecyclerView relativeRV = findCachedView(R.id.ant);
            if (relativeRV == null)
                return;
            relativeRV.setVisibility(View.GONE);
            relativeRV.setAdapter(null);
        }
    }

    /**
     * Does nothing until the stub has been inflated, because the list is not found before then.
     */
    public void scrollRelativeTo(int pos) {
        if (getRelativeList() != null)
            getRelativeList().smoothScrollToItem(pos);
    }

    public BeanVideo getSelectedVideo() {
        return selectedVideo;
    }


    private static interface RelativeVideoClickListener {
        public void onRelativeVideoClick(BeanVideo video, int position);
    }

    /**
     * Looks up its views once in the constructor; bind fills them and wires the click for a given
     * position.
     */
    static class RelativeVideoHolder extends RecyclerView.ViewHolder {
        BeanVideo boundVideo;
        MyTextView titleView;
        NTESImageView2 coverView;
        MyTextView lengthView;
        View itemClickView;

        View highlightView;
        View dividerView;
        View nightMaskView;

        /**
         * A null video leaves the row exactly as it was last bound.
         */
        public void bind(final BeanVideo video, final int position, final RelativeVideoClickListener listener) {
            if (video != null) {
                boundVideo = video;
                int length = 0;
                try {
                    length = Integer.parseInt(video.getLength());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String lengthStr = VideoUtils.formatDuration(length);
                if (!TextUtils.isEmpty(lengthStr))
                    lengthView.setText(lengthStr);
                // Both branches set the background so a recycled row never keeps a stale
                // highlight.
                if (video.getIsHighLight())
                    ThemeManager.getInstance().applyBackground(highlightView, R.drawable.gu);
                else
                    highlightView.setBackgroundColor(Color.TRANSPARENT);
                ThemeManager.getInstance().applyTextColor(lengthView, R.color.ps);
                coverView.loadImage(video.getCover());
                titleView.setText(video.getTitle());
                ThemeManager.getInstance().applyTextColor(titleView, R.color.ps);
                // A fresh listener is set on every bind, capturing this row's video and position,
                // so a recycled row reports the item it currently shows.
                itemClickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onRelativeVideoClick(video, position);
                    }
                });
                ThemeManager.getInstance().applyBackground(dividerView, R.color.pr);
                // The mask is visible in day mode and hidden in night mode.
                if (ThemeManager.getInstance().isNightMode())
                    nightMaskView.setVisibility(View.GONE);
                else
                    nightMaskView.setVisibility(View.VISIBLE);
            }
        }

        public RelativeVideoHolder(View itemView) {
            super(itemView);
            titleView = (MyTextView) itemView.findViewById(R.id.cl);
            coverView = (NTESImageView2) itemView.findViewById(R.id.qf);
            lengthView = (MyTextView) itemView.findViewById(R.id.qk);
            itemClickView = itemView.findViewById(R.id.a9a);
            highlightView = itemView.findViewById(R.id.a9d);
            dividerView = itemView.findViewById(R.id.a9b);
            nightMaskView = itemView.findViewById(R.id.a9c);
        }
    }

    /**
     * Besides binding rows, tracks how many leading positions have been bound at least once; the
     * outer holder reads this count through getRelativeVideoCount.
     */
    public static class RelativeVideoAdapter extends RecyclerView.Adapter {
        private RelativeVideoClickListener clickListener;
        private ArrayList<BeanVideo> videos;
        /**
         * One past the highest position bound so far; it never decreases.
         */
        private int maxBoundPosition = 0;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder(((RelativeVideoHolder) holder), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public RelativeVideoAdapter(ArrayList<BeanVideo> videos, RelativeVideoClickListener l) {
            this.videos = videos;
            clickListener = l;
        }

        public RelativeVideoHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.id, parent, false);
            return new RelativeVideoHolder(view);
        }

        public void bindHolder(RelativeVideoHolder holder, int position) {
            holder.bind(videos.get(position), position, clickListener);
            // For example, binding positions 0, 1, 2 and then 1 again leaves the value at 3.
            maxBoundPosition = Math.max(maxBoundPosition, position + 1);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows, so the bind path is never reached with it.
            return videos == null ? 0 : videos.size();
        }

        public int getMaxBoundPosition() {
            return maxBoundPosition;
        }
    }

    public View getCommentView() {
        return findCachedView(R.id.i3);
    }

    /**
     * Reports rows bound so far, not the list size. With ten related videos of which four have
     * been displayed, it returns 4. It also returns 0 with no adapter or a foreign adapter type.
     */
    public int getRelativeVideoCount() {
        RecyclerView relativeRV = findCachedView(R.id.ant);
        if (relativeRV == null || relativeRV.getAdapter() == null) {
            return 0;
        }
        RecyclerView.Adapter relativeRVAdapter = relativeRV.getAdapter();
        if (relativeRVAdapter instanceof RelativeVideoAdapter) {
            return ((RelativeVideoAdapter) relativeRVAdapter).getMaxBoundPosition();
        } else {
            return 0;
        }
    }

    public boolean isLayoutOpen() {
        ExpandableLayout expandableLayout = findCachedView(R.id.ans);
        // A layout flagged as expanded still reads as closed unless its height is over 5 pixels; a
        // height of 0, for example, gives false.
        return expandableLayout != null ? expandableLayout.isExpanded() && expandableLayout.getHeight() > 5 : false;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

}
