/*
 * Lists the video options of a live room in a vertical list, one cell per VideoInfo, and tracks
 * which cell is selected. Each cell shows a label numbered from its position, the video's title,
 * an optional icon, and a background that marks the selected cell. setOrientation chooses between
 * two fixed cell sizes. A tap on any cell other than the selected one notifies the
 * OnVideoClickListener, then moves the selection and redraws every cell. VideoSpacingDecoration
 * puts a fixed gap below every cell.
 */
package com.netease.newsreader.newarch.live.studio.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class MultiVideoLayout extends RecyclerView {
    private VideoAdapter adapter;

    public MultiVideoLayout(Context context) {
        this(context, null);
    }

    public MultiVideoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiVideoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The list stays vertical whatever setOrientation is given. That flag only changes the
        // width and height of each cell.
        setLayoutManager(new LinearLayoutManager(context));
        addItemDecoration(new VideoSpacingDecoration());
        adapter = new VideoAdapter();
        setAdapter(adapter);
    }

    public void setOnItemClickListener(OnVideoClickListener listener) {
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    /**
     * An empty list is stored as null, so getItemCount returns 0. selectedPosition is not reset
     * here, so the same index stays selected in a new list.
     */
    public void setVideos(List<VideoInfo> videos) {
        if (!LiveValueUtils.hasItems(videos)) {
            adapter.setVideos(null);
        } else {
            adapter.setVideos(videos);
        }
    }

    /**
     * The adapter redraws every cell at the new size.
     */
    public void setOrientation(boolean horizontal) {
        adapter.setOrientation(horizontal);
    }

    /**
     * Reads and writes the selection and listener on the adapter that created it, so every holder
     * shares one selection.
     */
    private static class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private VideoInfo video;
        private VideoAdapter owner;

        public VideoViewHolder(View itemView, VideoAdapter owner) {
            super(itemView);
            this.owner = owner;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap is ignored when it lands on the cell that is already selected, on a holder
            // that has left the adapter (-1), or on a cell before bind has set its video. The
            // listener runs before the selection moves. notifyDataSetChanged then redraws the
            // backgrounds of both the old and the new selection.
            if (LiveValueUtils.isNotNull(video) && owner.selectedPosition != getAdapterPosition() && getAdapterPosition() != -1) {
                if (owner.listener != null) {
                    owner.listener.onVideoClick(video);
                }
                owner.selectedPosition = getAdapterPosition();
                owner.notifyDataSetChanged();
            }
        }

        public void bind(VideoInfo video, boolean horizontal) {
            // Skips binding while the holder has no adapter position, because both the label and
            // the selection depend on it.
            if (-1 == getAdapterPosition()) {
                return;
            }
            this.video = video;
            TextView titleText = (TextView) itemView.findViewById(R.id.aqy);
            TextView subtitleText = (TextView) itemView.findViewById(R.id.aqz);
            // The label counts from 1, so the cell at position 0 shows the number 1.
            LiveViewUtils.setText(titleText, "线路" + (getAdapterPosition() + 1));
            LiveViewUtils.setText(subtitleText, video.getTitle());
            NTESImageView2 iconView = (NTESImageView2) itemView.findViewById(R.id.ar0);
            iconView.loadImageRes(video.hasIcon() ? R.drawable.u_ : 0);
            // The selected cell uses background j7 and the others use j6. Because selectedPosition
            // defaults to 0, the first cell starts out selected.
            boolean select = getAdapterPosition() == owner.selectedPosition;
            ThemeManager.getInstance().applyBackground(itemView, select ? R.drawable.j7 : R.drawable.j6);
            ThemeManager.getInstance().applyTextColor(titleText, R.color.xj);
            ThemeManager.getInstance().applyTextColor(subtitleText, R.color.xj);
            // Changes the params object inflated with the cell in place. Horizontal uses the le ×
            // lb dimensions, otherwise lf × lc.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (horizontal) {
                params.width = (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.le);
                params.height = (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.lb);
            } else {
                params.width = (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.lf);
                params.height = (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.lc);
            }
        }
    }

    /**
     * selectedPosition is an adapter index starting at 0, shared with and updated by the holders.
     */
    private static class VideoAdapter extends RecyclerView.Adapter {
        private List<VideoInfo> videos;
        private OnVideoClickListener listener;
        private boolean horizontal;
        private int selectedPosition;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((VideoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching it, so the cell gets layout params
            // that bind can then resize.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ob, parent, false);
            return new VideoViewHolder(itemView, this);
        }

        public void bindHolder(VideoViewHolder holder, int position) {
            VideoInfo video = LiveValueUtils.getItemAt(videos, position);
            holder.bind(video, horizontal);
        }

        @Override
        public int getItemCount() {
            return videos == null ? 0 : videos.size();
        }

        public void setListener(OnVideoClickListener listener) {
            this.listener = listener;
        }

        public void setVideos(List<VideoInfo> videos) {
            this.videos = videos;
            notifyDataSetChanged();
        }

        public void setOrientation(boolean horizontal) {
            this.horizontal = horizontal;
            notifyDataSetChanged();
        }
    }

    /**
     * Cells show getTitle as their second line and use hasIcon to choose the icon.
     */
    public static class VideoInfo {
        private String title;
        private String subtitle;
        private boolean hasIcon;
        private boolean playable;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setHasIcon(boolean hasIcon) {
            this.hasIcon = hasIcon;
        }

        public boolean hasIcon() {
            return hasIcon;
        }

        public void setPlayable(boolean playable) {
            this.playable = playable;
        }

        public boolean isPlayable() {
            return playable;
        }
    }

    /**
     * Called only for taps that change the selection, with the video bound to the tapped cell.
     */
    public interface OnVideoClickListener {
        public void onVideoClick(@NonNull VideoInfo video);
    }

    private static class VideoSpacingDecoration extends RecyclerView.ItemDecoration {
        private int bottomSpacing;

        public VideoSpacingDecoration() {
            // The bottom gap is read once from the application resources and applied under every
            // cell, including the last one.
            bottomSpacing = (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.lg);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.bottom = bottomSpacing;
        }
    }
}
