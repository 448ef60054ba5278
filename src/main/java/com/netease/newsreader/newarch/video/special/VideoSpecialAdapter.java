/*
 * Turns parsed video-special data into a position-keyed table of single-bean rows and supplies the
 * view holders that draw and theme each row type. The constructor fills the table in one pass. Row
 * 0 is a header with the selected video's title, row 1 is the subscription of the first special's
 * first video, and each special then adds a title row, its preview video rows and, if expandable,
 * an expand row. The list host asks getViewType for a row's type and createHolder for a matching
 * holder. Holders pass clicks to the primary pager with event codes 1032 to 1035, and payload 1
 * re-renders only the subscribe state.
 */
package com.netease.newsreader.newarch.video.special;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.biz.comment.base.CommentAdapterSource;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentOtherBean;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.video.VideoUtils;
import com.netease.util.number.NumberUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VideoSpecialAdapter implements CommentAdapterSource {
    /**
     * Rows are keyed by adapter position and kept in ascending order, and getCachedItems hands out
     * this live map. Keys are small non-negative positions counted up from 0, so the subtracting
     * comparator cannot overflow.
     */
    private Map<Integer, List<NRBaseCommentBean>> items = new TreeMap<>(new Comparator<Integer>() {
        @Override
        public int compare(Integer lhs, Integer rhs) {
            return lhs - rhs;
        }
    });
    /**
     * The constructor sets this to 1 and firstSpecialPos to 2 when it builds rows; otherwise both
     * stay 0.
     */
    private int subscriptionPos;
    private int firstSpecialPos;
    /**
     * buildVideos overwrites previewEnd and endPos for each special it lays out, so they describe
     * the last special that had preview videos.
     */
    private int previewEnd;
    private int endPos;

    /**
     * If the first special or its first video is missing, no rows are added and the map stays
     * empty.
     */
    public VideoSpecialAdapter(VideoSpecialData data) {
        List<VideoSpecialData.Special> specialList = data.getSpecials();
        VideoSpecialData.Special firstSpecial = LiveValueUtils.getItemAt(specialList, 0);
        if (LiveValueUtils.isNotNull(firstSpecial)) {
            VideoSpecialData.Video firstVideo = LiveValueUtils.getItemAt(firstSpecial.getVideos(), 0);
            if (LiveValueUtils.isNotNull(firstVideo)) {
                // Counting starts at 1 because row 0 is kept for the header, which can only be
                // built once buildVideos has found the selected title.
                int position = 0;
                ++position;
                subscriptionPos = position;
                items.put(position, createSubscription(firstVideo.getSubscription()));
                ++position;
                firstSpecialPos = position;
                String firstVideoTitle = buildVideos(specialList, position);
                // Row 0 shows the title of the selected video
                items.put(0, createHeader(firstVideoTitle));
            }
        }
    }

    // Adds title, preview video and expand rows; returns the selected video's title
    private String buildVideos(List<VideoSpecialData.Special> specialList, int position) {
        // Stays empty when no preview video is selected; if several are selected, the last one
        // wins.
        String firstVideoTitle = "";
        int length = specialList.size();
        for (int i = 0; i < length; i++) {
            VideoSpecialData.Special special = LiveValueUtils.getItemAt(specialList, i);
            if (special == null) {
                // Null specials and specials with no preview videos add no rows and take no
                // positions.
                continue;
            }
            List<VideoSpecialData.Video> previewVideoList = special.getPreviewVideos();
            int count = previewVideoList.size();
            if (count <= 0) {
                continue;
            }
            items.put(position, createTitle(special.getTitle()));
            position++;
            for (int j = 0; j < count; j++) {
                VideoSpecialData.Video video = LiveValueUtils.getItemAt(previewVideoList, j);
                if (video != null && video.isSelected()) {
                    firstVideoTitle = video.getTitle();
                }
                // A null video still gets a row; VideoHolder.bindData returns early when the bean
                // holds no video.
                items.put(position, createVideo(video));
                position++;
            }
            // For one expandable special with three preview videos, the title is row 2, the videos
            // are rows 3 to 5, previewEnd is 6, the expand row takes 6 and endPos becomes 7, one
            // past the last row.
            previewEnd = position;
            endPos = previewEnd;
            if (special.isExpandable()) {
                items.put(position, createExpand(special));
                position++;
                endPos = position;
            }
        }
        return firstVideoTitle;
    }

    @Override
    public int getViewType(int position) {
        // Each row list holds exactly the one bean made by newItem, so its item type is the row's
        // view type; positions with no row report 0.
        List<NRBaseCommentBean> list = items.get(position);
        if (list != null) {
            NRBaseCommentBean bean = list.get(0);
            if (bean != null) {
                return bean.getItemType();
            }
        }
        return 0;
    }

    @Override
    public BaseHolder createHolder(GlideRequestManager glide, ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        // The cases match the type codes set by the create methods below; any other type,
        // including 0 for an empty position, yields a null holder.
        switch (viewType) {
            case 313:
                holder = new TextHolder(glide, parent);
                break;
            case 314:
                holder = new SubscriptionHolder(glide, parent);
                break;
            case 315:
                holder = new TitleHolder(glide, parent);
                break;
            case 316:
                holder = new VideoHolder(glide, parent);
                break;
            case 317:
                holder = new SpecialExpandHolder(glide, parent);
                break;
        }
        return holder;
    }

    @Override
    public Map<Integer, List<NRBaseCommentBean>> getCachedItems() {
        return items;
    }

    public int getSubscriptionPos() {
        return subscriptionPos;
    }

    public int getEndPos() {
        return endPos;
    }

    /**
     * The payload is wrapped in an NRCommentOtherBean tagged with the view type, inside a
     * one-element list as the cached-item map expects.
     */
    private <T> List<NRBaseCommentBean> newItem(T t, int viewType) {
        NRCommentOtherBean<T> bean = new NRCommentOtherBean<>();
        bean.setOther(t);
        bean.setItemType(viewType);
        List<NRBaseCommentBean> list = new ArrayList<>();
        list.add(bean);
        return list;
    }

    private List<NRBaseCommentBean> createHeader(String title) {
        return newItem(title, 313);
    }

    private List<NRBaseCommentBean> createSubscription(VideoSpecialData.Subscription subscription) {
        return newItem(subscription, 314);
    }

    private List<NRBaseCommentBean> createTitle(String title) {
        return newItem(title, 315);
    }

    private List<NRBaseCommentBean> createExpand(VideoSpecialData.Special special) {
        return newItem(special, 317);
    }

    private List<NRBaseCommentBean> createVideo(VideoSpecialData.Video video) {
        return newItem(video, 316);
    }

    /**
     * Draws the header row; the layout root itself is cast to TextView and shows the selected
     * video's title.
     */
    private static class TextHolder extends BaseHolder<NRCommentOtherBean<String>> {
        public TextHolder(GlideRequestManager glideRequests, ViewGroup parent) {
            super(glideRequests, parent, R.layout.p_);
        }

        @Override
        public void bindData(NRCommentOtherBean<String> data) {
            super.bindData(data);
            if (data == null) {
                return;
            }
            LiveViewUtils.setText((TextView) itemView, data.getOther());
            ThemeManager.getInstance().applyBackground(itemView, R.color.vr);
            ThemeManager.getInstance().applyTextColor((TextView) itemView, R.color.vt);
        }
    }

    /**
     * Draws a special's title row the same way as the header, using its own layout.
     */
    private static class TitleHolder extends BaseHolder<NRCommentOtherBean<String>> {
        public TitleHolder(GlideRequestManager glideRequests, ViewGroup parent) {
            super(glideRequests, parent, R.layout.p7);
        }

        @Override
        public void bindData(NRCommentOtherBean<String> data) {
            super.bindData(data);
            if (data == null) {
                return;
            }
            LiveViewUtils.setText((TextView) itemView, data.getOther());
            ThemeManager.getInstance().applyBackground(itemView, R.color.vr);
            ThemeManager.getInstance().applyTextColor((TextView) itemView, R.color.vt);
        }
    }

    /**
     * Both the whole row and the subscribe button (asy) listen for clicks, and onClick tells them
     * apart by the view it receives.
     */
    private static class SubscriptionHolder extends BaseHolder<NRCommentOtherBean<VideoSpecialData.Subscription>> implements View.OnClickListener {
        public SubscriptionHolder(GlideRequestManager glideRequests, ViewGroup parent) {
            super(glideRequests, parent, R.layout.p9);
            itemView.setOnClickListener(this);
            findCachedView(R.id.asy).setOnClickListener(this);
        }

        @Override
        public void bindData(NRCommentOtherBean<VideoSpecialData.Subscription> data) {
            super.bindData(data);
            if (data == null) {
                return;
            }
            VideoSpecialData.Subscription subscription = data.getOther();
            if (subscription == null) {
                return;
            }
            LiveViewUtils.setImageUrl((NTESImageView2) findCachedView(R.id.asw), getGlideRequests(), subscription.getLogo());
            LiveViewUtils.setText((TextView) findCachedView(R.id.jy), subscription.getTitle());
            LiveViewUtils.setText((TextView) findCachedView(R.id.asx), subscription.getDigest());
            // Subscribe state comes from SubscribeColumnModel, not from the bean, so the same call
            // also serves the payload refresh below.
            updateSubscribeState();

            ThemeManager.getInstance().applyBackground(itemView, R.color.vr);
            ThemeManager.getInstance().applyTextColor((TextView)findCachedView(R.id.jy), R.color.vt);
            ThemeManager.getInstance().applyTextColor((TextView)findCachedView(R.id.asx), R.color.vs);
            ThemeManager.getInstance().applyImageDrawable((ImageView)findCachedView(R.id.asy), R.drawable.a63);
            ThemeManager.getInstance().applyImageDrawable((ImageView)findCachedView(R.id.ak9), R.drawable.a69);
            ThemeManager.getInstance().applyBackground(findCachedView(R.id.asv), R.drawable.s3);
        }

        @Override
        public void bindData(NRCommentOtherBean<VideoSpecialData.Subscription> data, @NonNull List<Object> payloads) {
            super.bindData(data, payloads);
            // The payload list must not be empty, and its first element must be an Integer; type 1
            // refreshes only the subscribe views without rebinding the text or logo.
            int type = (Integer) payloads.get(0);
            switch (type) {
                case 1:
                    updateSubscribeState();
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            if (getData() == null) {
                return;
            }
            // A row click sends event 1032 and a subscribe-button click sends 1033, each with the
            // Subscription object.
            if (v == itemView) {
                getPrimaryPager().onItemBindWithData(this, getData().getOther(), 1032);
            } else if (v == findCachedView(R.id.asy)) {
                getPrimaryPager().onItemBindWithData(this, getData().getOther(), 1033);
            }
        }

        private void updateSubscribeState() {
            if (getData() == null) {
                return;
            }
            VideoSpecialData.Subscription subscription = getData().getOther();
            if (subscription == null) {
                return;
            }
            String id = subscription.getId();
            // Exactly one of the three views is shown: ajx while a subscribe is in progress, ak9
            // once subscribed, and the asy button otherwise. The in-progress check comes first, so
            // it wins if both checks would be true.
            if (SubscribeColumnModel.isSubscribing(id)) {
                findCachedView(R.id.asy).setVisibility(View.GONE);
                findCachedView(R.id.ajx).setVisibility(View.VISIBLE);
                findCachedView(R.id.ak9).setVisibility(View.GONE);
            } else if (SubscribeColumnModel.isSubscribed(id)) {
                findCachedView(R.id.asy).setVisibility(View.GONE);
                findCachedView(R.id.ajx).setVisibility(View.GONE);
                findCachedView(R.id.ak9).setVisibility(View.VISIBLE);
            } else {
                findCachedView(R.id.asy).setVisibility(View.VISIBLE);
                findCachedView(R.id.ajx).setVisibility(View.GONE);
                findCachedView(R.id.ak9).setVisibility(View.GONE);
            }
        }
    }

    private static class VideoHolder extends BaseHolder<NRCommentOtherBean<VideoSpecialData.Video>> implements View.OnClickListener {
        /**
         * These views are looked up once in the constructor and reused on every bind.
         */
        private TextView titleView;
        private TextView digestView;
        private TextView commentView;
        private TextView durationView;

        public VideoHolder(GlideRequestManager glideRequests, ViewGroup parent) {
            super(glideRequests, parent, R.layout.p8);
            itemView.setOnClickListener(this);
            this.titleView = (TextView) findCachedView(R.id.ass);
            this.digestView = (TextView) findCachedView(R.id.ast);
            this.commentView = (TextView) findCachedView(R.id.asu);
            this.durationView = (TextView) findCachedView(R.id.asr);
        }

        @Override
        public void bindData(NRCommentOtherBean<VideoSpecialData.Video> data) {
            super.bindData(data);
            if (data == null) {
                return;
            }
            VideoSpecialData.Video video = data.getOther();
            if (video == null) {
                return;
            }
            LiveViewUtils.setImageUrl((NTESImageView2) findCachedView(R.id.asp), getGlideRequests(), video.getCoverUrl());
            LiveViewUtils.setText(titleView, video.getTitle());
            // The count is formatted by NumberUtils and then given the reply-count suffix.
            LiveViewUtils.setText(commentView, NumberUtils.formatCount(getContext(), String.valueOf(video.getCommentCount())) + "跟贴");
            // The parser stores duration in milliseconds (length × 1000), so dividing by 1000
            // gives whole seconds back to the formatter; for example, 95000 becomes 95.
            LiveViewUtils.setText(durationView, VideoUtils.formatDuration(video.getDuration() / 1000));
            // The digest holds the parser's formatted date plus a suffix; updateSelected may
            // replace it afterwards.
            LiveViewUtils.setText(digestView, video.getDigest() + "期");
            // The parser sets corner tag 1 only when the doc digest equals "new". Every other tag
            // passes resource 0, so an icon left over from a recycled row is not shown.
            switch (video.getCornerTag()) {
                case 1:
                    LiveViewUtils.setImageRes((NTESImageView2) findCachedView(R.id.asq), R.drawable.a6q);
                    break;
                default:
                    LiveViewUtils.setImageRes((NTESImageView2) findCachedView(R.id.asq), 0);
                    break;
            }
            ThemeManager.getInstance().applyBackground(itemView, R.color.vr);
            ThemeManager.getInstance().applyTextColor(commentView, R.color.vn);
            ThemeManager.getInstance().applyTextColor(digestView, R.color.vn);
            ThemeManager.getInstance().applyTextColor(durationView, R.color.vo);
            // This runs last so that, for the selected video, its now-playing label overwrites the
            // date digest set above.
            updateSelected(video.isSelected());
        }

        @Override
        public void onClick(View v) {
            if (getData() == null) {
                return;
            }
            getPrimaryPager().onItemBindWithData(this, getData().getOther(), 1034);
        }

        /**
         * The selected video gets colour vq for its title and others get vp. Only the selected
         * case changes the digest text, and unselected rows get their digest reset by bindData.
         */
        private void updateSelected(boolean selected) {
            int resId;
            if (selected) {
                resId = R.color.vq;
            } else {
                resId = R.color.vp;
            }
            ThemeManager.getInstance().applyTextColor(titleView, resId);
            if (selected) {
                LiveViewUtils.setText(digestView, "正在播放");
            }
        }
    }

    private static class SpecialExpandHolder extends BaseHolder<NRCommentOtherBean<VideoSpecialData.Special>> implements View.OnClickListener {
        public SpecialExpandHolder(GlideRequestManager glideRequests, ViewGroup parent) {
            super(glideRequests, parent, R.layout.p6);
            itemView.setOnClickListener(this);
        }

        /**
         * There is no null check here because binding only applies theme resources: background,
         * text colour and a drawable with 6 dp padding. The row's Special is read only when it is
         * clicked.
         */
        @Override
        public void bindData(NRCommentOtherBean<VideoSpecialData.Special> data) {
            super.bindData(data);
            TextView textView = (TextView) findCachedView(R.id.aso);
            ThemeManager.getInstance().applyBackground(itemView, R.color.vr);
            ThemeManager.getInstance().applyTextColor(textView, R.color.vt);
            ThemeManager.getInstance().applyCompoundDrawablesWithPadding(textView, (int) SystemUtils.dipToPx(getContext().getResources(), 6.0F), 0, 0, R.drawable.a69, 0);
        }

        @Override
        public void onClick(View v) {
            if (getData() == null) {
                return;
            }
            // Sends event 1035 with the whole Special, which holds its full video list.
            getPrimaryPager().onItemBindWithData(this, getData().getOther(), 1035);
        }
    }
}
