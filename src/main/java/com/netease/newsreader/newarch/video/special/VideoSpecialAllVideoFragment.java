/*
 * A bottom-sheet dialog that lists every video of one Special in a RecyclerView. bindSpecial has
 * to run before the view is created, because onViewCreated attaches the adapter only if one
 * exists; it also hands over the image loader that the holders use. The window is full width,
 * anchored at the bottom and not touch-modal, so the page above keeps getting touches. Tapping an
 * unselected row rebuilds the Special's previewVideos as a window around that video and sends
 * event 20013 with it to the activity, and every tap redraws the list. The close button dismisses
 * the dialog, and dismissing drops the image loader.
 */
package com.netease.newsreader.newarch.video.special;

import com.netease.newsreader.newarch.base.event.IEventData;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.DataAdapter;
import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.biz.video.VideoUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class VideoSpecialAllVideoFragment extends BaseDialogFragment2 implements View.OnClickListener {

    private GlideRequestManager imageLoader;
    private VideoSpecialData.Special special;
    private VideoAdapter adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Taps outside do not cancel the sheet; with FLAG_NOT_TOUCH_MODAL below, they pass through
        // to the window behind.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected void applyWindowLayout(@NonNull Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        // This is the height of the video area above the sheet, or 0 when the argument is absent;
        // getArguments() must not be null here.
        int videoHeight = getArguments().getInt("video_height", 0);
        window.setLayout(SystemUtils.readScreenWidth(true), calculateWindowHeight(videoHeight));
        window.setWindowAnimations(R.style.k3);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p5, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LiveViewUtils.setClickById(view, R.id.asm, this);
        RecyclerView recyclerView = LiveViewUtils.findView(view, R.id.asn);
        // If bindSpecial was not called first, the list gets no layout manager or adapter and
        // stays empty.
        if (adapter != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }
    }

    public void bindSpecial(GlideRequestManager loadingManager, VideoSpecialData.Special special) {
        this.imageLoader = loadingManager;
        this.special = special;
        if (adapter == null) {
            adapter = new VideoAdapter();
        }
        // One adapter is reused across calls, so binding another Special replaces its items.
        adapter.setItems(special.getVideos(), true);
    }

    /**
     * When vh is above 0 the sheet fills the screen below the video and status bar, e.g. 1920 -
     * 608 - 72 = 1240; otherwise it takes 65% of the screen height, e.g. 1920 * 0.65 = 1248.
     */
    private int calculateWindowHeight(int vh) {
        if (vh > 0 && getActivity() != null) {
            return SystemUtils.readScreenHeight(true) - vh - SystemUtils.getStatusBarHeight(getActivity());
        } else {
            return (int) (SystemUtils.readScreenHeight(true) * 0.65);
        }
    }

    private class VideoAdapter extends DataAdapter<VideoSpecialData.Video> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindVideoHolder((VideoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createVideoHolder(parent, viewType);
        }

        public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
            // Each holder gets whatever imageLoader holds when it is created, which is null after
            // onDismiss until bindSpecial runs again.
            return new VideoViewHolder(imageLoader, parent);
        }

        public void bindVideoHolder(VideoViewHolder holder, int position) {
            holder.bindData(getItemAt(position));
        }

    }

    private class VideoViewHolder extends BaseHolder<VideoSpecialData.Video> implements View.OnClickListener {

        private TextView titleView;
        private TextView digestView;
        private TextView commentCountView;
        private TextView durationView;

        public VideoViewHolder(GlideRequestManager loadingManager, ViewGroup parent) {
            super(loadingManager, parent, R.layout.p8);
            itemView.setOnClickListener(this);
            titleView = findCachedView(R.id.ass);
            digestView = findCachedView(R.id.ast);
            commentCountView = findCachedView(R.id.asu);
            durationView = findCachedView(R.id.asr);
        }

        @Override
        public void bindData(VideoSpecialData.Video video) {
            super.bindData(video);
            if (video != null) {
                LiveViewUtils.setImageUrl((NTESImageView2)findCachedView(R.id.asp), getGlideRequests(), video.getCoverUrl());
                LiveViewUtils.setText(titleView, video.getTitle());
                // The count is joined with a suffix, so 35 becomes "35跟贴".
                LiveViewUtils.setText(commentCountView, video.getCommentCount() + "跟贴");
                // Divides by 1000 with integer division before formatting, so 125900 becomes 125.
                LiveViewUtils.setText(durationView, VideoUtils.formatDuration(video.getDuration() / 1000));
                // digest 作为期号显示
                LiveViewUtils.setText(digestView, video.getDigest() + "期");
                // Any tag other than CORNER_TAG_NEW clears the corner image with resource 0.
                switch (video.getCornerTag()) {
                    case VideoSpecialData.Video.CORNER_TAG_NEW:
                        LiveViewUtils.setImageRes((NTESImageView2) findCachedView(R.id.asq), R.drawable.a6q);
                        break;
                    case VideoSpecialData.Video.CORNER_TAG_NULL:
                    default:
                        LiveViewUtils.setImageRes((NTESImageView2) findCachedView(R.id.asq), 0);
                        break;
                }
                ThemeManager.getInstance().applyTextColor(commentCountView, R.color.vn);
                ThemeManager.getInstance().applyTextColor(digestView, R.color.vn);
                ThemeManager.getInstance().applyTextColor(durationView, R.color.vo);
                // Runs last so that a selected row's "正在播放" overwrites the issue text set just
                // above.
                updateSelectionState(video.isSelected());
            }

        }

        private void updateSelectionState(boolean selected) {
            // Unselected rows keep color vp and the issue text from bindData.
            int colorId = selected ? R.color.vq : R.color.vp;
            ThemeManager.getInstance().applyTextColor(titleView, colorId);
            if (selected) {
                LiveViewUtils.setText(digestView, "正在播放");
            }
        }

        @Override
        public void onClick(View view) {
            if (getData() != null) {
                VideoSpecialData.Video video = getData();
                // Selection flags are not changed here; the redraw uses whatever flags the items
                // already hold.
                if (!video.isSelected()) {
                    updatePreviewVideos(video);
                }
                if (LiveValueUtils.isNotNull(adapter)) adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Refills previewVideos in place with a run of videos around the clicked one, keeping its
     * size. With size 3 (interval 1) and 10 videos, index 4 gives 3..5, index 0 gives 0..2 and
     * index 9 gives 7..9. With size 4 (interval 2), index 5 gives 4..7, so the clicked video is
     * not centred. Each branch assumes videos holds at least size items.
     */
    private void updatePreviewVideos(VideoSpecialData.Video video) {
        if (LiveValueUtils.isNotNull(special)) {
            List<VideoSpecialData.Video> previewVideos = special.getPreviewVideos();
            List<VideoSpecialData.Video> videos = special.getVideos();
            if (LiveValueUtils.hasItems(videos) && LiveValueUtils.hasItems(previewVideos)) {
                int size = previewVideos.size();
                // Video does not override equals, so this finds only the same instance; without a
                // match it returns -1 and nothing changes.
                int index = videos.indexOf(video);
                if (index != -1) {
                    int interval = size / 2;
                    // The list from getPreviewVideos is the Special's own field, so clearing it
                    // changes the Special's data.
                    previewVideos.clear();
                    if (index - interval >= 0 && index + interval < videos.size()) {
                        int from = size % 2 == 0 ? index - interval + 1 : index - interval;
                        for (int i = from; i <= index + interval; i++) {
                            previewVideos.add(videos.get(i));
                        }
                    } else if (index - interval < 0) {
                        for (int i = 0; i < size; i++) {
                            previewVideos.add(videos.get(i));
                        }
                    } else {
                        for (int i = videos.size() - size; i < videos.size(); i++) {
                            previewVideos.add(videos.get(i));
                        }
                    }
                    // The event is sent only when the video was found in videos.
                    dispatchEvent(20013, video);
                }
            }
        }
    }

    /**
     * Hands the event to the page under this sheet, through its activity.
     */
    private void dispatchEvent(int event, IEventData data) {
        // If the activity is not that FragmentActivity type, the event is dropped.
        if (getActivity() instanceof com.netease.util.fragment.FragmentActivity) {
            ((com.netease.util.fragment.FragmentActivity) getActivity()).dispatchEvent(event, data);
        }
    }

    private void closeDialog() {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        imageLoader = null;
        super.onDismiss(dialog);
    }

    @Override
    protected void onApplyTheme(ThemeManager tm, View theme) {
        super.onApplyTheme(tm, theme);
        // Expects the layout to contain ask, with asl and asm inside it.
        LinearLayout bottomTitle = (LinearLayout) theme.findViewById(R.id.ask);
        tm.applyBackground(bottomTitle, R.color.hf);
        tm.applyTextColor((TextView) bottomTitle.findViewById(R.id.asl), R.color.hi);
        tm.applyImageDrawable((ImageView) bottomTitle.findViewById(R.id.asm), R.drawable.u3);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the close button is handled; it was registered for clicks in onViewCreated.
            case R.id.asm:
                closeDialog();
                break;
            default:
                break;
        }
    }
}
