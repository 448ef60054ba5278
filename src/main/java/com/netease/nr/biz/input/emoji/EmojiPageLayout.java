/*
 * Lays out one emoji group as a grid inside EmojiLayout's pager. setEmojiType picks the column
 * count, padding and cell size, and setEmojis hands the list to the inner adapter. The adapter
 * sizes each cell, loads a remote image from the extra url or a local bitmap through EmojiHelper,
 * and shows a badge on marked stickers. As an Observer the grid redraws all cells whenever
 * EmojiLayout's notifier fires, and each tap goes to the item click listener.
 */
package com.netease.nr.biz.input.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class EmojiPageLayout extends RecyclerView implements Observer {

    public static interface EmojiItemClickListener {

        void onItemClick(EmojiInfo emoji);
    }

    /**
     * Remote images get the larger square and local ones the smaller.
     */
    public static final int LOCAL_ICON_SIZE = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 30);
    public static final int URL_ICON_SIZE = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 60);

    /**
     * Read once when the class loads and shared by all pages.
     */
    private static final int screenWidth = SystemUtils.getScreenWidth();

    private int emojiType;
    /**
     * Both stay 0 until setEmojiType runs, so cells bound before it get zero size.
     */
    private int itemWidth;
    private int itemHeight;
    private List<EmojiInfo> emojis = new ArrayList<>();
    private EmojiAdapter adapter;
    private EmojiItemClickListener itemClickListener;

    public EmojiPageLayout(Context context) {
        this(context, null);
    }

    public EmojiPageLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiPageLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Four columns by default; setEmojiType replaces this manager.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        setLayoutManager(layoutManager);
        adapter = new EmojiAdapter();
        setAdapter(adapter);
    }

    public void setEmojis(List<EmojiInfo> datas) {
        if (adapter != null) {
            adapter.setEmojis(datas);
        }
    }

    public void setOnItemClickListener(EmojiItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setEmojiType(int type) {
        emojiType = type;
        // type 0 uses a 7x3 grid, any other type a 4x2 grid
        if (emojiType == 0) {
            setLayoutManager(new GridLayoutManager(getContext(), 7));
            setPadding(EmojiLayout.GRID_SIDE_PADDING, EmojiLayout.GRID_TOP_PADDING, EmojiLayout.GRID_SIDE_PADDING, EmojiLayout.GRID_BOTTOM_PADDING);
            // With a 1080 px screen and 42 px side padding, each of 7 columns gets (1080 - 84) / 7
            // = 142 px. Integer division drops any remainder.
            itemWidth = (screenWidth - EmojiLayout.GRID_SIDE_PADDING * 2) / 7;
            // Pager height minus top and bottom padding, split over 3 rows; the 4-column branch
            // splits it over 2.
            itemHeight = (EmojiLayout.PAGER_HEIGHT - EmojiLayout.GRID_TOP_PADDING - EmojiLayout.GRID_BOTTOM_PADDING) / 3;
        } else {
            setLayoutManager(new GridLayoutManager(getContext(), 4));
            setPadding(EmojiLayout.SMALL_GRID_SIDE_PADDING, EmojiLayout.SMALL_GRID_TOP_PADDING, EmojiLayout.SMALL_GRID_SIDE_PADDING, EmojiLayout.SMALL_GRID_BOTTOM_PADDING);
            itemWidth = (screenWidth - EmojiLayout.SMALL_GRID_SIDE_PADDING * 2) / 4;
            itemHeight = (EmojiLayout.PAGER_HEIGHT - EmojiLayout.SMALL_GRID_TOP_PADDING - EmojiLayout.SMALL_GRID_BOTTOM_PADDING) / 2;
        }
    }

    /**
     * Ignores its arguments and rebinds every cell to pick up changed marks.
     */
    public void update(Observable observable, Object o) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class EmojiAdapter extends RecyclerView.Adapter<EmojiViewHolder> {

        @Override
        public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fa, parent, false);
            return new EmojiViewHolder(view);
        }

        @Override
        public void onBindViewHolder(EmojiViewHolder holder, int position) {
            final EmojiInfo emoji = emojis.get(position);
            if (emoji != null) {
                String url = emoji.getExtra();
                String raw = EmojiHelper.getPath(emoji);
                LinearLayout.LayoutParams lp;
                // Both branches use the same cell size and differ only in whether the badge can
                // show.
                switch (emojiType) {
                    case 0:
                        lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                        holder.badge.setVisibility(View.GONE);
                        break;
                    default:
                        lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                        holder.badge.setVisibility(emoji.isDownloaded() ? VISIBLE : GONE);
                        break;
                }
                holder.itemView.setLayoutParams(lp);
                // A non-empty extra url wins over a local path; with neither, the image is hidden.
                if (!TextUtils.isEmpty(url)) {
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setLayoutParams(new RelativeLayout.LayoutParams(URL_ICON_SIZE, URL_ICON_SIZE));
                    new GlideDownloadTask(null, url).loadInto(holder.image);
                    // Marked stickers are dimmed to 30% opacity; the others are fully opaque.
                    holder.image.setAlpha(emoji.isDownloaded() ? 0.3f : 1.f);
                    holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else if (!TextUtils.isEmpty(raw)) {
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setLayoutParams(new RelativeLayout.LayoutParams(LOCAL_ICON_SIZE, LOCAL_ICON_SIZE));
                    Bitmap bitmap = EmojiHelper.loadBitmap(getContext(), raw);
                    holder.image.setImageBitmap(bitmap);
                    // Alpha and scale type are reset because holders are recycled between remote
                    // and local entries.
                    holder.image.setAlpha(1.f);
                    holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    holder.image.setVisibility(View.GONE);
                }
            }
            // The click passes this position's emoji, even a null one, to the listener that
            // EmojiLayout sets.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(emoji);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }

        public void setEmojis(List<EmojiInfo> datas) {
            // Keeps the given list itself rather than a copy.
            emojis = datas;
            notifyDataSetChanged();
        }
    }

    class EmojiViewHolder extends RecyclerView.ViewHolder {

        final NTESImageView2 image;
        final ImageView badge;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            image = (NTESImageView2) itemView.findViewById(R.id.ch);
            image.setNightType(-1);
            badge = (ImageView) itemView.findViewById(R.id.ua);
            ThemeManager.getInstance().applyImageDrawable(badge, R.drawable.a5b);
        }
    }
}
